/*
 * Launches the login entrance screen from either an activity or a fragment, passing two boolean
 * extras: whether to show the sign-up page, and whether the host is a cart or menu-with-cart
 * screen. The two is-methods read those same extras back on the login side and default to false
 * when they are absent.
 */
package com.galtadex.navigation;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galtadex.activity.LoginEntranceActivity;
import com.galtadex.activity.MenuAndShoppingCartActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;

public class LoginNavigator {
    // region Constants & Var
    private static final String TAG = LoginNavigator.class.getSimpleName();
    // endregion

    // region Public Navigation Methods
    public static void openLogin(Object caller) {
        // A request code of -1 follows the Android convention that no result is expected back.
        // Both public entry points pass false, so sign-up is reached only by calling launchLogin
        // directly.
        launchLogin(caller, -1, false);
    }

    public static void openLoginForResult(Object caller, int requestCode) {
        launchLogin(caller, requestCode, false);
    }
    // endregion

    // region Navigation Helper Methods
    public static void launchLogin(Object caller, int requestCode, boolean launchSignUpPage) {
        try {
            // Resolves the host activity in the same way as TipActivity.launch; callers that are
            // neither a BaseActivity nor a BaseFragment start nothing.
            FragmentActivity bActivity = null;
            if (caller instanceof BaseActivity) {
                bActivity = (BaseActivity)caller;
            }
            else if (caller instanceof BaseFragment) {
                bActivity = ((BaseFragment)caller).getActivity();
            }

            Intent intent = new Intent(bActivity, LoginEntranceActivity.class);
            intent.putExtra("ShowSignUpPage", launchSignUpPage);
            // True only when the host is ShoppingCartOnlyActivity or MenuAndShoppingCartActivity.
            intent.putExtra("IsAddItemContext",
                    (bActivity instanceof ShoppingCartOnlyActivity || bActivity instanceof MenuAndShoppingCartActivity));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Launching through the fragment, not its activity, routes the result to the
            // fragment's own onActivityResult.
            if (caller instanceof BaseActivity) {
                ((BaseActivity)caller).startActivityForResult(intent, requestCode);
            }
            else if (caller instanceof BaseFragment) {
                ((BaseFragment)caller).startActivityForResult(intent, requestCode);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isSignUpRequested(BaseActivity bActivity) {
        try {
            if (bActivity != null && bActivity.getIntent() != null) {
                // Reads back the extra set in launchLogin, and is false when the screen was
                // started without it.
                return bActivity.getIntent().getBooleanExtra("ShowSignUpPage", false);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isAddItemContext(BaseActivity bActivity) {
        try {
            if (bActivity != null && bActivity.getIntent() != null) {
                return bActivity.getIntent().getBooleanExtra("IsAddItemContext", false);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
    // endregion
}
