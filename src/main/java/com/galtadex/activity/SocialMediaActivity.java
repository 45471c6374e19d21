/*
 * Lets the logged-in user link or unlink Facebook and Google from two rows, each row choosing its
 * action from the App user's current state. Linking runs the base-class sign-in, checks the
 * returned profile's platform type, and sends its id to the matching ApiRequests connect call.
 * Unlinking asks for confirmation and then calls the matching disconnect request. After any
 * successful request the rows are redrawn by refreshLinkedState. The Facebook session is logged
 * out on create and on destroy, so each Facebook link starts from a fresh login.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.util.PlayServicesChecker;
import com.galtadex.core.App;
import com.galtadex.core.BmDialog;
import com.galtadex.model.UserAccount;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.SocialMediaRowView;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Connect the current user's profile to a Facebook or Google account
 */
public class SocialMediaActivity extends SocialBaseActivity {
    private static final String TAG = SocialMediaActivity.class.getSimpleName();

    private SocialMediaRowView facebookRow;
    private SocialMediaRowView googleRow;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        facebookRow = findViewById(R.id.facebookRow);
        googleRow = findViewById(R.id.googleRow);
        // Without a logged-in user the screen shows an error and closes; the return skips all row
        // setup, and the click handlers below rely on that user being set.
        if (App.getInstance().user == null) {
            showError("Oops, error!");
            finish();
            return;
        }
        setScreenTitle("Social Media");
        facebookRow.setTitle("Facebook");
        facebookRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A linked account leads to a confirm-then-disconnect step, an unlinked one to
                    // a new login; exceptions are printed and swallowed.
                    if (App.getInstance().user.isConnectedToFacebook()) {
                        confirmFacebookDisconnect();
                    } else {
                        loginWithFacebook();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hides the Google row when Play Services is missing, the same case in which the base
        // class never builds its Google client.
        if (PlayServicesChecker.isPlayServicesAvailable()) {
            googleRow.setVisibility(View.VISIBLE);
        } else {
            googleRow.setVisibility(View.GONE);
        }
        googleRow.setTitle("Google");
        googleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (App.getInstance().user.isConnectedToGoogle()) {
                        confirmGoogleDisconnect();
                    } else {
                        loginWithGoogle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshLinkedState();
        // Clears any earlier Facebook session, so a link attempt always goes through a fresh
        // login.
        LoginManager.getInstance().logOut();
    }

    /**
     * A cancelled Google sign-in leaves the screen unchanged, with no message.
     */
    @Override
    protected void onGoogleSignInCancelled() {
    }

    /**
     * Redraws both rows from whatever the App user reports. A null user returns early, so it is
     * harmless to call this from late network callbacks.
     */
    private void refreshLinkedState() {
        if (App.getInstance().user == null) {
            return;
        }
        facebookRow.setLinked(App.getInstance().user.isConnectedToFacebook());
        googleRow.setLinked(App.getInstance().user.isConnectedToGoogle());
    }

    private void confirmFacebookDisconnect() {
        // The API call runs only on OK; Cancel passes a null listener and does nothing.
        showConfirmDialog("Disconnect Facebook account",
                "Are you sure you want to disconnect from Facebook?", "Cancel", null, "OK",
                new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        disconnectFacebook();
                    }
                });
    }

    private void confirmGoogleDisconnect() {
        showConfirmDialog("Disconnect Google account",
                "Are you sure you want to disconnect from Google?", "Cancel", null, "OK",
                new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        disconnectGoogle();
                    }
                });
    }

    private void loginWithFacebook() {
        // Asks for public_profile and email. The outcome comes back through the base class
        // callback to onFacebookLoginSuccess, onFacebookLoginCancelled or onFacebookError.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void loginWithGoogle() {
        startGoogleSignIn();
    }

    @Override
    protected void onFacebookLoginSuccess(LoginResult result) {
        // Reads the profile with the token the login just produced. A null user, or a profile
        // whose platform type is not Facebook's, shows an error and links nothing.
        fetchUserProfile(new UserAccount.OnUserListener() {
            @Override
            public void onResult(UserAccount user) {
                // platform type 2 is Facebook
                if (user == null || user.getSocialPlatformTypeID() != 2) {
                    showError("Oops, couldn't get FB profile info");
                    return;
                }
                linkFacebookAccount(user.getId());
            }
        });
    }

    @Override
    protected void onFacebookError(FacebookException e) {
        showError("Oops, Facebook login error!");
    }

    @Override
    protected void onGoogleProfileLoaded(UserAccount user) {
        // platform type 4 is Google
        if (user == null || user.getSocialPlatformTypeID() != 4) {
            showError("Oops, couldn't get Google profile info");
            return;
        }
        // Only a profile with Google's platform type reaches the link request.
        linkGoogleAccount(user.getId());
    }

    @Override
    protected void onGoogleSignInFailed() {
        showError("Oops, Google login error!");
    }

    @Override
    protected void onGoogleConnectionFailed(ConnectionResult connectionResult) {
        showError("Oops, Google connection failed!");
    }

    @Override
    protected void onFacebookLoginCancelled() {
        //nothing to do here
    }

    /**
     * A null id is dropped with no message. Only success is overridden here; other responses are
     * left to DefaultResponseHandler.
     */
    private void linkFacebookAccount(String facebookId) {
        if (facebookId == null) {
            return;
        }
        ApiRequests.connectFacebook(facebookId, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                refreshLinkedState();
            }
        });
    }

    private void linkGoogleAccount(String googleId) {
        if (googleId == null) {
            return;
        }
        ApiRequests.connectGoogle(googleId, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                refreshLinkedState();
            }
        });
    }

    private void disconnectFacebook() {
        ApiRequests.disconnectFacebook(new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                refreshLinkedState();
            }
        });
    }

    private void disconnectGoogle() {
        ApiRequests.disconnectGoogle(new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                refreshLinkedState();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Facebook session when the screen goes away, so it does not outlive this screen.
        LoginManager.getInstance().logOut();
    }
}
