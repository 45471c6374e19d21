/*
 * Lets the customer set a tip on the current order, either by typing an amount or by tapping a
 * 10%, 15% or 20% button that multiplies the order subtotal. Typed amounts above 40% of the
 * subtotal need confirming in a dialog, while rate buttons apply at once. Every path ends in
 * applyTipAmount, which closes the screen if the tip is unchanged and otherwise calls submitTip.
 * submitTip rounds the amount, sends it to the server, and only on success writes it into the
 * shared ShoppingCart singleton before returning RESULT_OK.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.core.transition.DecimalInputFilter;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.model.ShoppingCart;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.PriceFormatter;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TipActivity extends BaseActivity {
    private static final String TAG = TipActivity.class.getSimpleName();

    private TextView amountText;
    private BMTextInput tipInput;
    private BMButton applyButton;
    private BMButton tip10Button;
    private BMButton tip15Button;
    private BMButton tip20Button;

    @Override
    protected boolean isTopLevelScreen() {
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

        setContentView(R.layout.activity_tip);

        // Find views
        amountText = findViewById(R.id.dollarTV);
        tipInput = findViewById(R.id.tipInput);
        applyButton = findViewById(R.id.applyBTN);
        tip10Button= findViewById(R.id.tip10BTN);
        tip15Button = findViewById(R.id.tip15BTN);
        tip20Button = findViewById(R.id.tip20BTN);

        // bring up the keyboard
        KeyboardUtils.showKeyboard(this);

        // Log page
        setScreenName("Tip amount");

        // Set texts and styles
        AppStyles.applyMediumTypeface(amountText);
        amountText.setTextColor(AppStyles.COLOR_GREEN);
        tipInput.setHint("Tip");
        // The two flags are distinct bits, so adding them gives the same value as OR-ing them: a
        // numeric keyboard that allows a decimal point.
        tipInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tipInput.getEditText().setKeyListener(new DecimalInputFilter(tipInput.getEditText(), 10, 2));
        tipInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                applyTip();
            }
        });

        // Apply Button
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTip();
            }
        });

        // set tip calculation buttons as secondary
        tip10Button.setSecondaryButtonMode();
        tip15Button.setSecondaryButtonMode();
        tip20Button.setSecondaryButtonMode();

        // Tip Rates
        tip10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTipRate(PriceFormatter.parseDecimal("0.1"));
            }
        });

        tip15Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTipRate(PriceFormatter.parseDecimal("0.15"));
            }
        });

        tip20Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTipRate(PriceFormatter.parseDecimal("0.2"));
            }
        });

        // Init with previous tip amount
        try {
            // Prefills the field with the tip already on the order and puts the cursor at the end,
            // so typing continues the existing value. Any failure here is only logged, so the
            // screen still opens with an empty field.
            tipInput.setText(PriceFormatter.formatFixed(ShoppingCart.getInstance().getOrderInfo().getTip()));

            tipInput.getEditText().setSelection(tipInput.getText().length());
            tipInput.getEditText().requestFocus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // region Event Handlers
    private void applyTip() {
        try {
            // A parse failure lands in the catch below and nothing is applied.
            final BigDecimal amount = PriceFormatter.parseDecimal(tipInput.getText());

            // Ask for confirmation above 40%
            BigDecimal amountPercentage = amount.divide(
                    ShoppingCart.getInstance().getOrderInfo().getSubtotal(), MathContext.DECIMAL128);
            // The tip is divided by the subtotal and compared against 0.4. Example: subtotal 50.00
            // and tip 25.00 gives 0.5, so the dialog appears; tip 20.00 gives exactly 0.4, which
            // is not greater, so it applies directly. A zero subtotal makes divide throw, which is
            // caught, so nothing happens.
            if (amountPercentage.compareTo(PriceFormatter.parseDecimal("0.4")) > 0) {
                showConfirmDialog("Large tip", String.format(Locale.US,
                        "The tip amount you entered seems uncommon.\nDo you want to continue with %s tip?",
                        PriceFormatter.formatWithCurrency(amount)), "Cancel", null, "OK", new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        applyTipAmount(amount);
                    }
                });
            }
            else {
                // Only confirming the dialog reaches applyTipAmount on the large-tip path; Cancel
                // leaves the screen open.
                applyTipAmount(amount);
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // endregion

    // region Tip Rates Handlers
    private void selectTipRate(BigDecimal rateToMultiply) {
        // The rate product is passed on unrounded and skips the 40% check. Example: subtotal 23.47
        // × 0.15 = 3.5205, which submitTip later rounds to 3.52.
        computeTipFromRate(rateToMultiply);
    }

    private void computeTipFromRate(BigDecimal rate) {
        try {
            applyTipAmount(ShoppingCart.getInstance().getOrderInfo().getSubtotal().multiply(rate));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // endregion

    // region Common Code
    private void applyTipAmount(BigDecimal amount) {
        try {
            BigDecimal oldTipAmount = ShoppingCart.getInstance().getOrderInfo().getTip();

            // Check if no change
            if (oldTipAmount.compareTo(amount) == 0) {
                // Just close, no need to call server
                finish();
            }
            else {
                submitTip(amount);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitTip(final BigDecimal amount) {
        try {
            // Round calculation
            final BigDecimal amountRounded =
                    amount.setScale(2, BigDecimal.ROUND_HALF_UP);

            // Save in server
            ApiRequests.setTipAmount(amountRounded, new DefaultResponseHandler(this) {
                @Override
                protected void handleSuccess(JSONObject jo, ApiCall<ResponseHandler> call) {
                    // The cart is updated only after the server accepts the tip, so local state
                    // never runs ahead of the server.
                    ShoppingCart.getInstance().setTipAmountChosenByCustomer(amountRounded);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                protected void handleCode101(String message, ApiCall<ResponseHandler> call) {
                    // On response code 101 the cart is asked to restore, and result code 13 is
                    // returned to the caller instead of RESULT_OK.
                    ShoppingCart.getInstance().requestRestore();
                    setResult(13);
                    finish();
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // This toast appears only when building or sending the request throws. Server-side
            // failures other than code 101 go to DefaultResponseHandler.
            ToastUtils.showToast(this, "Oops, error!");
        }
    }
    // endregion

    public static void launch(Object caller, int requestCode) {
        try {
            FragmentActivity bActivity = null;
            // The caller may be an activity or a fragment. The host activity is needed to build
            // the Intent, but the launch goes through the caller itself so that its own
            // onActivityResult receives the tip result. For any other caller type, neither branch
            // below starts anything.
            if (caller instanceof BaseActivity) {
                bActivity = (BaseActivity)caller;
            }
            else if (caller instanceof BaseFragment) {
                bActivity = ((BaseFragment)caller).getActivity();
            }

            Intent intent = new Intent(bActivity, TipActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing TipActivity in the task instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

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
}
