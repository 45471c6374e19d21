/*
 * Lets the user enter a promo code for the current cart and applies it through
 * ApiRequests.addCoupon. onCreate shows the restaurant name from the ShoppingCart singleton and
 * connects the done key and the apply button to submitPromoCode, which rejects blank input before
 * applyPromoCode sends the code. The request's handler forwards each response to promoCallback,
 * which returns RESULT_OK and closes on success. On code 101 it requests a cart restore, closes
 * and opens the shopping cart.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.ShoppingCart;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;
import com.galtadex.view.RestaurantNameHeaderView;

import java.util.Map;

import org.json.JSONObject;

public class PromoCodeActivity extends BaseActivity {

    private static final String TAG = PromoCodeActivity.class.getSimpleName();

    private RestaurantNameHeaderView restaurantNameHeader;
    private BMTextInput promoCodeInput;
    private BMButton applyButton;

    /**
     * Built when the activity is created, so every applyPromoCode call shares this one handler.
     */
    private DefaultResponseHandler promoCallback = new DefaultResponseHandler(this) {
        @Override
        protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void handleCode101(String message, ApiCall<ResponseHandler> apiCall) {
            // The restore is requested before the screen closes and the cart opens, so the cart
            // screen starts a fresh reload.
            ShoppingCart.getInstance().requestRestore();
            finish();

            MenuNavigator.openShoppingCartAnimated(PromoCodeActivity.this);
        }
    };

    /**
     * A requestCode of zero or less starts the screen without a result; any exception is printed
     * and swallowed.
     */
    public static void start(BaseActivity activity, int requestCode) {
        try {
            Intent intent = new Intent(activity, PromoCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected boolean isCartVisible() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        return CustomDimensions.currentDimensions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        // View Components
        restaurantNameHeader = findViewById(R.id.restaurantNameHeaderView);
        promoCodeInput = findViewById(R.id.promoCodeInput);
        applyButton = findViewById(R.id.applyBTN);

        setScreenName("Enter Promo Code");

        // Bind UI
        try {
            restaurantNameHeader.setVisibility(View.VISIBLE);
            // A null business entity or restaurant throws here, and the catch hides the header
            // instead.
            restaurantNameHeader.setRestaurantName(ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessName());
        } catch (Exception ex) {
            ex.printStackTrace();
            restaurantNameHeader.setVisibility(View.GONE);
        }
        promoCodeInput.setHint("Promo Code");

        // Focus input
        promoCodeInput.getEditText().requestFocus();

        // Handle input change
        promoCodeInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                promoCodeInput.setError("");
            }
        });

        // Handle keyboard done button
        promoCodeInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                KeyboardUtils.hideKeyboard(PromoCodeActivity.this);
                submitPromoCode();
            }
        });

        // Handle button click
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPromoCode();
            }
        });
    }

    /**
     * Only blank input is rejected here; for example, "  " shows the error. Other text is sent
     * exactly as typed, without trimming.
     */
    private void submitPromoCode() {
        // Get input text and check
        String inputText = promoCodeInput.getText();
        boolean validInput = false;
        if (inputText == null || inputText.trim().length() == 0) {
            promoCodeInput.setError("Please enter a Promo Code first");
        } else {
            promoCodeInput.setError("");
            validInput = true;
        }

        // Apply promo code
        if (validInput) {
            applyPromoCode(inputText);
        }
    }

    private void applyPromoCode(String promoCode) {
        // Forwards every response, whatever its code, to promoCallback, so that handler alone
        // decides the outcome.
        ApiRequests.addCoupon(promoCode, new ResponseHandler(this) {
            @Override
            public void onResponse(JSONObject response, int code, String codeMsg, ApiCall<ResponseHandler> apiCall) {
                promoCallback.onResponse(response, code, codeMsg, apiCall);
            }
        });
    }
}
