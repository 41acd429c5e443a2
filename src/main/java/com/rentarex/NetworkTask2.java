/*
 * Runs one HTTP request described by a DoInBackgroundModel. It splits the outcome between a
 * success callback that takes a ResultItem and an error callback that takes an ErrorResponse.
 * setParams must come before call(), which builds the URL from params[0] and picks a
 * RequestHandler method by HTTP type. setUiForLoading shows a progress dialog that cannot be
 * cancelled. setDataAfterLoading dismisses it, then routes the ResponseModel through
 * handleSuccessResponse or handleHttpError. A status-200 body whose JSON object has an "error" key
 * still goes to the error callback. Exceptions are logged through LogHelper and turned into a
 * title and message by parseExceptionToErrorResponse.
 */
package com.rentarex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.R;
import com.sellebex.Constants;
import com.helper.LogHelper;
import com.belvotia.ErrorResponse;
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
public class NetworkTask2 extends BaseTask<ResponseModel> {
    /**
     * Only the first element is read by call(); any further models are ignored.
     */
    private DoInBackgroundModel[] params;
    /**
     * Called only when the body parsed as JSON and its object, if any, has no "error" key.
     */
    private final OnNetworkSuccess networkSuccessHandler;
    /**
     * Receives transport exceptions, non-200 statuses, parse failures, and 200 bodies that carry
     * an "error" key.
     */
    private final OnNetworkError networkErrorHandler;

    /**
     * Stays null when progressShow is false, and every dialog step checks for null before using
     * it.
     */
    private ProgressDialog progressDialog;
    public Context context;
    /**
     * Has no default value, because both constructors set it.
     */
    private boolean progressShow;
    private String progressMsg = "";

    public interface OnNetworkSuccess {
        void onSuccess(ResultItem result);
    }

    public interface OnNetworkError {
        void onError(ErrorResponse error);
    }

    /**
     * The context must be an Activity. The dialog is built through runOnUiThread, which runs at
     * once on the UI thread and is posted from any other thread. Until the posted creation runs,
     * progressDialog is null and setUiForLoading shows nothing.
     */
    public NetworkTask2(Context con, boolean progressShow,
                        OnNetworkSuccess successHandler,
                        OnNetworkError errorHandler) {
        this.networkSuccessHandler = successHandler;
        this.networkErrorHandler = errorHandler;
        this.context = con;
        this.progressShow = progressShow;
        if (progressShow) {
            ((Activity) context).runOnUiThread(() -> progressDialog = new ProgressDialog(context));
        }
    }

    /**
     * Same as the constructor above, but with a custom dialog message. An empty message falls back
     * to the please_wait resource.
     */
    public NetworkTask2(Context con, boolean progressShow, String progressMsg,
                        OnNetworkSuccess successHandler,
                        OnNetworkError errorHandler) {
        this.networkSuccessHandler = successHandler;
        this.networkErrorHandler = errorHandler;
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
                // Not cancelable, so the dialog stays up until dismissProgressDialog runs.
                progressDialog.setCancelable(false);
                ((Activity) context).runOnUiThread(() -> progressDialog.show());
            }
        }
    }

    @Override
    public void setDataAfterLoading(ResponseModel responseModel) {
        try {
            // Runs first, so the dialog is closed on every path below, including the exception
            // paths.
            dismissProgressDialog();

            // String.valueOf lets these log lines handle a null response string or status without
            // throwing.
            Log.d("demo_rfid :", String.valueOf(responseModel.responseString));
            Log.d("demo_rfid :", String.valueOf(responseModel.httpStatus));

            // An exception outranks any status: it is logged and reported, and the status is never
            // examined.
            if (responseModel.exception != null) {
                ErrorResponse errorResponse = parseExceptionToErrorResponse(responseModel.exception);
                LogHelper.writeLogData(responseModel.exception);
                networkErrorHandler.onError(errorResponse);
                return;
            }

            // Only exactly 200 goes to handleSuccessResponse. Every other status, such as 404 or
            // 500, goes to handleHttpError.
            if (200 == responseModel.httpStatus) {
                handleSuccessResponse(responseModel);
            } else {
                handleHttpError(responseModel);
            }

        } catch (Exception e) {
            // Catches anything thrown above, including the JSONException that
            // handleSuccessResponse throws when the body parses as neither an object nor an array.
            // That exception maps to the JSON-error code.
            LogHelper.writeLogData(e);
            ErrorResponse errorResponse = parseExceptionToErrorResponse(e);
            networkErrorHandler.onError(errorResponse);
        }
    }

    /**
     * Throws JSONException only when the body parses as neither a JSON object nor a JSON array.
     * The caller turns that into an error response.
     */
    private void handleSuccessResponse(ResponseModel responseModel) throws JSONException {
        ResultItem result = new ResultItem(responseModel.httpStatus);

        String responseString = responseModel.responseString;
        // A literal "null" body becomes "{}", so it parses as an empty object and reaches the
        // success callback.
        if (responseString.equals("null")) {
            responseString = "{}";
        }

        // Tries an object first, then an array. For example "[1,2]" fails the object parse and is
        // stored as a JSONArray.
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            result.setJsonObject(jsonObject);
        } catch (JSONException jse) {
            JSONArray jsonArray = new JSONArray(responseString);
            result.setJsonArray(jsonArray);
        }

        if (responseModel.bmp != null) {
            result.setBitmap(responseModel.bmp);
        }

        // A parsed object with an "error" key counts as a failure even at status 200. For example,
        // {"error":"Denied"} gives the title "Denied" with the generic message, and a "message"
        // key would replace that message.
        if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
            String errorTitle = context.getString(R.string.error_generic_title);
            String errorMessage = context.getString(R.string.error_generic_message, "#1010");

            try {
                // If reading a field throws, the error is logged and the values read so far are
                // kept.
                errorTitle = result.getJsonObject().getString("error");
                if (result.getJsonObject().has("message")) {
                    errorMessage = result.getJsonObject().getString("message");
                }
            } catch (JSONException e) {
                LogHelper.writeLogData(e);
            }
            ErrorResponse errorResponse = new ErrorResponse(errorTitle, errorMessage);
            networkErrorHandler.onError(errorResponse);

        } else if (result.getJsonObject() == null && result.getJsonArray() == null) {
            ErrorResponse errorResponse = new ErrorResponse(
                    context.getString(R.string.data_processing_error_title),
                    context.getString(R.string.data_processing_error_message));
            networkErrorHandler.onError(errorResponse);

        } else {
            // Array bodies and objects without an "error" key end here.
            networkSuccessHandler.onSuccess(result);
        }
    }

    /**
     * Reads the body's "error" and "message" fields, keeping the generic title and message for any
     * that are absent. For example, {"message":"Not found"} keeps the generic title.
     */
    private void handleHttpError(ResponseModel responseModel) {
        try {
            JSONObject jsonError = new JSONObject(responseModel.responseString);
            String errorTitle = context.getString(R.string.error_generic_title);
            String errorMessage = context.getString(R.string.error_generic_message, "#1010");

            if (jsonError.has("error")) {
                errorTitle = jsonError.getString("error");
            }
            if (jsonError.has("message")) {
                errorMessage = jsonError.getString("message");
            }

            ErrorResponse errorResponse = new ErrorResponse(errorTitle, errorMessage);
            networkErrorHandler.onError(errorResponse);

        } catch (Exception e) {
            // A body that is not a JSON object, such as plain text or an array, lands here and is
            // reported with the JSON-error code.
            LogHelper.writeLogData(e);
            ErrorResponse errorResponse = parseExceptionToErrorResponse(e);
            networkErrorHandler.onError(errorResponse);
        }
    }

    /**
     * Posted to the UI thread. The null and isShowing checks make it do nothing when no dialog was
     * created or shown.
     */
    private void dismissProgressDialog() {
        if (progressShow) {
            ((Activity) context).runOnUiThread(() -> {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            });
        }
    }

    /**
     * The title stays generic except in the SSL, timeout, unknown-host, connection and I/O cases,
     * which have their own title and message resources.
     */
    private ErrorResponse parseExceptionToErrorResponse(Exception e) {
        String errorTitle = context.getString(R.string.error_generic_title);
        String errorMessage = context.getString(R.string.error_generic_message, "#1010");

        try {
            if (e == null) {
                errorMessage = context.getString(R.string.error_generic_message, "#1000");
            } else if (e instanceof JSONException) {
                errorMessage = context.getString(R.string.error_generic_message, "#1001");
            } else if (e instanceof SSLHandshakeException) {
                errorTitle = context.getString(R.string.error_ssl_title);
                errorMessage = context.getString(R.string.error_ssl_message);
            } else if (e instanceof SocketTimeoutException) {
                errorTitle = context.getString(R.string.error_timeout_title);
                errorMessage = context.getString(R.string.error_timeout_message);
            } else if (e instanceof UnknownHostException) {
                errorTitle = context.getString(R.string.error_host_title);
                errorMessage = context.getString(R.string.error_host_message);
            } else if (e instanceof SocketException) {
                errorTitle = context.getString(R.string.error_connection_title);
                errorMessage = context.getString(R.string.error_connection_message);
            } else if (e instanceof IOException) {
                errorTitle = context.getString(R.string.error_io_title);
                errorMessage = context.getString(R.string.error_io_message);
            } else if (e instanceof NullPointerException) {
                errorMessage = context.getString(R.string.error_generic_message, "#1003");
            } else if (e instanceof IllegalArgumentException) {
                errorMessage = context.getString(R.string.error_generic_message, "#1004");
            } else if (e instanceof IllegalStateException) {
                errorMessage = context.getString(R.string.error_generic_message, "#1005");
            } else if (e instanceof IndexOutOfBoundsException) {
                errorMessage = context.getString(R.string.error_generic_message, "#1006");
            } else if (e instanceof ClassCastException) {
                errorMessage = context.getString(R.string.error_generic_message, "#1007");
            } else if (e instanceof SecurityException) {
                errorMessage = context.getString(R.string.error_generic_message, "#1008");
            } else {
                errorMessage = context.getString(R.string.error_generic_message, "#1009");
            }
        } catch (Exception ex) {
            // If a resource lookup throws, it is logged and the title and message set so far are
            // returned.
            LogHelper.writeLogData(ex);
        }
        return new ErrorResponse(errorTitle, errorMessage);
    }

    @Override
    public ResponseModel call() {
        RequestHandler requestHandler = new RequestHandler();
        // Removes every whitespace character from the URL, so "api/ items" becomes "api/items".
        String url = params[0].getUrl().replaceAll("\\s", "");
        StringBuilder serverUrl = new StringBuilder(url);

        Log.d("demo_rfid :", serverUrl.toString());

        // For every type except TOKEN, each list entry is appended as a path segment. For example,
        // base "api/items" with params ["7","a"] gives "api/items/7/a". An empty list adds
        // nothing.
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
                    LogHelper.writeLogData(e);
                }
                // When building the token body throws, the exception is logged and control leaves
                // the switch.
                break;
            case IMAGE:
                return requestHandler.getImage(serverUrl.toString());

            case VIDEO:
                return requestHandler.uploadVideos(serverUrl.toString(), params[0].getParamsMap());
        }
        // Reached when the token body could not be built or the type has no case above; the result
        // is then null.
        return null;
    }
}
