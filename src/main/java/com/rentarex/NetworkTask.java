/*
 * Runs one HTTP request described by a DoInBackgroundModel and delivers every outcome as a
 * ResultItem to a single AsyncResponse callback. setParams must come before call(), which builds
 * the URL from params[0] and picks a RequestHandler method by HTTP type. setUiForLoading shows a
 * progress dialog that cannot be cancelled. setDataAfterLoading dismisses it, then sorts the
 * ResponseModel into three cases: a transport exception, a status-200 body, or any other status.
 * The context must be an Activity, because each dialog step is cast to Activity and posted through
 * runOnUiThread. Errors built on the client side carry status 0 and a JSON object with "error" and
 * "message" keys.
 */
package com.rentarex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.R;
import com.sellebex.Constants;
import com.belvotia.ResultItem;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class NetworkTask extends BaseTask<ResponseModel> {
    /**
     * Only the first element is read by call(); any further models are ignored.
     */
    private DoInBackgroundModel[] params;
    /**
     * Receives successes and failures alike through processFinish.
     */
    private final AsyncResponse delegate;

    /**
     * Stays null when progressShow is false, and every dialog step checks for null before using
     * it.
     */
    private ProgressDialog progressDialog;
    public Context context;
    /**
     * Defaults to true, so the two-argument constructor always shows a dialog.
     */
    private boolean progressShow = true;
    /**
     * An empty value makes setUiForLoading show the please_wait string resource instead.
     */
    private String progressMsg = "";

    /**
     * Builds the dialog through runOnUiThread. That call runs at once on the UI thread and is
     * posted from any other thread, so progressDialog stays null until the posted creation runs.
     * If it is still null when setUiForLoading checks, no dialog is shown.
     */
    public NetworkTask(Context con, AsyncResponse delegate) {
        this.delegate = delegate;
        this.context = con;
        ((Activity) context).runOnUiThread(() -> progressDialog = new ProgressDialog(context));
    }

    public NetworkTask(Context con, AsyncResponse delegate, boolean progressShow) {
        this.delegate = delegate;
        this.context = con;
        this.progressShow = progressShow;
        if (progressShow) {
            ((Activity) context).runOnUiThread(() -> progressDialog = new ProgressDialog(context));
        }
    }

    public NetworkTask(Context con, AsyncResponse delegate, boolean progressShow, String progressMsg) {
        this.delegate = delegate;
        this.context = con;
        this.progressShow = progressShow;
        this.progressMsg = progressMsg;
        if (progressShow) {
            ((Activity) context).runOnUiThread(() -> progressDialog = new ProgressDialog(context));
        }
    }

    /**
     * Must be called before call(), which dereferences params[0].
     */
    public void setParams(DoInBackgroundModel... params) {
        this.params = params;
    }

    @Override
    public void setUiForLoading() {
        // Shows nothing when dialogs are disabled or the Activity is already finishing; show()
        // itself is posted to the UI thread.
        if (progressShow && !((Activity) context).isFinishing()) {
            if (progressDialog != null) {
                if (TextUtils.isEmpty(progressMsg)) {
                    progressDialog.setMessage(context.getString(R.string.please_wait));
                } else {
                    progressDialog.setMessage(progressMsg);
                }
                // Not cancelable, so the dialog stays up until setDataAfterLoading dismisses it.
                progressDialog.setCancelable(false);
                ((Activity) context).runOnUiThread(() -> progressDialog.show());
            }
        }
    }

    @Override
    public void setDataAfterLoading(ResponseModel responseModel) {
        try {
            // Dismissal is posted to the UI thread and checks isShowing, so it does nothing when
            // the dialog never appeared.
            if (progressShow) {
                ((Activity) context).runOnUiThread(() -> {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                });
            }

            // String.valueOf lets these log lines handle a null response string or status without
            // throwing.
            Log.d("demo_rfid :", String.valueOf(responseModel.responseString));
            Log.d("demo_rfid :", String.valueOf(responseModel.httpStatus));

            // An exception outranks any status: the callback gets status 0 with JSON built from
            // the exception, and parsing is skipped.
            if (responseModel.exception != null) {
                ResultItem resultItem = new ResultItem(0, parseExceptionToJsonObject(responseModel.exception));
                delegate.processFinish(resultItem);
                return;
            }

            ResultItem result;

            // Only exactly 200 counts as success; any other status, even 201 or 204, goes to the
            // error branch below.
            if (200 == responseModel.httpStatus) {
                result = new ResultItem(responseModel.httpStatus);

                // A literal "null" body becomes "{}", so it parses as an empty object and does not
                // fail both parses.
                if (responseModel.responseString.equals("null")) {
                    responseModel.responseString = "{}";
                }

                // Tries an object first, then an array. For example "[1,2]" fails the object parse
                // and is stored as a JSONArray. If both parses fail, the array parse's
                // JSONException reaches the outer catch.
                try {
                    JSONObject jsonObject = new JSONObject(responseModel.responseString);
                    result.setJsonObject(jsonObject);
                } catch (JSONException jse) {
                    JSONArray jsonArray = new JSONArray(responseModel.responseString);
                    result.setJsonArray(jsonArray);
                }

                if (responseModel.bmp != null) {
                    result.setBitmap(responseModel.bmp);
                }

                delegate.processFinish(result);
            } else {
                // For a non-200 status the body must be a JSON object; the status travels with it.
                // A plain-text or array body throws here and is reported by the outer catch with
                // status 0.
                JSONObject jsonError = new JSONObject(responseModel.responseString);
                ResultItem errorResult = new ResultItem(responseModel.httpStatus, jsonError);
                delegate.processFinish(errorResult);
            }

        } catch (JSONException e) {
            // Parse failures from any branch above end here as status 0, with the message carrying
            // the JSONException code from parseExceptionToJsonObject.
            ResultItem errorResult = new ResultItem(0, parseExceptionToJsonObject(e));
            delegate.processFinish(errorResult);
        }
    }

    /**
     * The single callback for all outcomes. A status of 0 marks an error created on the client
     * side instead of one returned by the server.
     */
    public interface AsyncResponse {
        void processFinish(ResultItem output);
    }

    @Override
    public ResponseModel call() {
        RequestHandler requestHandler = new RequestHandler();
        // Removes every whitespace character from the URL, so "api/ items" becomes "api/items".
        String url = params[0].getUrl().replaceAll("\\s", "");
        StringBuilder serverUrl = new StringBuilder(url);

        Log.d("demo_rfid :", serverUrl.toString());

        // For every type except TOKEN, each list entry is appended as a path segment. For example,
        // base "api/items" with params ["7","a"] gives "api/items/7/a". An empty list leaves the
        // URL unchanged.
        if (!params[0].getMethod().equals(Constants.HttpType.TOKEN))
            for (int i = 0; i < params[0].getParams().size(); i++) {
                serverUrl.append("/")
                        .append(params[0].getParams().get(i));
            }

        // Picks the RequestHandler method by HTTP type. POST also sends the model's body string,
        // and VIDEO sends its params map.
        switch (params[0].getMethod()) {
            case GET:
                return requestHandler.getRequestGet(serverUrl.toString());
            case POST:
                return requestHandler.getRequestPost(serverUrl.toString(), params[0].getBody());
            case DELETE:
                return requestHandler.getRequestDelete(serverUrl.toString());
            case TOKEN:
                // TOKEN sends the first two list entries as the "u" and "p" fields of a JSON body
                // rather than as path segments, so the list needs at least two entries.
                JSONObject postParam = new JSONObject();
                try {
                    postParam.put("u", params[0].getParams().get(0));
                    postParam.put("p", params[0].getParams().get(1));
                    return requestHandler.getToken(serverUrl.toString(), postParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When building the token body throws, control leaves the switch and reaches the
                // final return.
                break;
            case IMAGE:
                return requestHandler.getImage(serverUrl.toString());
            case VIDEO:
                return requestHandler.uploadVideos(serverUrl.toString(), params[0].getParamsMap());
            case PING:
                return requestHandler.getRequestPing(serverUrl.toString());
            default:
                break;
        }
        // Reached through the break paths above; the result is then null.
        return null;
    }

    @SuppressWarnings("unused")
    private JSONObject parseExceptionToJsonObject(Exception e) {
        JSONObject jsonError = new JSONObject();

        // Starting values only; each branch below replaces both.
        String title = context.getString(R.string.error_generic_title);
        String message = context.getString(R.string.error_generic_message, "#1010");

        try {
            if (e == null) {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1000");

            } else if (e instanceof JSONException) {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1001");

            } else if (e instanceof SSLHandshakeException) {
                title = context.getString(R.string.error_ssl_title);
                message = context.getString(R.string.error_ssl_message);

            } else if (e instanceof SocketTimeoutException) {
                title = context.getString(R.string.error_timeout_title);
                message = context.getString(R.string.error_timeout_message);

            } else if (e instanceof UnknownHostException) {
                title = context.getString(R.string.error_host_title);
                message = context.getString(R.string.error_host_message);

            } else if (e instanceof SocketException) {
                title = context.getString(R.string.error_connection_title);
                message = context.getString(R.string.error_connection_message);

            } else if (e instanceof IOException) {
                title = context.getString(R.string.error_io_title);
                message = context.getString(R.string.error_io_message);

            } else if (e instanceof NullPointerException) {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1003");

            } else if (e instanceof IllegalArgumentException) {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1004");

            } else if (e instanceof IllegalStateException) {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1005");

            } else if (e instanceof IndexOutOfBoundsException) {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1006");

            } else if (e instanceof ClassCastException) {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1007");

            } else if (e instanceof SecurityException) {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1008");

            } else {
                title = context.getString(R.string.error_generic_title);
                message = context.getString(R.string.error_generic_message, "#1009");
            }

            jsonError.put("error", title);
            jsonError.put("message", message);

        } catch (JSONException jsonError_) {
            // If a put fails, the error is logged and the object is returned without the missing
            // fields.
            Log.e("NetworkTask", "Failed to create error JSON", jsonError_);
        }
        return jsonError;
    }
}
