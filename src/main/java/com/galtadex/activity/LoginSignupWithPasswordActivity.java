/*
 * Hosts the sign-in and sign-up tabs in a pager and carries out the network work those tabs need.
 * The tab shown first depends on LoginNavigator.isSignUpRequested. registerAccount registers the
 * account, then signs in with the same email and password. A successful sign-in registers push
 * notifications and finishes with RESULT_OK for the caller that used start. Fragments reach this
 * activity through getActivityFrom, which returns null when a fragment is not hosted here.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.adapter.AuthPagerAdapter;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.UserAccount;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.push.PushNotifications;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMTabLayout;
import com.galtadex.view.BMViewPager;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

public class LoginSignupWithPasswordActivity extends BaseActivity {
    private static final String TAG = LoginSignupWithPasswordActivity.class.getSimpleName();

    private BMTabLayout tabLayout;
    private BMViewPager viewPager;

    private AuthPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup_with_password);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        pagerAdapter = new AuthPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager must run after the adapter is set, so the tabs are built from the
        // adapter's pages; MODE_FIXED keeps every tab visible without scrolling.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The listener finds the fragment for the newly selected page and calls onFragmentShown on
        // it. A null fragment is skipped.
        viewPager.setOnPageChangeListener(new AuthPagerAdapter.FragmentPageListener(getSupportFragmentManager()) {
            @Override
            protected void onFragmentSelected(BaseFragment fragment) {
                if(fragment != null) {
                    fragment.onFragmentShown();
                }
            }
        });

        // Choosing the tab here runs after the page listener is registered, so the selection goes
        // through the same listener.
        if(LoginNavigator.isSignUpRequested(this)) {
            showSignUpTab();
        } else {
            showSignInTab();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides any keyboard left open by a previous screen each time this screen resumes.
        KeyboardUtils.hideKeyboard(this);
    }

    public void showSignInTab() {
        try {
            // The tab index comes from the adapter rather than a fixed number, so reordering the
            // pages does not break these calls; exceptions are only printed.
            viewPager.setCurrentItem(pagerAdapter.getSignInPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSignUpTab() {
        try {
            viewPager.setCurrentItem(pagerAdapter.getNewUserPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, push registration is reset and RESULT_OK is returned to the caller. On error,
     * the default message is shown first, then the server message is tracked under
     * "email_traditional".
     */
    public void signInWithEmail(String email, String password) {
        ApiRequests.login(email, password, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject responseData, ApiCall<ResponseHandler> sender) {
                PiwikTracker.trackEvent("sign_in", "success", "email_traditional");

                PushNotifications.resetAndRegister(LoginSignupWithPasswordActivity.this);

                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void showError(String serverMessage, ApiCall<ResponseHandler> sender) {
                super.showError(serverMessage, sender);

                try {
                    JSONObject params = new JSONObject();
                    params.put("error_type", serverMessage);
                    params.put("method", "email_traditional");
                    PiwikTracker.trackEvent("sign_in", "error", params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A successful registration chains straight into signInWithEmail with the account's email and
     * password, so the user is not asked to sign in separately. A null user gets no sign-in step.
     */
    public void registerAccount(final UserAccount user) {
        ApiRequests.registerCustomer(user, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject responseData, ApiCall<ResponseHandler> sender) {
                PiwikTracker.trackEvent("register", "success", "email_traditional");

                if(user != null) {
                    signInWithEmail(user.getEmail(), user.getPassword());
                }
            }

            @Override
            protected void showError(String serverMessage, ApiCall<ResponseHandler> sender) {
                super.showError(serverMessage, sender);

                try {
                    JSONObject params = new JSONObject();
                    params.put("error_type", serverMessage);
                    params.put("method", "email_traditional");
                    PiwikTracker.trackEvent("register", "error", params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null when the fragment is null, is not attached, or is hosted by a different
     * activity; exceptions are swallowed, so callers must check for null.
     */
    public static LoginSignupWithPasswordActivity getActivityFrom(BaseFragment baseFragment) {
        try {
            if(baseFragment != null) {
                Activity activity = baseFragment.getActivity();
                if(activity != null && activity instanceof LoginSignupWithPasswordActivity) {
                    return (LoginSignupWithPasswordActivity) activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void start(BaseActivity activity, int requestCode) {
        try {
            Intent i = new Intent(activity, LoginSignupWithPasswordActivity.class);
            i.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP
                       | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Started for a result so the caller can learn of a successful sign-in through
            // RESULT_OK and the given request code.
            activity.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
