/*
 * Handles sign-in: first-time users are sent to onboarding, and everyone else can log in with a
 * server URL, username and password, as a guest, or by scanning a QR code that carries a server
 * address and a token. Credential and QR logins run a chain of asynchronous requests: a token
 * request (or a token check), then a server-settings request whose fields go into application
 * preferences and onto the user, then goMainMenu. The fields user, oldUser and oldServerURL are
 * shared along that chain. goMainMenu compares them to decide whether locally stored route and
 * video data must be uploaded and cleared before MainActivity opens. Pending database work is held
 * in databaseDisposable and cleared in onDestroy.
 */
package com.welnonex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.AppApplication;
import com.R;
import com.welnonex.on_boarding.OnBoardingActivity;
import com.welnonex.video.VideoExtension;
import com.sellebex.Constants;
import com.sellebex.Constants.HttpType;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.LogHelper;
import com.helper.SyncHelper;
import com.helper.qr_code_scanner.QRCodeScanner;
import com.helper.qr_code_scanner.QRCodeScannerImpl;
import com.belvotia.PermissionItem;
import com.belvotia.UserItem;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask2;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Server URL input; its dropdown is filled from the saved SERVER_LIST set of servers used
     * before.
     */
    private MaterialAutoCompleteTextView etServerUrl;
    private TextInputEditText etUsername, etPassword;
    private TextInputLayout tlServerUrl, tlUsername, tlPassword;
    private CheckBox cbChangeServerUrl;
    /**
     * user is replaced by each successful login response and is handed to the application in
     * navigate. oldUser is filled from the application's current user during a login so goMainMenu
     * can tell whether the account changed.
     */
    private UserItem user = new UserItem(), oldUser = new UserItem();
    private Dialog loadingDialog;
    /**
     * Last server URL saved before this screen opened, empty when there is none. goMainMenu
     * compares it with the current API URL, and old route data is uploaded to it.
     */
    private String oldServerURL = "";
    /**
     * Holds the database subscriptions so onDestroy can dispose them together.
     */
    private final CompositeDisposable databaseDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Until the onboarding flag is saved, this screen hands over to OnBoardingActivity and
        // finishes itself.
        if (!onBoardingIsFinished()){
            Intent intentOnBoarding = new Intent(mBaseActivity, OnBoardingActivity.class);
            intentOnBoarding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentOnBoarding);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            finish();
        }

        // The form is built when onboarding is marked done, either by the saved preference or by
        // the extra passed when returning from onboarding.
        if (getIntent().getBooleanExtra("onBoardingIsDone", false) || onBoardingIsFinished()) {
            init();
        }

    }

    private boolean onBoardingIsFinished(){
        // Reads from private preferences and defaults to false, so a fresh install always goes
        // through onboarding first.
        SharedPreferences sharedPreferences = getSharedPreferences("on_boarding_pref", MODE_PRIVATE);
        return sharedPreferences.getBoolean("on_boarding_is_finished", false);
    }

    private void init() {
        etServerUrl = findViewById(R.id.etServerURL);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        tlServerUrl = findViewById(R.id.tlServerUrl);
        tlUsername = findViewById(R.id.tlUsername);
        tlPassword = findViewById(R.id.tlPassword);
        cbChangeServerUrl = findViewById(R.id.cbChangeServerUrl);

        // Masks the typed password characters.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Only the Done action hides the keyboard, but the listener returns true for every editor
        // action, so the default handling of all of them is skipped.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return true;
        });

        TextView tvVersion = findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shows the name and code, e.g. versionName "1.2" and versionCode 15 give "v1.2 - 15".
            tvVersion.setText("v" + pInfo.versionName + " - " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.loginAsGuest).setOnClickListener(view -> loginAsGuest());
        findViewById(R.id.buttonLogin).setOnClickListener(view -> login());
        findViewById(R.id.btnQRLogin).setOnClickListener(v -> qrCodeLogin());

        // The saved set is copied into a list for the adapter, so the dropdown order follows the
        // set's iteration order.
        ArrayList<String> arrayList = new ArrayList<>(AppApplication.getInstance().getStringSet(Constants.SERVER_LIST, new ArraySet<>()));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, arrayList);

        etServerUrl.setAdapter(arrayAdapter);
        // Opening the dropdown on focus lists the saved servers without the user typing anything.
        etServerUrl.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etServerUrl.showDropDown();
            }
        });

        String lastServerUrl = AppApplication.getInstance().getString(Constants.LAST_SERVER_URL);
        // With a saved last server, the URL is prefilled and its input hidden behind the checkbox;
        // checking the box shows the input and focuses it. Without one, the input is shown and the
        // checkbox hidden.
        if (lastServerUrl != null && !lastServerUrl.isEmpty()){
            etServerUrl.setText(lastServerUrl);
            oldServerURL = lastServerUrl;
            tlServerUrl.setVisibility(View.GONE);
            cbChangeServerUrl.setVisibility(View.VISIBLE);
            cbChangeServerUrl.setChecked(false);
            cbChangeServerUrl.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    tlServerUrl.setVisibility(View.VISIBLE);
                    etServerUrl.requestFocus();
                }
                else {
                    tlServerUrl.setVisibility(View.GONE);
                }
            });
        }
        else{
            tlServerUrl.setVisibility(View.VISIBLE);
            cbChangeServerUrl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a local user with id and driver id -1 and makes no network call. Its permissions
     * allow only the test home screen and the barcode and RFID test menu entries.
     */
    private void loginAsGuest() {
        user = new UserItem();
        user.setId(-1);
        user.setDriverId(-1);
        user.setUser(getString(R.string.guest));
        user.setCompany(getString(R.string.lormelor));
        user.setLogo("");
        user.setLogoDark("");
        user.setLogoLight("");
        user.setToken(getString(R.string.lormelor));
        user.setOfflineDatabase(false);

        PermissionItem permission = new PermissionItem();
        permission.setMain("TestHomeFragment");
        permission.getMenu().add("BarcodeTestFragment");
        permission.getMenu().add("RFIDTestFragment");

        user.setPermissions(permission);
        // The guest token is stored like a real one, and goMainMenu still runs its user and server
        // comparison.
        AppApplication.getInstance().putString(Constants.TOKEN, user.getToken());
        goMainMenu();
    }

    private void login() {
        // Returns silently if any field has no text object, so nothing is validated or sent.
        if (etServerUrl.getText() == null || etUsername.getText() == null || etPassword.getText() == null)
            return;

        // Clears errors from an earlier attempt so only the current problem is shown.
        tlServerUrl.setError(null);
        tlUsername.setError(null);
        tlPassword.setError(null);

        String serverUrl = etServerUrl.getText().toString();
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        // Checks run in the order password, username, server URL, and the first empty field gets
        // the error and focus. With all three empty, only the password error appears.
        if (password.equals("")) {
            tlPassword.setError(getString(R.string.empty_password));
            etPassword.requestFocus();
            return;
        }

        if (username.equals("")) {
            tlUsername.setError(getString(R.string.empty_username));
            etUsername.requestFocus();
            return;
        }

        if (serverUrl.equals("")) {
            tlServerUrl.setError(getString(R.string.empty_server_url));
            etServerUrl.requestFocus();
            return;
        }

        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "http://".concat(serverUrl);
        }

        // The URL becomes the API URL and is added to the server list and saved as the last server
        // before the request is sent, so it is remembered even if the login then fails.
        AppApplication.getInstance().setApiUrl(serverUrl);
        Set<String> serverList = AppApplication.getInstance().getStringSet(Constants.SERVER_LIST, new ArraySet<>());
        serverList.add(serverUrl);
        AppApplication.getInstance().putStringSet(Constants.SERVER_LIST, serverList);
        AppApplication.getInstance().putString(Constants.LAST_SERVER_URL, serverUrl);

        // Username first, then password; the request is sent as HttpType.TOKEN to the server URL
        // joined with APIHelper.Login.
        List<String> postParams = new ArrayList<>();
        postParams.add(username);
        postParams.add(password);

        Login(DoInBackgroundMethod(serverUrl + APIHelper.Login, HttpType.TOKEN, postParams, ""));
    }

    /**
     * On success, the response JSON is parsed into the user. A non-empty token is saved as TOKEN,
     * and the previous user's token (or an empty string) is saved as OLD_TOKEN before the server
     * settings are fetched. A parse failure logs the error, goes back to the login screen and
     * shows the token message. A request failure shows the returned title and message.
     */
    private void Login(final DoInBackgroundModel doInBackgroundModel) {
        TaskRunner taskRunner = new TaskRunner();
        NetworkTask2 networkTask2 = new NetworkTask2(this, true, getString(R.string.please_wait_for_login),
                item -> {
                    try {
                        user = new Gson().fromJson(item.getJsonObject().toString(), UserItem.class);
                        if (!TextUtils.isEmpty(user.getToken())) {
                            AppApplication.getInstance().putString(Constants.TOKEN, user.getToken());
                            oldUser = AppApplication.getInstance().getCurrentUser();
                            if (oldUser != null && oldUser.getToken() != null) {
                                AppApplication.getInstance().putString(Constants.OLD_TOKEN, oldUser.getToken());
                            } else {
                                AppApplication.getInstance().putString(Constants.OLD_TOKEN, "");
                            }
                            checkServerItems();
                        } else {
                            ShowMessageSnackBar(getString(R.string.can_not_take_token));
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLogData(ex);
                        IntentToLoginActivity();
                        ShowMessageSnackBar(getString(R.string.can_not_take_token));
                    }
                },
                item -> ShowMessageSnackBarWithAction(item.title, item.message));
        networkTask2.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask2);
    }

    /**
     * Used after a QR login to confirm the scanned token with a GET on the token endpoint of the
     * current API URL.
     */
    private void checkToken() {
        CheckToken(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Token,
                HttpType.GET,
                ""));
    }

    private void CheckToken(final DoInBackgroundModel doInBackgroundModel) {
        TaskRunner taskRunner = new TaskRunner();
        NetworkTask2 networkTask2 = new NetworkTask2(this, true, getString(R.string.please_wait_for_token),
                item -> {
                    try{
                        // The response is not expected to carry a token, so the user's token is
                        // taken from the access token already stored, and OLD_TOKEN is written
                        // before TOKEN is stored again.
                        user = new Gson().fromJson(item.getJsonObject().toString(), UserItem.class);
                        user.setToken(AppApplication.getInstance().getAccessToken());
                        if (!TextUtils.isEmpty(user.getToken())) {
                            oldUser = AppApplication.getInstance().getCurrentUser();
                            if (oldUser != null && oldUser.getToken() != null) {
                                AppApplication.getInstance().putString(Constants.OLD_TOKEN, oldUser.getToken());
                            } else {
                                AppApplication.getInstance().putString(Constants.OLD_TOKEN, "");
                            }
                            AppApplication.getInstance().putString(Constants.TOKEN, user.getToken());
                            checkServerItems();
                        } else {
                            ShowMessageSnackBar(getString(R.string.can_not_take_token));
                        }
                    }
                    catch (Exception ex) {
                        LogHelper.writeLogData(ex);
                        IntentToLoginActivity();
                    }

                },
                item -> {
                    IntentToLoginActivity();
                    ShowMessageSnackBarWithAction(item.title, item.message);
                });
        networkTask2.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask2);
    }

    /**
     * Last request of the chain; its handler always ends in goMainMenu, whether the request
     * succeeds, fails or cannot be parsed.
     */
    private void checkServerItems() {
        CheckServerItems(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Server,
                HttpType.GET,
                ""));
    }

    private void CheckServerItems(final DoInBackgroundModel doInBackgroundModel) {
        TaskRunner taskRunner = new TaskRunner();
        NetworkTask2 networkTask2 = new NetworkTask2(this, true, getString(R.string.please_wait_for_server),
                item -> {
                    try {
                        JSONObject data = item.getJsonObject();

                        // "key" takes precedence over "public_key"; both are stored as
                        // TOKEN_SECRET. When neither is present, the stored value is left as it
                        // was.
                        if (data.has("key")) {
                            String token = data.getString("key");
                            AppApplication.getInstance().putString(Constants.TOKEN_SECRET, token);
                        }
                        else if(data.has("public_key")){
                            String token = data.getString("public_key");
                            AppApplication.getInstance().putString(Constants.TOKEN_SECRET, token);
                        }

                        if (data.has(Constants.MASTER_PASSWORD)) {
                            String masterPassword = data.getString(Constants.MASTER_PASSWORD);
                            AppApplication.getInstance().putString(Constants.MASTER_PASSWORD, masterPassword);
                        }

                        // Each setting is optional and applied only when present, so a missing
                        // field keeps the user's or the preference's previous value.
                        if (data.has("company")) {
                            String component = data.getString("company");
                            user.setCompany(component);
                        }

                        if (data.has("offlinedatabase")) {
                            boolean offline = data.getBoolean("offlinedatabase");
                            user.setOfflineDatabase(offline);
                        }
                        if (data.has("logo")) {
                            String logo = data.getString("logo");
                            user.setLogo(logo);
                        }
                        if (data.has("logolight")) {
                            String logolight = data.getString("logolight");
                            user.setLogoLight(logolight);
                        }

                        // "logodark" is preferred, with "logo_on_dark" as the fallback name for
                        // the same dark logo.
                        if (data.has("logodark")) {
                            String logodark = data.getString("logodark");
                            user.setLogoDark(logodark);
                        } else if (data.has("logo_on_dark")) {
                            String logodark = data.getString("logo_on_dark");
                            user.setLogoDark(logodark);
                        }

                        if (data.has(Constants.PORTAL_VERSION)) {
                            AppApplication.getInstance().putString(Constants.PORTAL_VERSION, data.getString(Constants.PORTAL_VERSION));
                        }

                        if (data.has(Constants.PRINT_TYPE)) {
                            AppApplication.getInstance().putString(Constants.PRINT_TYPE, data.getString(Constants.PRINT_TYPE));
                        }

                        if (data.has(Constants.AMOUNT_PRINT_TYPE)) {
                            // This flag arrives as text and is stored true only for "t" in any
                            // case, so "T" is true and "true" or "1" is false.
                            AppApplication.getInstance().putBoolean(Constants.AMOUNT_PRINT_TYPE, data.getString(Constants.AMOUNT_PRINT_TYPE).equalsIgnoreCase("t"));
                        }

                        if(data.has(Constants.IS_SHOWING_ALL_BARCODE)){
                            AppApplication.getInstance().putString(Constants.IS_SHOWING_ALL_BARCODE, data.getString(Constants.IS_SHOWING_ALL_BARCODE));
                        }

                        if(data.has(Constants.IS_SHOW_CUSTOMER_ID)){
                            // Unlike the text flags, this one is read as a JSON boolean, and
                            // getBoolean throws for other values, which lands in the catch below.
                            AppApplication.getInstance().putBoolean(Constants.IS_SHOW_CUSTOMER_ID, data.getBoolean(Constants.IS_SHOW_CUSTOMER_ID));
                        }

                        // Text flag stored as true only for "t" in any case.
                        if(data.has("issendmessage")){
                            AppApplication.getInstance().putBoolean("issendmessage", data.getString("issendmessage").equalsIgnoreCase("t"));
                        }

                        goMainMenu();
                    }
                    catch (Exception ex){
                        LogHelper.writeLogData(ex);
                        goMainMenu();
                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                    }
                },
                item -> {
                    goMainMenu();
                    ShowMessageSnackBarWithAction(item.title, item.message);
                });
        networkTask2.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask2);
    }


    // Local route data is synced first when the user or the server has changed
    private void goMainMenu() {
        // With no previous user or no driver id, nothing is synced: the app navigates right away
        // and clears OLD_TOKEN.
        if (oldUser == null || oldUser.getDriverId() == null) {
            navigate();
            AppApplication.getInstance().putString(Constants.OLD_TOKEN, "");
            return;
        }

        // Example: previous id 7 and new id 9 trigger a sync. With the same id, a sync still runs
        // when the API URL differs from oldServerURL; only the same user on the same server goes
        // straight on.
        if (oldUser.getId() != user.getId())
            getAllRouteDataFromLocal();
        else {
            if (!AppApplication.getInstance().getApiUrl().equals(oldServerURL))
                getAllRouteDataFromLocal();
            else {
                navigate();
                AppApplication.getInstance().putString(Constants.OLD_TOKEN, "");
            }
        }
    }

    /**
     * Publishes the user to the application, starts auto connect and replaces this screen with
     * MainActivity, so back does not return here.
     */
    private void navigate(){
        AppApplication.getInstance().setUser(user);
        AppApplication.getInstance().startAutoConnect();
        IntentToActivity(MainActivity.class);
        finish();
    }

    private void qrCodeLogin() {
        QRCodeScanner qrCodeScanner = new QRCodeScannerImpl();
        List<String> barcodeList = new ArrayList<>();
        // Restricts the scanner to QR codes.
        barcodeList.add("QR_CODE");
        IntentIntegrator intentIntegrator = qrCodeScanner.startQRCodeScan(this, barcodeList, true, getString(R.string.barcode_read_message));

        activityLauncher.launch(intentIntegrator.createScanIntent(),
                result -> {
                    // Null contents mean the scan was cancelled or read nothing, which is reported
                    // as no data.
                    IntentResult intentResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, result.getResultCode(), result.getData());
                    if (intentResult != null) {
                        if (intentResult.getContents() == null)
                            ShowMessageSnackBar(getString(R.string.no_data));
                        else {
                            Uri uri = Uri.parse(intentResult.getContents());
                            if (uri.getScheme() == null || uri.getHost() == null || uri.getQueryParameter("t") == null)
                                ShowMessageSnackBar(getString(R.string.format_error));
                            else {

                                //uri.getQueryParameter returns decoded url
                                String jwt = uri.getQueryParameter("t");
                                Uri baseUri = uri.buildUpon().clearQuery().build();
                                // The scanned token and base URL are stored and the base is added
                                // to the server list, but LAST_SERVER_URL is left unchanged here.
                                // checkToken then confirms the token.
                                AppApplication.getInstance().putString(Constants.TOKEN, jwt);
                                AppApplication.getInstance().setApiUrl(baseUri.toString());
                                Set<String> serverList = AppApplication.getInstance().getStringSet(Constants.SERVER_LIST, new ArraySet<>());
                                serverList.add(baseUri.toString());
                                AppApplication.getInstance().putStringSet(Constants.SERVER_LIST, serverList);
                                checkToken();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Both reads run on the io scheduler and are zipped into one pair. The first is a JSON object
     * of routes, interruptions, locations and containers for the stored current user (id -1 when
     * there is none); the second is the interrupted-video map. Results are handled on the main
     * thread.
     */
    private void getAllRouteDataFromLocal() {
        showLoading();
        Disposable disposable = Single.zip(
                Single.fromCallable(() -> {
                    UserItem userItem = AppApplication.getInstance().getCurrentUser();
                    return ConverterHelper.getAllRouteData(userItem == null ? -1 : userItem.getId(),
                            databaseHelper.getAllRoutes(),
                            databaseHelper.getAllInterrupted(),
                            databaseHelper.getAllLocation(),
                            databaseHelper.getAllContainerItems());
                }),
                Single.fromCallable(() -> databaseHelper.getAllInterruptedVideoData()),
                (first, second) -> new Pair<>(first, second))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // With nothing to upload, the app navigates at once. Otherwise the data is
                    // posted to the old server's upsert endpoint, because it was recorded against
                    // that server.
                    if (isRouteDataEmpty(data.first)) {
                        navigate();
                        hideLoading();
                    } else
                        synchronizationRouteData(DoInBackgroundMethod(oldServerURL + APIHelper.UpSertAllRoutes, HttpType.POST, data.first.toString()));
                    // Interrupted videos go to the current API URL and are started alongside the
                    // route upload, not after it.
                    if (!data.second.isEmpty()) {
                        String urlVideo = AppApplication.getInstance().getApiUrl() + APIHelper.setInterruptedVideo;
                        synchronizationVideo(new DoInBackgroundModel(urlVideo, HttpType.VIDEO, data.second), data.second);
                    }
                }, throwable -> {
                    showRouteErrorMessage(false);
                    LogHelper.writeLogData(throwable.getMessage() == null ? "" : throwable.getMessage());
                });
        databaseDisposable.add(disposable);
    }

    /**
     * Route data counts as empty only when all four arrays are empty. A missing array throws
     * JSONException and is treated as empty too.
     */
    private boolean isRouteDataEmpty(JSONObject data) {
        boolean routesEmpty, containersEmpty, logsEmpty, interruptsEmpty;
        try {
            routesEmpty = data.getJSONArray("allroutes").length() == 0;
            containersEmpty = data.getJSONArray("allcontainers").length() == 0;
            logsEmpty = data.getJSONArray("alllogs").length() == 0;
            interruptsEmpty = data.getJSONArray("allinterrupts").length() == 0;
        } catch (JSONException e) {
            return true;
        }
        return routesEmpty && containersEmpty && logsEmpty && interruptsEmpty;
    }

    /**
     * On upload success, local route data is deleted, and navigation happens only when that
     * deletion reports true. A false result or an error shows the sync error and returns to login.
     */
    private void synchronizationRouteData(DoInBackgroundModel model) {
        NetworkTask2 networkTask2 = new NetworkTask2(this, false,
                item -> {
                    try {
                        SyncHelper.getInstance().deleteAllRouteData().subscribe(res -> {
                                    if (res) {
                                        navigate();
                                        AppApplication.getInstance().putString(Constants.OLD_TOKEN, "");
                                        hideLoading();
                                    } else showRouteErrorMessage(false);
                                }, throwable -> showRouteErrorMessage(false)
                        );
                    } catch (Exception ex) {
                        ShowMessageSnackBar(getString(R.string.route_sync_error_in_server));
                        LogHelper.writeLogData(ex);
                    }
                },
                item -> {
                    ShowMessageSnackBarWithAction(item.title, item.message);
                    IntentToLoginActivity();
                });

        // Each upload runs its task on a new HandlerThread.
        TaskRunner taskRunner = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
        networkTask2.setParams(model);
        taskRunner.executeAsync(networkTask2);
    }

    /**
     * On upload success, each recorded media file URI is deleted and the interrupted-video table
     * is cleared on the io scheduler. The result is only logged on error and does not affect
     * navigation.
     */
    private void synchronizationVideo(final DoInBackgroundModel model, final Map<String, String> videoData) {
        NetworkTask2 networkTask2 = new NetworkTask2(this, true,
                getString(R.string.routes_are_loading_please_wait),
                item -> {
                    try {
                        Disposable disposable = Single.fromCallable(() -> {
                                    boolean isMediaFileDeleted = false;

                                    for (String itemUri : videoData.values())
                                        isMediaFileDeleted = VideoExtension.deleteMediaFile(LoginActivity.this, Uri.parse(itemUri));

                                    databaseHelper.deleteAllInterruptedVideo();

                                    return isMediaFileDeleted;
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(response -> {},
                                        throwable -> LogHelper.writeLogData(throwable.getMessage() == null ? "" : throwable.getMessage()));
                        databaseDisposable.add(disposable);
                    } catch (Exception ex) {
                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                        LogHelper.writeLogData(ex);
                    }
                },
                item -> ShowMessageSnackBarWithAction(item.title, item.message));

        TaskRunner taskRunner = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
        networkTask2.setParams(model);
        taskRunner.executeAsync(networkTask2);
    }

    /**
     * fromServer only picks which message is shown; every call here passes false. The loading
     * dialog is closed and the user is sent back to the login screen.
     */
    private void showRouteErrorMessage(boolean fromServer){
        if (fromServer) ShowMessageSnackBar(getString(R.string.route_sync_error_in_server));
        else ShowMessageSnackBar(getString(R.string.route_sync_error_in_mobile));
        hideLoading();
        IntentToLoginActivity();
    }

    private void showLoading() {
        // The dialog is built once and reused. It cannot be cancelled and spans the full screen
        // width.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(LoginActivity.this);
            loadingDialog.setContentView(R.layout.popup_loading);
            loadingDialog.setCancelable(false);
            if (loadingDialog.getWindow() != null)
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Shows the dialog only when it is not already showing, so repeated calls do not stack.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Safe to call when the dialog was never created or is already dismissed.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending database subscriptions so their callbacks no longer run after the
        // activity is gone.
        databaseDisposable.clear();
    }
}
