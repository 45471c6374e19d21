/*
 * Routes the customer into checkout. startCheckout sends them to the contact-info screen when the
 * order cannot check out or contact details are missing; otherwise startCheckoutFlow fetches
 * payment settings, checks Google Pay readiness if it is usable, and then opens the payment-method
 * list. loadCheckoutData keeps a progress dialog up across the whole async chain and dismisses it
 * on every exit. A code 101 response restores the cart instead of continuing, and in that case the
 * completion callback is never called. Results are stored in the shared ShoppingCart checkout
 * helper rather than passed along.
 */
package com.galtadex.navigation;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtadex.R;
import com.galtadex.activity.CheckoutAndCartActivity;
import com.galtadex.activity.CheckoutContactInfoActivity;
import com.galtadex.activity.CheckoutOnlyActivity;
import com.galtadex.activity.CheckoutPaymentMethodListActivity;
import com.galtadex.core.BaseActivity;
import com.galtadex.fragment.CheckoutFragment;
import com.galtadex.fragment.ShoppingCartFragment;
import com.galtadex.model.OrderCart;
import com.galtadex.model.PaymentSettings;
import com.galtadex.model.ShoppingCart;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.GooglePayHelper;
import com.galtadex.util.LoadingDialogs;

import org.json.JSONObject;

public class CheckoutNavigator {
    // region Constants & Var
    private static final String TAG = CheckoutNavigator.class.getSimpleName();
    // endregion

    // region Public Navigation Methods
    public static void startCheckout(BaseActivity bActivity) {
        try {

            // Contact info is asked for when it is incomplete or when payment is not ready;
            // otherwise payment methods open directly.
            if (!ShoppingCart.getInstance().getOrderInfo().getCanCheckOut()
                    || !ShoppingCart.getInstance().getCheckoutHelper().hasRequiredContactInfo())
            {
                // The true flag travels as the "IsStartCheckoutFlow" extra, marking that the
                // contact screen was opened to begin checkout rather than just to edit details.
                launchContactInfo(bActivity, true);
            }
            else {
                startCheckoutFlow(bActivity, false);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();

            // fallback
            launchContactInfo(bActivity, true);
        }
    }

    /**
     * When finishSelfOnOpen is true, the calling activity is finished after the payment list
     * opens. startCheckout passes false, so its caller stays on the back stack.
     */
    public static void startCheckoutFlow(final BaseActivity bActivity, final boolean finishSelfOnOpen) {
        loadCheckoutData(bActivity, new CheckoutCallback() {
            @Override
            public void onComplete() {
                // Reached only when loadCheckoutData calls onComplete. A null activity or
                // callback, a non-success response, or code 101 never gets here.
                openPaymentMethods(bActivity);

                try {
                    if (finishSelfOnOpen) {
                        bActivity.finish();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void openContactInfo(BaseActivity bActivity) {
        // Opens the same contact screen with the flag false, for editing details outside the
        // start-of-checkout path.
        launchContactInfo(bActivity, false);
    }
    // endregion

    // region Navigation Helper Methods
    private static void launchContactInfo(BaseActivity bActivity, boolean isStartCheckoutFlow) {
        try {
            Intent intent = new Intent(bActivity, CheckoutContactInfoActivity.class);
            intent.putExtra("IsStartCheckoutFlow", isStartCheckoutFlow);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            bActivity.startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void openPaymentMethods(BaseActivity bActivity) {
        try {
            Intent intent = new Intent(bActivity, CheckoutPaymentMethodListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            bActivity.startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openCheckoutPage(BaseActivity bActivity) {
        try {
            // Phones get the checkout-only screen and tablets get the combined checkout-and-cart
            // screen.
            Class<?> className = DeviceInfo.isNotTablet() ? CheckoutOnlyActivity.class: CheckoutAndCartActivity.class;
            Intent intent = new Intent(bActivity, className);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            bActivity.startActivity(intent);

            // set tip pending flag (if applicable)
            if (bActivity instanceof CheckoutPaymentMethodListActivity) {
                CheckoutFragment.tipPending = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // endregion

    // region Other Helper Methods
    private static void loadCheckoutData(final BaseActivity bActivity, final CheckoutCallback callback) {
        // Returns silently with no progress dialog shown, so a null argument leaves the caller
        // with no feedback.
        if (bActivity == null || callback == null) {
            return;
        }

        // Show loading
        LoadingDialogs.showProgress(bActivity);

        // Load checkout data
        ApiExecutor.executeAsync(ApiRequests2.getPaymentType(new DefaultResponseHandler(bActivity) {
            @Override
            public void onResponse(JSONObject jo, int statusCode, String message, ApiCall<ResponseHandler> call) {
                // Status 1 is success. The success path dismisses the dialog itself after the
                // optional Google Pay check, so only non-success codes dismiss it here; super then
                // dispatches to handleSuccess, handleCode101 or the default handling.
                if (statusCode != 1 /*code success*/) {
                    // hide loading if it is not api success, which will be handled by another callback
                    LoadingDialogs.dismissProgress(bActivity);
                }

                super.onResponse(jo, statusCode, message, call);
            }

            @Override
            protected void handleSuccess(JSONObject jo, ApiCall<ResponseHandler> call) {

                try {

                    // The settings must be stored before the line below, because the usability
                    // check and the Google Pay call read them back from the helper.
                    ShoppingCart.getInstance().getCheckoutHelper().setPaymentInfo(PaymentSettings.fromJson(jo));

                    // Check if needed to check Google payment availability
                    if (ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isAndroidPayUsable()) {
                        // The readiness check is asynchronous. The progress dialog stays up and
                        // onComplete is deferred until onResult fires, and the readiness result is
                        // saved on the stored payment settings.
                        GooglePayHelper.checkReadyToPay(
                                bActivity,
                                ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo(),
                                new GooglePayHelper.PaymentReadyCallback() {
                                    @Override
                                    public void onResult(boolean isReadyToPay) {
                                        try {
                                            // Save result
                                            ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().setGooglePaymentAvailableOnClientSide(isReadyToPay);
                                        }
                                        catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        LoadingDialogs.dismissProgress(bActivity);

                                        callback.onComplete();
                                    }
                                });
                    }
                    else {
                        // not needing google pay
                        LoadingDialogs.dismissProgress(bActivity);
                        callback.onComplete();
                    }
                }
                catch (Exception ex) {
                    // Parsing or readiness failures still dismiss the dialog and continue to the
                    // payment list.
                    ex.printStackTrace();
                    LoadingDialogs.dismissProgress(bActivity);

                    // continue anyway, though
                    callback.onComplete();
                }
            }

            @Override
            protected void handleCode101(String message, ApiCall<ResponseHandler> call) {
                try {
                    // Code 101 triggers a restore request. If this activity hosts a cart fragment
                    // and the cart can still check out, the fragment reloads in place; otherwise
                    // the activity closes. onComplete is never called on this path.
                    ShoppingCart.getInstance().requestRestore();

                    ShoppingCartFragment fragment = findCartFragment(bActivity);

                    if (fragment != null && OrderCart.canCheckout()) {
                        fragment.restoreCart();
                    }
                    else {
                        bActivity.finish();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }));
    }

    /**
     * Looks up the fragment in the shoppingCartFragment container. It returns null for a null
     * activity, an empty container, a fragment of another type, or any exception.
     */
    private static ShoppingCartFragment findCartFragment(BaseActivity bActivity) {
        if (bActivity != null) {

            try {
                FragmentManager fragmentManager = bActivity.getSupportFragmentManager();

                if (fragmentManager != null) {
                    Fragment fragment = fragmentManager.findFragmentById(R.id.shoppingCartFragment);
                    if (fragment != null && fragment instanceof ShoppingCartFragment) {
                        return (ShoppingCartFragment)fragment;
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }
    // endregion

    // region Interfaces
    public interface CheckoutCallback {
        void onComplete();
    }
    // endregion
}
