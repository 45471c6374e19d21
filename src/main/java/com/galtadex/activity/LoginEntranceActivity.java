/*
 * Offers the sign-in choices (email quick link, Facebook, Google, and email with password) and
 * finishes with RESULT_OK once any of them signs the user in. A social sign-in first tries to log
 * in with the fetched profile. If the server answers with response code 5, the profile gets a
 * generated password, is validated, and is registered. The new account is then logged in with its
 * email and that password. The password screen is started with request code 900, and
 * onActivityResult passes its success back to this screen's caller. Facebook is logged out both
 * when the screen is created and when it is destroyed, so each visit starts without a Facebook
 * session.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.UserAccount;
import com.galtadex.model.deeplink.CustomerLink;
import com.galtadex.model.deeplink.DeepLink;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.push.PushNotifications;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.PlayServicesChecker;
import com.galtadex.util.PrivacyNavigator;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMFacebookButton;
import com.galtadex.view.BMGoogleButton;
import com.galtadex.view.LoginEntranceTopView;
import com.galtadex.view.PrivacyPolicyAcceptanceView;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;

import org.json.JSONObject;

/**
 * Social sign-in outcomes arrive through the overridden callbacks from SocialBaseActivity. Each
 * failure is tracked as a "sign_in" error whose label is a JSON string holding error_type and
 * method.
 */
public class LoginEntranceActivity extends SocialBaseActivity {
    private static final String TAG = LoginEntranceActivity.class.getSimpleName();

    private LoginEntranceTopView topView;
    private BMButton emailButton;
    private BMFacebookButton facebookButton;
    private BMGoogleButton googleButton;
    private TextView passwordSignInText;
    private PrivacyPolicyAcceptanceView privacyPolicyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_entrance);

        setScreenTitle("Sign in");

        topView = findViewById(R.id.loginEntranceTopView);
        emailButton = findViewById(R.id.emailBTN);
        facebookButton = findViewById(R.id.facebookBTN);
        googleButton = findViewById(R.id.googleBTN);
        passwordSignInText = findViewById(R.id.signInWithLoginAndPasswordBTN);
        privacyPolicyView = findViewById(R.id.privacyPolicyAcceptanceView);

        // The top view changes its presentation when the login was opened from an add-item
        // context, as reported by LoginNavigator.
        boolean addItemMode = LoginNavigator.isAddItemContext(this);
        topView.setAddItemMode(addItemMode);

        emailButton.setIconWithAutoTint(R.drawable.ic_id_thin);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PiwikTracker.trackEvent("sign_in", "click", "email_quick_link");
                openActivity(LoginWithEmailActivity.class);
            }
        });

        // Only a tracking hook is attached to the Facebook button here; the login result comes
        // back through onFacebookLoginSuccess, onFacebookLoginCancelled or onFacebookError.
        facebookButton.setAnalytics_clickListener(new BMFacebookButton.AnalyticsClickListener() {
            @Override
            public void onClick() {
                PiwikTracker.trackEvent("sign_in", "click", "fb");
            }
        });

        // The Google button is removed from the layout (GONE, not INVISIBLE) when Play Services
        // are unavailable, so the Google callbacks can only fire on devices that have them.
        googleButton.setVisibility(PlayServicesChecker.isPlayServicesAvailable() ? View.VISIBLE : View.GONE);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PiwikTracker.trackEvent("sign_in", "click", "google");
                startGoogleSignIn();
            }
        });

        AppStyles.applyRegularTypeface(passwordSignInText);
        passwordSignInText.setTextColor(AppStyles.COLOR_GREY_MID);
        passwordSignInText.setBackground(AppStyles.createBorderedButtonBackground(Color.TRANSPARENT, AppStyles.COLOR_GREY_MID));
        passwordSignInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PiwikTracker.trackEvent("sign_in", "click", "email_traditional");
                // Request code 900 must match the check in onActivityResult; otherwise a
                // successful password login would not close this screen.
                LoginSignupWithPasswordActivity.start(LoginEntranceActivity.this, 900);
            }
        });

        // Tapping the policy text opens the privacy policy; this view does not gate the sign-in
        // buttons.
        privacyPolicyView.showContinueMessage();
        privacyPolicyView.setListener(new PrivacyPolicyAcceptanceView.PolicyClickListener() {
            @Override
            public void onPolicyClicked() {
                PrivacyNavigator.openPrivacyPolicy(LoginEntranceActivity.this);
            }
        });

        //always log out from Facebook when this screen opens
        LoginManager.getInstance().logOut();

        //get any pending deep link
        DeepLink deepLink = App.getInstance().getDeepLink();
        // Only a CustomerLink deep link is considered. If its email passes validation, the
        // password screen opens immediately with the same request code 900, so its result still
        // closes this screen.
        if(deepLink != null && deepLink instanceof CustomerLink) {
            CustomerLink customerLink = (CustomerLink) deepLink;

            //check if there is a valid email address present in the deep link
            if(EmailValidator.isValidEmail(customerLink.getEmail())) {
                //if there is a valid email, we launch directly the password sign-in / sign-up screen
                LoginSignupWithPasswordActivity.start(this, 900);
            }
        }
    }

    //region --- FACEBOOK CALLBACKS

    @Override
    protected void onFacebookLoginSuccess(LoginResult loginResult) {
        // A successful Facebook login only grants a session; the account is signed in later,
        // inside facebookProfileCallback, once the profile has been fetched.
        fetchUserProfile(facebookProfileCallback);
    }

    @Override
    protected void onFacebookLoginCancelled() {
        PiwikTracker.trackEvent("sign_in", "cancel", "fb");
    }

    @Override
    protected void onFacebookError(FacebookException e) {
        try {
            JSONObject params = new JSONObject();
            params.put("error_type", e.getMessage());
            params.put("method", "fb");
            PiwikTracker.trackEvent("sign_in", "error", params.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        showToast("Oops, Facebook login error!");
    }

    /**
     * A null profile means sign-in cannot continue: the failure is tracked and a toast shown, and
     * no server call is made.
     */
    private UserAccount.OnUserListener facebookProfileCallback = new UserAccount.OnUserListener() {
        @Override
        public void onResult(UserAccount user) {
            if(user != null) {
                loginWithProfile(user, "fb");
            } else {
                try {
                    JSONObject params = new JSONObject();
                    params.put("error_type", "Cannot get Facebook profile info");
                    params.put("method", "fb");
                    PiwikTracker.trackEvent("sign_in", "error", params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showToast("Oops, couldn't get FB profile info");
            }
        }
    };

    //endregion

    //region --- GOOGLE CALLBACKS

    @Override
    protected void onGoogleProfileLoaded(UserAccount user) {
        // Mirrors facebookProfileCallback for Google, with "google" as the method label.
        if(user != null) {
            loginWithProfile(user, "google");
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("error_type", "Cannot get Google profile info");
                params.put("method", "google");
                PiwikTracker.trackEvent("sign_in", "error", params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            showToast("Oops, couldn't get Google profile info");
        }
    }

    @Override
    protected void onGoogleSignInCancelled() {
        PiwikTracker.trackEvent("sign_in", "cancel", "google");
    }

    @Override
    protected void onGoogleSignInFailed() {
        try {
            JSONObject params = new JSONObject();
            params.put("error_type", "Generic error");
            params.put("method", "google");
            PiwikTracker.trackEvent("sign_in", "error", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        showToast("Oops, Google login error!");
    }

    @Override
    protected void onGoogleConnectionFailed(ConnectionResult result) {
        try {
            JSONObject params = new JSONObject();
            // The connection error message from Play Services is embedded in the tracked
            // error_type, prefixed with "Connection failed: ".
            params.put("error_type", "Connection failed: " + result.getErrorMessage());
            params.put("method", "google");
            PiwikTracker.trackEvent("sign_in", "error", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        showToast("Oops, Google connection failed!");
    }

    //endregion

    private void loginWithProfile(final UserAccount user, final String method) {
        // Response code 5 is intercepted before the default handling and turned into registration.
        // Any other code goes to DefaultResponseHandler, which ends in handleSuccess or showError.
        ApiRequests.loginSocialWithRegistration(user, new DefaultResponseHandler(this) {
            @Override
            public void onResponse(JSONObject response, int responseCode, String errorMessage, ApiCall<ResponseHandler> sender) {
                if (responseCode == 5) {
                    if (user != null) {
                        // The generated password becomes the credential that registerWithProfile
                        // sends and that loginWithEmail later uses.
                        user.setPassword(EmailValidator.generatePassword());
                    }

                    String error = UserAccount.validateAccount(user);
                    // Registration goes ahead only when validateAccount returns null or a blank
                    // string; any other text is shown to the user and tracked.
                    if (error != null && error.trim().length() > 0) {
                        showMessage(error);
                        try {
                            JSONObject params = new JSONObject();
                            params.put("error_type", error);
                            params.put("method", method);
                            PiwikTracker.trackEvent("sign_in", "error", params.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        registerWithProfile(user, method);
                    }
                } else {
                    super.onResponse(response, responseCode, errorMessage, sender);
                }
            }

            @Override
            protected void handleSuccess(JSONObject responseData, ApiCall<ResponseHandler> sender) {
                PiwikTracker.trackEvent("sign_in", "success", method);

                // Push registration is reset after each successful login, before the screen closes
                // with RESULT_OK.
                PushNotifications.resetAndRegister(LoginEntranceActivity.this);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void showError(String serverMessage, ApiCall<ResponseHandler> sender) {
                super.showError(serverMessage, sender);

                try {
                    JSONObject params = new JSONObject();
                    params.put("error_type", serverMessage);
                    params.put("method", method);
                    PiwikTracker.trackEvent("sign_in", "error", params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registration alone does not sign in. On success, the email and the password on the same
     * UserAccount object are used to log in, so a "register" success is followed by a separate
     * "sign_in" event.
     */
    private void registerWithProfile(final UserAccount user, final String method) {
        ApiRequests.registerCustomer(user, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject responseData, ApiCall<ResponseHandler> sender) {
                PiwikTracker.trackEvent("register", "success", method);

                if(user != null) {
                    loginWithEmail(user.getEmail(), user.getPassword(), method);
                }
            }

            @Override
            protected void showError(String serverMessage, ApiCall<ResponseHandler> sender) {
                super.showError(serverMessage, sender);

                try {
                    JSONObject params = new JSONObject();
                    params.put("error_type", serverMessage);
                    params.put("method", method);
                    PiwikTracker.trackEvent("register", "error", params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The final step of the social registration path. Success is tracked under the original social
     * method, not as an email login.
     */
    private void loginWithEmail(String email, String password, final String method) {
        ApiRequests.login(email, password, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject responseData, ApiCall<ResponseHandler> sender) {
                PiwikTracker.trackEvent("sign_in", "success", method);

                PushNotifications.resetAndRegister(LoginEntranceActivity.this);

                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void showError(String serverMessage, ApiCall<ResponseHandler> sender) {
                super.showError(serverMessage, sender);

                try {
                    JSONObject params = new JSONObject();
                    params.put("error_type", serverMessage);
                    params.put("method", method);
                    PiwikTracker.trackEvent("sign_in", "error", params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the password screen (request 900) closes this screen; a
        // cancel or any other result leaves it open for another choice.
        if(requestCode == 900) {
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out of Facebook again on destroy, matching the logout done in onCreate.
        LoginManager.getInstance().logOut();
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
