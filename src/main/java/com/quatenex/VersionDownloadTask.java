/*
 * Downloads the APK from the API base URL plus APIHelper.APK into android.apk under
 * FileHelper.getDocumentPath(), then opens the package installer on it. call() does the transfer
 * and returns whether it finished, and setDataAfterLoading takes that flag, closes the progress
 * dialog and either starts the install or shows a failure Snackbar. The UI steps go through
 * runOnUiThread, so they do not depend on the thread the methods run on.
 */
package com.quatenex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.AppApplication;
import com.R;
import com.google.android.material.snackbar.Snackbar;
import com.helper.APIHelper;
import com.helper.FileHelper;
import com.rentarex.BaseTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class VersionDownloadTask extends BaseTask<Boolean> {

    private final Context context;

    private final Activity activity;

    private final ProgressDialog progressDialog;

    public VersionDownloadTask(Context context) {
        this.context = context;

        // The cast requires an Activity; any other Context fails here with ClassCastException.
        activity = (Activity) context;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.downloading_apk));
        // Not cancelable, so the user cannot dismiss it during the download; only
        // setDataAfterLoading closes it.
        progressDialog.setCancelable(false);
    }

    @Override
    public Boolean call() {
        try {
            activity.runOnUiThread(progressDialog::show);

            String urlPath = AppApplication.getInstance().getApiUrl() + APIHelper.APK;
            URL url = new URL(urlPath);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments make the TLS context use the platform's default key and trust
                // managers.
                sslContext.init(null, null, null);
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            conn.addRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);

            // Any 4xx or 5xx status ends the task with false before the file is created or
            // overwritten.
            if (conn.getResponseCode() >= 400) {
                conn.disconnect();
                return false;
            }

            File sdcardPath = FileHelper.getDocumentPath();
            if (!sdcardPath.exists()) {
                sdcardPath.mkdirs();
            }
            File fileLocation = new File(FileHelper.getDocumentPath(), "/android.apk");
            // An existing file is overwritten; try-with-resources closes both streams and finally
            // disconnects even when reading throws, after which the catch returns false.
            try (InputStream is = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(fileLocation)) {
                int bufferSize = 1024 * 1024;
                byte[] buffer = new byte[bufferSize];
                int bufferLength = 0;
                // read returns -1 at end of stream, which ends the loop; the same 1 MiB buffer is
                // reused for every chunk.
                while ((bufferLength = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bufferLength);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed transfer can leave a partial android.apk; if getPackageArchiveInfo cannot
            // parse it, the next VersionCheckTask run deletes it.
            return false;
        }

        return true;
    }

    @Override
    public void setDataAfterLoading(Boolean result) {
        activity.runOnUiThread(progressDialog::cancel);

        if (result) {
            File fileLocation = new File(FileHelper.getDocumentPath(), "/android.apk");

            if (fileLocation.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.lormelor.rftt.fileprovider", fileLocation);
                } else {
                    uri = Uri.parse("file://" + fileLocation);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } else {
            // The failure message is attached to the activity's content root view.
            activity.runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content),
                    context.getString(R.string.downloading_fail), Snackbar.LENGTH_LONG).show());
        }
    }

}
