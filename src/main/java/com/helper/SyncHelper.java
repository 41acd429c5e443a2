/*
 * Uploads locally stored sessions, soiled readings, logs, route data and interrupted video records
 * to the API, and downloads the offline database. One shared instance holds the application
 * context, the database helper and, when the application implements it, a SynchronizationListener
 * that gets start, completion and error statuses for each flow. Sessions and soiled readings are
 * posted one record per request; after a successful response a background task deletes the sent
 * record and calls the request method again with the running count until none are left. Session
 * sync then starts the offline database download, whose JSON goes to ConverterHelper for
 * insertion. Route and interrupted-video sync read local tables through RxJava on the io
 * scheduler, post them, then replace or delete local route data and remove uploaded media files.
 */
package com.helper;

import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.AppApplication;
import com.welnonex.video.VideoExtension;
import com.sellebex.Constants;
import com.database.DatabaseHelper;
import com.google.gson.Gson;
import com.belvotia.LogItem;
import com.belvotia.SessionItem;
import com.belvotia.UserItem;
import com.listener.SynchronizationListener;
import com.rentarex.BaseTask;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;
import com.soltezo.item.RouteItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncHelper {

    /**
     * Stays null unless the application context implements SynchronizationListener, so every
     * status report below is guarded by a null check.
     */
    private SynchronizationListener listener = null;

    /**
     * Lazily created by getInstance and then reused, so all callers share one listener and one
     * database helper.
     */
    private static SyncHelper soSyncHelper;
    private final Context context;
    private final DatabaseHelper databaseHelper;

    /**
     * Uses the application context rather than an Activity, so the instance can outlive any
     * screen.
     */
    private SyncHelper() {
        context = AppApplication.getInstance().getApplicationContext();
        if (context instanceof SynchronizationListener) {
            listener = (SynchronizationListener) context;
        }
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public static SyncHelper getInstance() {
        if (soSyncHelper == null) {
            soSyncHelper = new SyncHelper();
        }
        return soSyncHelper;
    }

    /**
     * Starts three independent flows; each one only queues asynchronous work, so none waits for
     * the one before it to finish.
     */
    public void syncData() {
        saveSessions();
        saveSoiledReading();
        sendLog();
    }

    /**
     * Downloads the offline database, either in full or, once a last sync time is stored, with
     * that time appended to the URL.
     */
    public void getOfflineDatabase() {
        // A logged-in user with offline mode turned off gets an error status; with no current user
        // this check passes and the download goes ahead.
        if (AppApplication.getInstance().getCurrentUser() != null && !AppApplication.getInstance().getCurrentUser().isOfflineDatabase()) {
            if (listener != null)
                listener.syncStatusChanged(Constants.SyncEnum.ERROR_DATABASE_SYNC, context.getString(com.R.string.offline_mode_off));
            return;
        }

        // Returns without any status when a return sync or a database sync is already flagged on
        // the application.
        if (AppApplication.getInstance().isReturnSync() || AppApplication.getInstance().isSyncingDatabase())
            return;

        String url = AppApplication.getInstance().getApiUrl() + APIHelper.Get_Offline;
        String lastSync = AppApplication.getInstance().getString(Constants.LAST_SYNC);
        // The stored time is in "yyyy-MM-dd HH:mm:ss" form and is appended as
        // "yyyy-MM-dd'T'HH:mm", which drops the seconds.
        if (!TextUtils.isEmpty(lastSync))
            url = url + TimeHelper.convertTimeFormat(lastSync, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm");


        if (listener != null)
            listener.syncStatusChanged(Constants.SyncEnum.STARTED_DATABASE_SYNC, "% 12");

        try {
            NetworkTask networkTask = new NetworkTask(context, result -> {
                try {
                    // A missing response body and a body with an "error" key both end the flow
                    // with ERROR_DATABASE_SYNC; in the second case the server's error value is
                    // passed on as the message.
                    if (result == null || result.getJsonObject() == null) {
                        if (listener != null)
                            listener.syncStatusChanged(Constants.SyncEnum.ERROR_DATABASE_SYNC, context.getString(com.R.string.error_occurred));
                        return;
                    } else if (result.getJsonObject().has("error")) {
                        if (listener != null)
                            listener.syncStatusChanged(Constants.SyncEnum.ERROR_DATABASE_SYNC, result.getJsonObject().get("error"));
                        return;
                    }

                    // Parsing and inserting the downloaded JSON runs as a separate
                    // InsertOfflineData task on its own runner, which reports completion or error.
                    TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
                    mTask.executeAsync(new InsertOfflineData(result.getJsonObject()));
                } catch (Exception e) {
                    if (listener != null)
                        listener.syncStatusChanged(Constants.SyncEnum.ERROR_DATABASE_SYNC, context.getString(com.R.string.error_occurred));
                }
            }, false);
            TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
            networkTask.setParams(DoInBackgroundMethod(url, Constants.HttpType.GET, ""));
            mTask.executeAsync(networkTask);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.syncStatusChanged(Constants.SyncEnum.ERROR_DATABASE_SYNC, context.getString(com.R.string.error_occurred));
        } finally {
            System.gc();
        }
    }

    /**
     * Entry point for session upload; the running count starts at 0 and grows with each record
     * sent.
     */
    public void saveSessions() {
        if (AppApplication.getInstance().isReturnSync() || AppApplication.getInstance().isSyncingSession())
            return;

        if (listener != null)
            listener.syncStatusChanged(Constants.SyncEnum.STARTED_SESSION_SYNC, "");
        requestSaveSessions(0);
    }

    /**
     * Entry point for soiled reading upload, guarded by its own in-progress flag in the same way
     * as session sync.
     */
    public void saveSoiledReading() {
        if (AppApplication.getInstance().isReturnSync() || AppApplication.getInstance().isSyncingSoiledSession())
            return;

        if (listener != null)
            listener.syncStatusChanged(Constants.SyncEnum.STARTED_SOILED_SESSION_SYNC, "");
        requestSaveSoiledReading(0);
    }

    /**
     * Sends one unsent soiled reading. totalSyncCount is the number of readings already sent in
     * this run and is reported when none are left.
     */
    private void requestSaveSoiledReading(final int totalSyncCount) {
        try {

            // get a soiled reading which is not sent yet
            SessionItem sessionItem = databaseHelper.GetSingleSoiledReading();

            // create sessions json array
            JSONArray jsonArray = new JSONArray();
            if (sessionItem != null)
                jsonArray.put(ConverterHelper.getSessionJson(sessionItem));

            // An empty array means no reading was found, so completion is reported with the count
            // from earlier rounds, for example 3 after three successful rounds.
            if (jsonArray.length() == 0) {
                if (listener != null)
                    listener.syncStatusChanged(Constants.SyncEnum.COMPLETED_SOILED_SESSION_SYNC, totalSyncCount);
                return;
            }

            String feedData = jsonArray.toString();
            // build url
            String url = AppApplication.getInstance().getApiUrl() + APIHelper.SoiledReading;

            // create network task for the request
            NetworkTask networkTask = new NetworkTask(context, result -> {
                try {
                    // Error statuses here carry the batch size, which is 1 because only one
                    // reading is put in the array.
                    if (result == null || result.getJsonObject() == null) {
                        if (listener != null)
                            listener.syncStatusChanged(Constants.SyncEnum.ERROR_SOILED_SESSION_SYNC, jsonArray.length());
                        return;
                    } else if (result.getJsonObject().has("error")) {
                        if (listener != null)
                            listener.syncStatusChanged(Constants.SyncEnum.ERROR_SOILED_SESSION_SYNC, jsonArray.length());
                        return;
                    }

                    // remove sent sessions from database
                    TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
                    // The sent reading is deleted in a background task, which also decides whether
                    // to send the next one.
                    mTask.executeAsync(new SaveSoiledReadingSessions(jsonArray, totalSyncCount));
                } catch (Exception e) {
                    if (listener != null)
                        listener.syncStatusChanged(Constants.SyncEnum.ERROR_SOILED_SESSION_SYNC, jsonArray.length());
                }
            }, false);
            TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
            networkTask.setParams(DoInBackgroundMethod(url, Constants.HttpType.POST, feedData));
            mTask.executeAsync(networkTask);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.syncStatusChanged(Constants.SyncEnum.ERROR_SOILED_SESSION_SYNC, context.getString(com.R.string.error_occurred));
        }
    }

    /**
     * Posts all unsent log entries in one request, serialized with Gson.
     */
    public void sendLog() {
        List<LogItem> logItems = null;
        try {
            logItems = databaseHelper.GetUnsentLogs();
            // No request is made when there are no unsent logs.
            if (logItems.size() == 0)
                return;

            // build url
            String url = AppApplication.getInstance().getApiUrl() + APIHelper.SaveLogs;
            String feedData = new Gson().toJson(logItems);
            // create network task for the request
            final List<LogItem> finalLogItems = logItems;
            NetworkTask networkTask = new NetworkTask(context, result -> {
                try {
                    // Entries are marked as sent only when the response has a non-null "ok" that
                    // is true. Any other reply, or an exception, leaves them unsent in the
                    // database.
                    if (result == null || result.getJsonObject() == null) return;
                    if (result.getJsonObject().isNull("ok")) return;
                    if (!result.getJsonObject().getBoolean("ok")) return;
                    // Collects the ids of exactly the entries that were serialized into this
                    // request, so logs added during the request are not marked.
                    int[] ids = new int[finalLogItems.size()];
                    for (int i = 0; i < finalLogItems.size(); i++)
                        ids[i] = finalLogItems.get(i).getId();
                    databaseHelper.UpdateLog(ids);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, false);
            TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
            networkTask.setParams(DoInBackgroundMethod(url, Constants.HttpType.POST, feedData));
            mTask.executeAsync(networkTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends at most one unsent session per request, together with the ids of the packages it
     * references, and continues through SaveSessions until none remain.
     */
    private void requestSaveSessions(final int totalSyncCount) {
        try {

            // get sessions which are not sent yet
            List<SessionItem> sessionItems = databaseHelper.GetUnsentSessions();

            // create sessions json array
            JSONArray jsonArray = new JSONArray();
            JSONArray packages = new JSONArray();
            List<Integer> packageId = new ArrayList<>();


            List<SessionItem> filteredSessions = new ArrayList<>();

            // Because && binds tighter than ||, a session is skipped when any of three clauses
            // holds: its action type is 20; its type is 3 while "print_data_with_soiled" is set
            // and its image is empty; or "print_data" is set, its type is not 13, 23 or 3, and its
            // image is null or empty. For example, with "print_data" set and an empty image, type
            // 5 is skipped but type 13 is kept.
            for (SessionItem item : sessionItems) {
                // skip sessions which must not be sent yet
                if (item.getActionType() == 20
                        || item.getActionType() == 3
                        && AppApplication.getInstance().getBoolean("print_data_with_soiled")
                        && item.getBase64Image().isEmpty()
                        || AppApplication.getInstance().getBoolean("print_data")
                        && item.getActionType() != 13 && item.getActionType() != 23 && item.getActionType() != 3
                        && TextUtils.isEmpty(item.getBase64Image())) {
                    continue;
                }
                filteredSessions.add(item);
            }

            // The limit of 1 means only the first session that passed the filter is sent in each
            // round.
            for (int i = 0, count = Math.min(filteredSessions.size(), 1); i < count; ++i) {
                jsonArray.put(ConverterHelper.getSessionJson(filteredSessions.get(i)));
                for (Integer aPackage : filteredSessions.get(i).getPackages()) {
                    // Package ids are de-duplicated so each is marked as sent only once.
                    if (!packageId.contains(aPackage)) {
                        packageId.add(aPackage);
                    }
                }
            }
            packages = new JSONArray(packageId);
            // Nothing left to send after filtering, so completion is reported with the accumulated
            // count and the offline database download is started.
            if (jsonArray.length() == 0) {
                if (listener != null)
                    listener.syncStatusChanged(Constants.SyncEnum.COMPLETED_SESSION_SYNC, totalSyncCount);
                getOfflineDatabase();
                return;
            }

            String feedData = jsonArray.toString();
            final JSONArray finalPackages = packages;
            // build url
            String url = AppApplication.getInstance().getApiUrl() + APIHelper.SaveSessions;

            // create network task for the request
            NetworkTask networkTask = new NetworkTask(context, result -> {
                try {
                    if (result == null || result.getJsonObject() == null) {
                        if (listener != null)
                            listener.syncStatusChanged(Constants.SyncEnum.ERROR_SESSION_SYNC, jsonArray.length());
                        return;
                    } else if (result.getJsonObject().has("error")) {
                        if (listener != null)
                            listener.syncStatusChanged(Constants.SyncEnum.ERROR_SESSION_SYNC, jsonArray.length());
                        return;
                    }

                    // remove sent sessions from database
                    TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
                    mTask.executeAsync(new SaveSessions(jsonArray, finalPackages, totalSyncCount));
                    // The offline download is started right after SaveSessions is queued, without
                    // waiting for it; getOfflineDatabase's own flags decide whether it runs.
                    getOfflineDatabase();
                } catch (Exception e) {
                    if (listener != null)
                        listener.syncStatusChanged(Constants.SyncEnum.ERROR_SESSION_SYNC, jsonArray.length());
                }
            }, false);
            TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
            networkTask.setParams(DoInBackgroundMethod(url, Constants.HttpType.POST, feedData));
            mTask.executeAsync(networkTask);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.syncStatusChanged(Constants.SyncEnum.ERROR_SESSION_SYNC, context.getString(com.R.string.error_occurred));
        }
    }

    /**
     * Runs after the server accepts a soiled reading: it deletes the reading locally and either
     * requests the next one or reports completion.
     */
    private class SaveSoiledReadingSessions extends BaseTask<Boolean> {
        private final JSONArray jsonArray;
        private final int previousSentCount;

        SaveSoiledReadingSessions(final JSONArray jsonArray, final int previousSentCount) {
            this.jsonArray = jsonArray;
            this.previousSentCount = previousSentCount;
        }

        /**
         * Example: with previousSentCount 2 and one reading sent, total_count becomes 3, and
         * requestSaveSoiledReading(3) runs if GetSoiledReading still returns readings. A failed
         * delete reports ERROR_SOILED_SESSION_SYNC with the batch size and stops the chain.
         */
        @Override
        public Boolean call() {

            // delete sessions from database which are sent
            if (databaseHelper.DeleteSentSession(jsonArray)) {
                // add how many sessions are sent total
                int total_count = previousSentCount + jsonArray.length();

                // send the next one if readings are left
                if (!databaseHelper.GetSoiledReading().isEmpty()) {
                    requestSaveSoiledReading(total_count);
                } else if (listener != null) {
                    listener.syncStatusChanged(Constants.SyncEnum.COMPLETED_SOILED_SESSION_SYNC, total_count);
                }
            } else if (listener != null) {
                listener.syncStatusChanged(Constants.SyncEnum.ERROR_SOILED_SESSION_SYNC, jsonArray.length());
            }
            return true;
        }
    }

    /**
     * Runs after the server accepts a session: it deletes the session, marks its packages as sent,
     * and continues or completes the chain.
     */
    private class SaveSessions extends BaseTask<Boolean> {
        private final JSONArray jsonArray;
        private final JSONArray packages;
        private final int previousSentCount;

        SaveSessions(final JSONArray jsonArray, final JSONArray packages, final int previousSentCount) {
            this.jsonArray = jsonArray;
            this.packages = packages;
            this.previousSentCount = previousSentCount;
        }

        @Override
        public Boolean call() {

            // delete sessions from database which are sent
            if (databaseHelper.DeleteSentSession(jsonArray)) {
                // Packages are marked as sent only after the session delete succeeds, and only
                // when the session referenced any.
                if (packages.length() > 0) {
                    databaseHelper.UpdatePackageAsSent(packages, true);
                    System.out.println("");
                }
                // add how many sessions are sent total
                int total_count = previousSentCount + jsonArray.length();

                // send the next one if unsent sessions are left
                int unsyncCount = databaseHelper.GetUnsentSessionsCount();
                if (unsyncCount > 0) {
                    requestSaveSessions(total_count);
                } else if (listener != null) {
                    listener.syncStatusChanged(Constants.SyncEnum.COMPLETED_SESSION_SYNC, total_count);
                }
            } else if (listener != null) {
                listener.syncStatusChanged(Constants.SyncEnum.ERROR_SESSION_SYNC, jsonArray.length());
            }
            return true;
        }
    }

    /**
     * Inserts the downloaded offline data; the Boolean from ConverterHelper.insertOfflineData
     * chooses the status reported in setDataAfterLoading.
     */
    private class InsertOfflineData extends BaseTask<Boolean> {
        private final JSONObject jsonObject;

        InsertOfflineData(final JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        public Boolean call() {
            return ConverterHelper.insertOfflineData(context, jsonObject);
        }

        @Override
        public void setDataAfterLoading(Boolean result) {
            // True reports COMPLETED_DATABASE_SYNC with an empty message; false reports
            // ERROR_DATABASE_SYNC with the generic error string.
            if (result) {
                if (listener != null)
                    listener.syncStatusChanged(Constants.SyncEnum.COMPLETED_DATABASE_SYNC, "");
            } else if (listener != null) {
                listener.syncStatusChanged(Constants.SyncEnum.ERROR_DATABASE_SYNC, context.getString(com.R.string.error_occurred));
            }
        }
    }

    /**
     * Builds the request model used by every network task here; GET requests pass an empty body.
     */
    private DoInBackgroundModel DoInBackgroundMethod(String url, Constants.HttpType method, String body) {
        DoInBackgroundModel m = new DoInBackgroundModel();
        m.setUrl(url);
        m.setMethod(method);
        m.setBody(body);
        return m;
    }

    /**
     * Uploads all local route data. isAllDelete chooses whether a successful response replaces
     * local routes with the server's data or just deletes them.
     */
    public void syncRouteData(boolean isAllDelete) {
        getAllRouteDataFromLocal(isAllDelete);
    }

    private void getAllRouteDataFromLocal(boolean isAllDelete) {

        // Both reads run on the io scheduler. The first builds the route JSON string for the
        // current user id, or -1 with no user; the second loads interrupted video data as a map.
        // Single.zip pairs the two results.
        Single.zip(Single.fromCallable(() -> {
                            UserItem user = AppApplication.getInstance().getCurrentUser();
                            return ConverterHelper.getAllRouteData(user == null ? -1 : user.getId(),
                                            databaseHelper.getAllRoutes(), databaseHelper.getAllInterrupted(), databaseHelper.getAllLocation(),
                                            databaseHelper.getAllContainerItems())
                                    .toString();
                        })
                , Single.fromCallable(databaseHelper::getAllInterruptedVideoData), Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(result -> {
                    // The route upsert is posted every time, even when the local tables are empty.
                    synchronizationRouteData(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.UpSertAllRoutes, Constants.HttpType.POST, result.first), isAllDelete);

                    // Interrupted videos are uploaded with the VIDEO request type only when the
                    // map has entries.
                    if (!result.second.isEmpty()) {
                        String url = AppApplication.getInstance().getApiUrl() + APIHelper.setInterruptedVideo;
                        DoInBackgroundModel model = new DoInBackgroundModel(url, Constants.HttpType.VIDEO, result.second);
                        synchronizationInterruptedData(model, result.second);
                    }
                }, e -> LogHelper.writeLogData(e.getMessage() == null ? "" : e.getMessage()));
    }

    /**
     * Handles the route upsert response: "error" and "message" replies are only logged, and local
     * route data changes only on a reply that has neither.
     */
    private void synchronizationRouteData(DoInBackgroundModel model, boolean isAllDelete) {
        // create network task for the request
        NetworkTask networkTask = new NetworkTask(context, result -> {
            try {
                if (result == null || result.getJsonObject() == null) return;
                if (result.getJsonObject().has("error")) {
                    LogHelper.writeLogData(result.getJsonObject().getString("error"));
                } else if (result.getJsonObject().has("message")) {
                    LogHelper.writeLogData(result.getJsonObject().getString("message"));
                } else if (!isAllDelete) {
                    insertAllRoute(result.getJsonObject());
                } else {
                    // deleteAllRouteData returns a lazy Single, so the delete runs only because it
                    // is subscribed here.
                    deleteAllRouteData().subscribe(aBoolean -> {
                    }, e -> LogHelper.writeLogData(e.getMessage() == null ? "" : e.getMessage()));
                }
            } catch (Exception e) {
                LogHelper.writeLogData(e);
            }
        }, false);

        TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
        networkTask.setParams(model);
        mTask.executeAsync(networkTask);
    }

    /**
     * On a successful upload, deletes each media file named by the map's values and then clears
     * the interrupted video table.
     */
    private void synchronizationInterruptedData(DoInBackgroundModel model, Map<String, String> mapData) {
        // create network task for the request
        NetworkTask networkTask = new NetworkTask(context, result -> {
            try {
                if (result == null || result.getJsonObject() == null) return;
                if (result.getJsonObject().has("error")) {
                    LogHelper.writeLogData(result.getJsonObject().getString("error"));
                } else if (result.getJsonObject().has("message")) {
                    LogHelper.writeLogData(result.getJsonObject().getString("message"));
                } else {
                    // File deletion and table cleanup run on the io scheduler. The returned flag
                    // holds only the result for the last file in the loop.
                    Single.fromCallable(() -> {
                                boolean isDelete = false;
                                Set<String> keys = mapData.keySet();
                                for (String key : keys) {
                                    String path = mapData.get(key);
                                    isDelete = VideoExtension.deleteMediaFile(context, Uri.parse(path));
                                }

                                // The table is cleared whatever the individual file deletions
                                // return.
                                databaseHelper.deleteAllInterruptedVideo();

                                return isDelete;
                            }).subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(aBoolean -> {
                            }, e -> LogHelper.writeLogData(e.getMessage() == null ? "" : e.getMessage()));

                }
            } catch (Exception e) {
                LogHelper.writeLogData(e);
            }
        }, false);

        TaskRunner mTask = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
        networkTask.setParams(model);
        mTask.executeAsync(networkTask);
    }

    /**
     * Records the sync time, copies the server's requirement flags into app settings, and replaces
     * all local route and container data with the server's lists.
     */
    private void insertAllRoute(JSONObject jsonObject) {
        Single.fromCallable(() -> {
                    // The current time is stored as "dd MMMM yyyy HH:mm" under "routesynctime"
                    // before any data is written.
                    String currentSyncDate = TimeHelper.convertTimeFormat(TimeHelper.getCurrentTime()
                            , "yyyy-MM-dd'T'HH:mm", "dd MMMM yyyy HH:mm");
                    AppApplication.getInstance().putString("routesynctime", currentSyncDate);

                    // Each flag is written only when the response contains it; a missing key keeps
                    // the value stored earlier.
                    if (jsonObject.has("iskmrequired"))
                        AppApplication.getInstance().putBoolean("iskmrequired", jsonObject.getBoolean("iskmrequired"));

                    if (jsonObject.has("iscontainerrequired"))
                        AppApplication.getInstance().putBoolean("iscontainerrequired", jsonObject.getBoolean("iscontainerrequired"));

                    if (jsonObject.has("ismissionrequired"))
                        AppApplication.getInstance().putBoolean("ismissionrequired", jsonObject.getBoolean("ismissionrequired"));

                    if (jsonObject.has("isinoutrequired"))
                        AppApplication.getInstance().putBoolean("isinoutrequired", jsonObject.getBoolean("isinoutrequired"));

                    if (jsonObject.has("isrouteinforequired"))
                        AppApplication.getInstance().putBoolean("isrouteinforequired", jsonObject.getBoolean("isrouteinforequired"));

                    // Either list stays null when its key is missing from the response and is
                    // passed to insertAllRoutesData as null.
                    List containerItemRoutes = null;
                    if (jsonObject.has("allcontainers"))
                        containerItemRoutes = ConverterHelper.mapJsonToContainerItemResult(jsonObject.getJSONArray("allcontainers"));

                    List<RouteItem> routeItems = null;
                    if (jsonObject.has("allroutes"))
                        routeItems = ConverterHelper.mapJsonToRouteItem(jsonObject.getJSONArray("allroutes"));

                    // New data is inserted only when the delete of existing route data returns
                    // true, so a failed delete keeps the old data in place.
                    boolean isDelete = databaseHelper.deleteAllRouteData();

                    // call insert route data
                    if (isDelete) {
                        databaseHelper.insertAllRoutesData(containerItemRoutes, routeItems);
                    }

                    return isDelete;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                }, e -> LogHelper.writeLogData(e.getMessage() == null ? "" : e.getMessage()));
    }

    /**
     * Nothing happens until a subscriber attaches; the delete then runs on io and the result is
     * delivered on the main thread.
     */
    public Single<Boolean> deleteAllRouteData() {
        return Single.fromCallable(() -> databaseHelper.deleteAllRouteData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
