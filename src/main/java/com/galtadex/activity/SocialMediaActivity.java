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
    protected boolean isAuthRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        facebookRow = (SocialMediaRowView) findViewById(R.id.facebookRow);
        googleRow = (SocialMediaRowView) findViewById(R.id.googleRow);
        if (App.getInstance().currentUser == null) {
            showError("Oops, error!");
            finish();
            return;
        }
        setActionBarTitle("Social Media");
        facebookRow.setTitle("Facebook");
        facebookRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (App.getInstance().currentUser.isFacebookLinked()) {
                        confirmFacebookDisconnect();
                    } else {
                        loginWithFacebook();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
                    if (App.getInstance().currentUser.isGoogleLinked()) {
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
        LoginManager.getInstance().logOut();
    }

    @Override
    protected void onGoogleSignInCancelled() {
    }

    private void refreshLinkedState() {
        if (App.getInstance().currentUser == null) {
            return;
        }
        facebookRow.setLinked(App.getInstance().currentUser.isFacebookLinked());
        googleRow.setLinked(App.getInstance().currentUser.isGoogleLinked());
    }

    private void confirmFacebookDisconnect() {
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
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void loginWithGoogle() {
        startGoogleSignIn();
    }

    @Override
    protected void onFacebookLoginSuccess(LoginResult result) {
        fetchUserProfile(new UserAccount.OnUserListener() {
            @Override
            public void onResult(UserAccount user) {
                // platform type 2 is Facebook
                if (user == null || user.getSocialPlatformTypeID() != 2) {
                    showErrorMessage("Oops, couldn't get FB profile info");
                    return;
                }
                linkFacebookAccount(user.getId());
            }
        });
    }

    @Override
    protected void onFacebookError(FacebookException e) {
        showErrorMessage("Oops, Facebook login error!");
    }

    @Override
    protected void onGoogleProfileLoaded(UserAccount user) {
        // platform type 4 is Google
        if (user == null || user.getSocialPlatformTypeID() != 4) {
            showErrorMessage("Oops, couldn't get Google profile info");
            return;
        }
        linkGoogleAccount(user.getId());
    }

    @Override
    protected void onGoogleSignInFailed() {
        showErrorMessage("Oops, Google login error!");
    }

    @Override
    protected void onGoogleConnectionFailed(ConnectionResult connectionResult) {
        showErrorMessage("Oops, Google connection failed!");
    }

    @Override
    protected void onFacebookLoginCancelled() {
        //nothing to do here
    }

    private void linkFacebookAccount(String facebookId) {
        if (facebookId == null) {
            return;
        }
        ApiRequests.linkFacebook(facebookId, new DefaultResponseHandler(this) {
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
        ApiRequests.linkGoogle(googleId, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                refreshLinkedState();
            }
        });
    }

    private void disconnectFacebook() {
        ApiRequests.unlinkFacebook(new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                refreshLinkedState();
            }
        });
    }

    private void disconnectGoogle() {
        ApiRequests.unlinkGoogle(new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                refreshLinkedState();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().logOut();
    }
}
