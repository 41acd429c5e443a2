/*
 * Compares a server-reported version with the installed one and, when the server is ahead, either
 * installs an already downloaded APK or offers to download it. Building the object starts the
 * flow: the constructor reads the installed versionCode and posts a request, and the GetVersion
 * callback decides what to do with the cached android.apk under FileHelper.getDocumentPath(). That
 * file is the state shared with VersionDownloadTask, which writes it, and with downloadNewVersion,
 * which hands it to the package installer.
 */
package com.quatenex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.helper.APIHelper;
import com.helper.FileHelper;
import com.listener.VersionErrorListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask {

    private final int versionCode;
    private final Context context;

    /**
     * Stays null unless the context implements VersionErrorListener, which is why the cancel
     * button checks it before calling it.
     */
    private VersionErrorListener listener = null;

    public VersionCheckTask(Context context) {
        this.context = context;
        if (context instanceof VersionErrorListener) {
            listener = (VersionErrorListener) context;
        }

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        versionCode = pInfo.versionCode;

        // The request is a POST of {"app":"v3"} to the API base URL plus APIHelper.Version, with
        // no extra params, and GetVersion sends it at once.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", "v3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = AppApplication.getInstance().getApiUrl() + APIHelper.Version;
        DoInBackgroundModel doInBackgroundModel = new DoInBackgroundModel();
        doInBackgroundModel.setUrl(url);
        doInBackgroundModel.setMethod(Constants.HttpType.POST);
        doInBackgroundModel.setParams(new ArrayList<>());
        doInBackgroundModel.setBody(jsonObject.toString());

        GetVersion(doInBackgroundModel);
    }

    private void GetVersion(DoInBackgroundModel doInBackground) {
        NetworkTask textRequest = new NetworkTask(context, resultItem -> {
            try {
                if (resultItem == null || resultItem.getJsonObject() == null) return;

                if (resultItem.getJsonObject().has("error")) {
                    String value = resultItem.getJsonObject().getString("error");
                    System.out.println(value);
                } else {
                    JSONObject jobj = resultItem.getJsonObject();
                    if (jobj == null || jobj.isNull("version")) return;

                    int version = jobj.getInt("version");
                    // Equal versions mean any cached APK is a leftover and is deleted, a higher
                    // server version goes to the download path, and a lower one does nothing.
                    // Example: with 40 installed, a server value of 40 deletes android.apk, 42
                    // continues below and 39 is ignored.
                    if (version == versionCode) {
                        File fileLocation = new File(FileHelper.getDocumentPath(), "/android.apk");
                        if (fileLocation.exists()) {
                            boolean result = fileLocation.delete();
                            System.out.println("APK Install: " + result);
                        }
                    } else if (version > versionCode) {
                        File apkFile = new File(FileHelper.getDocumentPath(), "/android.apk");
                        if (apkFile.exists()) {
                            PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
                            // A cached APK is kept only if it parses and is at least the server's
                            // version: with server 42, a cached 41 is deleted so the user is asked
                            // to download, while a cached 42 goes straight to the installer.
                            if (apkInfo == null || apkInfo.versionCode < version) {
                                boolean removed = apkFile.delete();
                                System.out.println("APK Install: " + removed);
                            }
                        }
                        downloadNewVersion();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, false);

        TaskRunner taskRunner = new TaskRunner();
        textRequest.setParams(doInBackground);
        taskRunner.executeAsync(textRequest);
    }

    private void downloadNewVersion() {
        File fileLocation = new File(FileHelper.getDocumentPath(), "/android.apk");

        // The file still existing here means it passed the version check in GetVersion, so it is
        // installed without being downloaded again.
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
        } else {
            ShowAlert(context.getString(R.string.update_apk), context.getString(R.string.confirm_update_apk));
        }
    }

    private void ShowAlert(String header, String body) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_alert);

        TextView txtHeader = (TextView) dialog.findViewById(R.id.tvTitle);
        txtHeader.setText(header);
        TextView txtBody = (TextView) dialog.findViewById(R.id.tvBody);
        txtBody.setText(body);

        Button btnPositive = (Button) dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(context.getString(R.string.ok));

        Button btnNegative = (Button) dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(context.getString(R.string.cancel));

        Button btnNatural = (Button) dialog.findViewById(R.id.btnNeutral);
        btnNatural.setVisibility(View.INVISIBLE);


        // Confirming runs VersionDownloadTask, which writes android.apk and starts the installer
        // itself when done; that task casts the context to Activity.
        btnPositive.setOnClickListener(view -> {
            TaskRunner taskRunner = new TaskRunner();
            VersionDownloadTask versionDownloadTask = new VersionDownloadTask(context);

            taskRunner.executeAsync(versionDownloadTask);

            dialog.dismiss();
        });


        // Declining calls oldVersionError when the context is a listener; otherwise the dialog
        // just closes.
        btnNegative.setOnClickListener(view -> {
            if (listener != null)
                listener.oldVersionError();

            dialog.dismiss();
        });

        dialog.show();
    }
}
