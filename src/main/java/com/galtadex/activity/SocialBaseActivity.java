/*
 * Runs Facebook and Google sign-in for subclasses and turns each outcome into a call on one of the
 * abstract hooks. onCreate must run first: it registers the Facebook login callback and, only when
 * Play Services is available, builds the Google API client. Both sign-in screens return through
 * onActivityResult. That method feeds every result to the Facebook callback manager and handles
 * the Google request code itself. fetchUserProfile turns the current Facebook token into a
 * UserAccount through an asynchronous Graph "me" request.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.util.PlayServicesChecker;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.UserAccount;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

/**
 * Can login with Facebook or Google and retrieve the user info as a UserAccount
 */
public abstract class SocialBaseActivity extends BaseActivity {
    private static final String TAG = SocialBaseActivity.class.getSimpleName();

    /**
     * Tags the Google sign-in screen so onActivityResult can pick out its result among all
     * returning activity results.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 1001;

    /**
     * Created in onCreate and fed every activity result, so the LoginManager callback registered
     * against it can fire.
     */
    private CallbackManager callbackManager;

    /**
     * Stays null when Play Services is unavailable; startGoogleSignIn checks for that and shows an
     * error instead of launching.
     */
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before registerCallback below, which binds the three Facebook
        // outcomes to the abstract hooks.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onFacebookLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                onFacebookLoginCancelled();
            }

            @Override
            public void onError(FacebookException error) {
                onFacebookError(error);
            }
        });
        // Uses the installed Facebook app when possible and falls back to a web login otherwise.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        if (PlayServicesChecker.isPlayServicesAvailable()) {
            // enableAutoManage ties the client's connection to this activity's lifecycle, and
            // connection failures go to onGoogleConnectionFailed. Sign-in asks for an ID token for
            // the server client id, plus email and profile.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            onGoogleConnectionFailed(connectionResult);
                        }
                    }).addApi(Auth.GOOGLE_SIGN_IN_API,
                            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestIdToken(getString(R.string.google_server_client_id))
                                    .requestEmail().requestProfile().build())
                    .build();
        }
    }

    public static boolean hasValidFacebookToken() {
        // True only when a current token exists and has not expired; a missing token gives false
        // without reaching isExpired.
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    /**
     * With no valid token the listener gets null at once and no request is sent. Otherwise a
     * loading indicator shows until the Graph callback runs. That callback builds a UserAccount
     * from the JSON, logs out of Facebook when the result is null, and passes the user or null on.
     * A null listener is allowed on both paths.
     */
    protected void fetchUserProfile(final UserAccount.OnUserListener listener) {
        if (!hasValidFacebookToken()) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        showLoading("Fetching user info...");
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        hideLoading();
                        UserAccount user = UserAccount.fromJson(object);
                        if (user == null) {
                            LoginManager.getInstance().logOut();
                        }
                        if (listener != null) {
                            listener.onResult(user);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Only these four profile fields are requested from the Graph "me" endpoint.
        parameters.putString("fields", "id,email,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Any exception while building or starting the sign-in intent is printed and swallowed, so the
     * caller gets no hook call in that case.
     */
    protected void startGoogleSignIn() {
        try {
            if (googleApiClient != null) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
            } else {
                showError("Oops, error!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            // Google results reach the callback manager as well; the Google branch below still
            // runs on its own.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Google
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            // RESULT_OK alone is not success: a null result, a failed result or a missing account
            // also goes to onGoogleSignInFailed. RESULT_CANCELED goes to onGoogleSignInCancelled,
            // and any other code counts as a failure.
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                    onGoogleProfileLoaded(UserAccount.fromGoogleAccount(result.getSignInAccount()));
                } else {
                    onGoogleSignInFailed();
                }
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    onGoogleSignInCancelled();
                } else {
                    onGoogleSignInFailed();
                }
            }
        }
    }

    protected abstract void onGoogleProfileLoaded(UserAccount user);

    protected abstract void onFacebookError(FacebookException error);

    protected abstract void onFacebookLoginSuccess(LoginResult loginResult);

    protected abstract void onFacebookLoginCancelled();

    protected abstract void onGoogleConnectionFailed(ConnectionResult connectionResult);

    protected abstract void onGoogleSignInCancelled();

    protected abstract void onGoogleSignInFailed();

}
