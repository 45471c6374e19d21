/*
 * Runs the launch screen: two timers race to start one loading chain, which resolves the launch
 * link, fetches server settings, loads experiments, checks the app version, signs the user in from
 * the first available source and restores a saved order cart before it opens home and finishes.
 * Each step starts the next only from its response callback, so the order is fixed, and a failed
 * network step stops the chain at a message. The boolean fields timerFinished and startRequested
 * guard the start. signedIn is set only by a successful code authorization and decides whether
 * proceedToHome may add a reservation or cart link. On first launch the activity also records the
 * install referrer.
 */
package com.galtadex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.installreferrer.api.ReferrerDetails;
import com.galtadex.R;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.DeviceSupport;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.DeepLinkHandler;
import com.galtadex.core.RecentLocations;
import com.galtadex.core.ReservationRestoreManager;
import com.galtadex.core.SplashLaunchCounter;
import com.galtadex.core.AppUpdateChecker;
import com.galtadex.core.SplashTimer;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.dialog.ExperimentLoader;
import com.galtadex.core.signin.IdTokenFetcher;
import com.galtadex.core.signin.CredentialHelper;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.core.DeviceIds;
import com.galtadex.core.InstallSource;
import com.galtadex.core.InstallReferrerHelper;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.deeplink.DeepLink;
import com.galtadex.model.deeplink.UnknownLink;
import com.galtadex.model.deeplink.ShoppingCartLink;
import com.galtadex.model.experiment.RunningExperiment;
import com.galtadex.model.OrderCart;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.AppSettings;
import com.galtadex.navigation.HomeNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.SearchService;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.networking.CartRestorer;
import com.galtadex.push.TokenRegisterService;
import com.galtadex.service.SplashTimerService;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.PreparingRestaurantView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final String logTag = SplashActivity.class.getSimpleName();

    private PermanentMessageView permanentMessageView;
    private ProgressBar progressBar;
    private PreparingRestaurantView preparingRestaurantView;
    private ImageView backgroundImage;
    /**
     * Read only in checkVersionAndSignIn when it picks a sign-in source; it is set from outside
     * through setAuthorizationCode, so it only takes effect if it arrives before the version
     * response.
     */
    private String authorizationCode;

    /**
     * Becomes true only after authorizeWithCode succeeds; proceedToHome needs it before it turns a
     * saved reservation or cart into the link to open.
     */
    private boolean signedIn = false;
    /**
     * Marks that a timer has fired; startRequested below is set by startLoading so that later
     * timer callbacks do nothing.
     */
    private boolean timerFinished = false;
    private boolean startRequested = false;

    /**
     * Listens for the service's broadcast; it is registered in onStart and unregistered in onStop.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimerFinished();
        }
    };

    /**
     * Receives the ID token requested when the user signed in with Google; an empty or null token
     * skips sign-in and goes straight on to home.
     */
    private IdTokenFetcher.TokenCallback googleIdTokenListener = new IdTokenFetcher.TokenCallback(){

        @Override
        public void onToken(String token) {
            hideLoading();
            if(token == null || token.trim().length()<=0){
                checkLocationAndProceed();
                return;
            }
            signInWithGoogle(token);
        }

    };

    /**
     * Receives the credentials saved on the device; if either part is null or blank, sign-in is
     * skipped rather than attempted with partial data.
     */
    private CredentialHelper.CredentialReceiver savedCredentialReceiver = new CredentialHelper.CredentialReceiver(){

        @Override
        public void onCredentialResult(String userName, String token) {
            hideLoading();
            if(userName == null || userName.trim().length()<=0 || token==null || token.trim().length()<=0){
                checkLocationAndProceed();
                return;
            }
            // Device credentials go through the same login path as saved ones, with logSignIn
            // false, so no sign-in event is tracked for them.
            signInWithCredentials(userName, token, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity shows a message and finishes; the return
        // keeps the view lookups below from running without a layout.
        try{
            setContentView(R.layout.activity_splash);
        }catch (Exception e){
            showMessage("Please reinstall the app from the Google Play Store.");
            finish();
            return;
        }

        // Increment launch count...
        SplashLaunchCounter.incrementLaunchCount();

        if(getSupportActionBar() != null){getSupportActionBar().hide();}
        backgroundImage = findViewById(R.id.backgroundIV);
        preparingRestaurantView = findViewById(R.id.preparingRestaurantView);
        permanentMessageView = findViewById(R.id.permanentMessageView);
        progressBar = findViewById(R.id.horizontalProgressBar);

        // The progress bar starts with its drawable transparent; showLoading tints it white again.
        hideLoading();

        // The splash image shows at once; the home background replaces it after the first layout
        // pass.
        DrawableTinter.loadImage(R.drawable.bg_image_splash, backgroundImage);
        permanentMessageView.setMessageTextColor(Color.WHITE);
        // Alpha 0x7F over black gives a roughly half-transparent dark strip behind the white
        // message text.
        permanentMessageView.setBackgroundColor(Color.parseColor("#7F000000"));

        // Tint the background once the layout has been drawn, then stop listening.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                try{
                    // Runs after layout, when backgroundImage has a size for the resized load. The
                    // listener is removed only after the load succeeds, so a load that throws is
                    // tried again on the next layout pass.
                    DrawableTinter.loadImageResized(R.drawable.bg_image_home, backgroundImage);
                    getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }catch(Exception e){e.printStackTrace();}
            }
        });

        // Get install referrer on the first launch.
        if(SplashLaunchCounter.isFirstLaunch()){
            // isFirstLaunch is read here after the launch count was already incremented earlier in
            // this onCreate.
            DeviceIds.saveInstallationDate();
            InstallReferrerHelper.fetchInstallReferrer(this, new InstallReferrerHelper.ReferrerCallback() {
                @Override
                public void onReferrerReceived(ReferrerDetails response) {
                    try{
                        // Checked again inside the callback because the referrer arrives
                        // asynchronously; a null response records nothing.
                        if(SplashLaunchCounter.isFirstLaunch() && response != null){
                            String referrerString = response.getInstallReferrer();
                            if(referrerString != null && referrerString.trim().length() > 0){
                                // The raw referrer is tracked only when it is non-blank.
                                PiwikTracker.trackEvent("install_referrer", referrerString, null);
                            }

                            // Store install source if present in the referrer.
                            String utmCampaignValue = InstallReferrerHelper.getReferrerParam(response, "utm_campaign");
                            String campaignIdValue = InstallReferrerHelper.getReferrerParam(response, "campaignid");
                            // utm_campaign wins when both parameters are present. A campaignid
                            // value is stored with its parameter name, so campaignid 123 is saved
                            // as "campaignid=123" and the two sources stay apart.
                            if(utmCampaignValue != null && utmCampaignValue.trim().length() > 0){
                                InstallSource.saveInstallationSource(utmCampaignValue);
                            }
                            else if(campaignIdValue != null && campaignIdValue.trim().length() > 0){
                                InstallSource.saveInstallationSource("campaignid="+ campaignIdValue);
                            }
                        }
                    }catch(Exception e){e.printStackTrace();}
                }
            });
        }
        // Check for updates
        AppUpdateChecker.checkForUpdates(this);

        // Device support message
        DeviceSupport.initCheckout(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start the splash timer service and listen for its broadcast.
        try {
            // The receiver is registered before the service starts, so a broadcast the service
            // sends is not missed. A failure here is only logged, and the SplashTimer below can
            // still start loading.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                    .registerReceiver(timerReceiver, new IntentFilter("SplashTimerService_Action"));
            SplashTimerService.start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second timer also triggers loading; whichever finishes first starts it.
        new SplashTimer(this, new SplashTimer.Callback() {
            @Override
            public void onFinished() {
                // onStart runs again each time the activity returns to the foreground, so a new
                // timer is made each time; startRequested keeps the chain from starting twice.
                onTimerFinished();
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(timerReceiver);
        }catch(Exception e){e.printStackTrace();}
    }

    private void onTimerFinished(){
        // Either timer may call this; the first call starts loading and later calls find
        // startRequested set.
        timerFinished = true;
        if(isReadyToContinue()){
            startLoading();
        }
    }

    private boolean isReadyToContinue(){
        // On the first timer, timerFinished is true and startRequested is false, so this gives
        // true; once startLoading sets startRequested, the second timer's call gets false.
        return timerFinished && !startRequested;
    }

    private void startLoading(){
        // Set before the link handler runs, so a timer firing while it works cannot start a second
        // chain.
        startRequested = true;
        // The launch intent's link is resolved first, so a sign-in code it carries is known when
        // the session is resolved.
        new DeepLinkHandler(this, new DeepLinkHandler.DeepLinkCallback() {
            @Override
            public void onComplete() {
                fetchConfig();
            }
        }).start();
    }

    private void fetchConfig() {
        // Hides any message left by an earlier attempt, since the retry button calls this method
        // again.
        permanentMessageView.setVisibility(View.GONE);
        ApiRequests.getSettings(new ResponseHandler(SplashActivity.this) {
            @Override
            public void onResponse(JSONObject response, int responseCode, String message,
                                   ApiCall<ResponseHandler> apiCall) {
                // A response code of -1 counts as a connection problem and offers a retry that
                // re-runs only this step. Any other code except 1 shows the server message, or
                // "Error!" when it is blank, with no retry, so the chain stops there.
                if(responseCode == -1){
                    permanentMessageView.setVisibility(View.VISIBLE);
                    permanentMessageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fetchConfig();
                        }
                    });
                }
                else if(responseCode != 1){
                    permanentMessageView.setVisibility(View.VISIBLE);
                    permanentMessageView.setMessage((message!=null && message.trim().length() > 0) ? message : "Error!");
                }
                else{
                    // The parsed settings replace App's shared settings before experiments load,
                    // so later steps read the new values.
                    App.getInstance().settings = AppSettings.fromJson(response);
                    loadExperiments();
                }
            }
        });
    }

    private void loadExperiments(){
        ArrayList<RunningExperiment> runningExperimentList = new ArrayList<>();
        // One running experiment is requested; sign-in continues only from the loader's completion
        // callback.
        runningExperimentList.add(new RunningExperiment(4));
        ExperimentLoader.loadRunningExperiments(this, runningExperimentList, new ExperimentLoader.LoadCallback() {
            @Override
            public void onComplete() {
                checkVersionAndSignIn();
            }
        });
    }

    private void checkVersionAndSignIn() {
        // Clears any earlier error because the retry button re-enters here.
        permanentMessageView.setVisibility(View.GONE);
        ApiRequests.getVersion(new ResponseHandler(SplashActivity.this) {
            @Override
            public void onResponse(JSONObject response, int responseCode, String message,
                                   ApiCall<ResponseHandler> apiCall) {
                if(responseCode == -1){
                    permanentMessageView.setVisibility(View.VISIBLE);
                    permanentMessageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkVersionAndSignIn();
                        }
                    });
                }
                else if(responseCode != 1){
                    permanentMessageView.setVisibility(View.VISIBLE);
                    permanentMessageView.setMessage((message!=null && message.trim().length() > 0) ? message : "Error!");
                }
                else{
                    // Good response: check whether an upgrade is required, otherwise sign in
                    // with whatever credentials are available.
                    if(App.getInstance().updateInfo != null && App.getInstance().updateInfo.isUpgradeRequired()){
                        DialogHelper.showUpgradeRequiredDialog(SplashActivity.this);
                    }
                    else{
                        String savedUserName = BusinessEntityUtils.getSavedUserName();
                        String savedPassword = BusinessEntityUtils.getSavedPassword();
                        String savedFacebookUserId = BusinessEntityUtils.getSavedFacebookUserId();
                        boolean signedInWithGoogle = BusinessEntityUtils.isLoggedInWithGoogle();
                        // Sign-in sources are tried in fixed priority: saved credentials, saved
                        // Facebook user, Google sign-in, the authorization code given at startup,
                        // and finally a credential request. Only the first one present is used.
                        if(savedUserName != null && savedUserName.trim().length()>0 && savedPassword != null && savedPassword.trim().length()>0){
                            // Sign in or verify with the remote server
                            signInWithCredentials(savedUserName, savedPassword, false);
                        }
                        else if(savedFacebookUserId != null && savedFacebookUserId.trim().length() > 0){
                            // Sign in with the saved Facebook user
                            signInWithFacebook(savedFacebookUserId);
                        }
                        else if(signedInWithGoogle){
                            // Request the ID token and use it to sign in
                            showLoading(null);
                            // googleIdTokenListener hides the loading tint first, then either
                            // signs in or goes on unsigned when the token is blank.
                            IdTokenFetcher.requestIdToken2(googleIdTokenListener);
                        }
                        else if(authorizationCode != null && authorizationCode.trim().length()>0){
                            // A code was given on startup. We'll use that code to authorize...
                            authorizeWithCode(authorizationCode);
                        }
                        else{
                            // Request the credentials saved on the device, in case we have them
                            showLoading(null);
                            // Every branch of this choice ends in checkLocationAndProceed,
                            // directly or through a sign-in call, so the user reaches home
                            // whichever source is used.
                            CredentialHelper.request(savedCredentialReceiver);
                        }
                    }
                }
            }
        });
    }

    /**
     * Goes on to checkLocationAndProceed whatever the response code, so a failed login still
     * reaches home. Only when logSignIn is true, which happens on the code-authorization path, is
     * the result tracked, as a success event or as an error event whose JSON carries the server
     * message and the method.
     */
    private void signInWithCredentials(String userName, String token, final boolean logSignIn){
        permanentMessageView.setVisibility(View.GONE);
        ApiRequests.login(userName, token, new ResponseHandler(SplashActivity.this){
            @Override
            public void onResponse(JSONObject response, int responseCode, String message, ApiCall<ResponseHandler> apiCall) {
                if(logSignIn){
                    if(responseCode == 1){
                        PiwikTracker.trackEvent("sign_in", "success", "email_quick_link");
                    }
                    else {
                        try{
                            PiwikTracker.trackEvent("sign_in", "error", new JSONObject()
                                    .put("error_type", "Sign in failed: "+ message)
                                    .put("method", "email_quick_link").toString());
                        }catch(Exception e1){e1.printStackTrace();}
                    }
                }
                checkLocationAndProceed();
            }
        });
    }

    /**
     * The response is not checked; success or failure, the chain continues.
     */
    private void signInWithFacebook(String facebookUserId){
        permanentMessageView.setVisibility(View.GONE);
        ApiRequests.loginFacebook(facebookUserId, new ResponseHandler(SplashActivity.this){
            @Override
            public void onResponse(JSONObject response, int responseCode, String message, ApiCall<ResponseHandler> apiCall) {
                checkLocationAndProceed();
            }
        });
    }

    /**
     * Like the Facebook path, this ignores the response and always continues.
     */
    private void signInWithGoogle(String token){
        permanentMessageView.setVisibility(View.GONE);
        ApiRequests.loginGoogle(token, new ResponseHandler(SplashActivity.this){
            @Override
            public void onResponse(JSONObject response, int responseCode, String message, ApiCall<ResponseHandler> apiCall) {
                checkLocationAndProceed();
            }
        });
    }

    /**
     * On failure it tracks an error and continues without signing in. On success it marks signedIn
     * and asks the cart to restore, then logs in with the UserName and Token from the response
     * when both are non-blank, and continues directly otherwise.
     */
    private void authorizeWithCode(String code){
        permanentMessageView.setVisibility(View.GONE);
        ApiRequests.authenticateCode(code, new ResponseHandler(SplashActivity.this){
            @Override
            public void onResponse(JSONObject response, int responseCode, String message, ApiCall<ResponseHandler> apiCall) {
                if(responseCode != 1){
                    // Authorization failed: log the error and continue
                    try{
                        PiwikTracker.trackEvent("sign_in", "error", new JSONObject()
                                .put("error_type", "Code authorization failed: "+ message)
                                .put("method", "email_quick_link").toString());
                    }catch(Exception e1){e1.printStackTrace();}
                    checkLocationAndProceed();
                }
                else{
                    // Let's sign in with the returned credentials, and proceed!
                    signedIn = true;
                    ShoppingCart.getInstance().requestRestore();
                    // signedIn stays true even when the response lacks credentials and the login
                    // below is skipped.
                    String userName = JsonUtils.getStringOrDefault(response, "UserName", null);
                    String token = JsonUtils.getStringOrDefault(response, "Token", null);
                    if(userName == null || userName.trim().length() <= 0 || token == null || token.trim().length() <= 0){
                        checkLocationAndProceed();
                    }
                    else{
                        signInWithCredentials(userName, token, true);
                    }
                }
            }
        });
    }

    /**
     * Restores a valid order cart before leaving. Restored, failed and network-error outcomes all
     * lead to proceedToHome, so a restore problem never blocks the user; an invalid cart skips the
     * request entirely.
     */
    private void checkLocationAndProceed(){
        if(OrderCart.isValid()){
            CartRestorer.restore(SplashActivity.this, false, new CartRestorer.RestoreCallback() {
                @Override
                public void onRestored() {
                    proceedToHome();
                }

                @Override
                public void onRestoreFailed() {
                    proceedToHome();
                }

                @Override
                public void onNetworkError() {
                    proceedToHome();
                }
            });
        }
        else{
            proceedToHome();
        }
    }

    @Override
    public void showLoading(String message) {
        try{
            // Only recolours the indeterminate drawable white; the message is not shown anywhere,
            // and hideLoading turns the same drawable transparent.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                    PorterDuff.Mode.SRC_IN);
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void showLoading(String message, boolean ignored) {
        // The boolean is discarded, so this behaves exactly like the one-argument form.
        showLoading(message);
    }

    @Override
    public void hideLoading() {
        try{
            progressBar.getIndeterminateDrawable().setColorFilter(Color.TRANSPARENT,
                    PorterDuff.Mode.SRC_IN);
        }catch(Exception e){e.printStackTrace();}
    }

    public void showPreparingRestaurant(String restaurantName){
        // A null or blank name leaves the view as it was.
        if(restaurantName != null && restaurantName.trim().length() > 0){
            preparingRestaurantView.setRestaurantName(restaurantName);
            preparingRestaurantView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only has an effect if called before checkVersionAndSignIn picks a sign-in source.
     */
    public void setAuthorizationCode(String code){
        authorizationCode = code;
    }

    private void proceedToHome(){
        // A saved reservation or a non-empty cart becomes the link to open only when there is no
        // usable link, the code authorization in this run succeeded, and App reports a logged-in
        // user. A reservation path takes precedence over the cart.
        if((App.getInstance().getDeepLink() == null || App.getInstance().getDeepLink() instanceof UnknownLink) && signedIn && App.getInstance().isLoggedIn()){
            String savedReservationPath = ReservationRestoreManager.getReservationPath();
            if(savedReservationPath != null && savedReservationPath.trim().length() > 0){
                App.getInstance().setDeepLink(DeepLink.parseSimple(savedReservationPath));
            }
            else if(!ShoppingCart.getInstance().isCartEmpty()){
                App.getInstance().setDeepLink(new ShoppingCartLink());
            }
        }

        if(App.getInstance().isLoggedIn()){
            // Push token registration runs for any logged-in user, whatever the sign-in source
            // was.
            TokenRegisterService.start(SplashActivity.this);
        }

        try{
            // When a search is in progress, the most recent location becomes the search location;
            // a null location leaves it unchanged, and errors are only logged.
            if(SearchService.isInProgress()){
                SearchLocation loc = RecentLocations.getLastLocation();
                if(loc != null){
                    App.getInstance().setSearchLocation(loc);
                }
            }
        }catch(Exception e){e.printStackTrace();}

        // Home opens before finish so the splash screen does not stay behind it; the fade
        // transition is applied after finish and only on non-tablet devices.
        HomeNavigator.openHome(this);
        finish();
        if(DeviceInfo.isNotTablet()){
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
