/*
 * Warns that an order matching one the user just placed has already gone through, and lets them
 * choose between the two paths. onCreate reads the earlier order's OrderSummary3 from the Intent
 * and builds a styled summary of it: how long ago it was placed, its number, its type, the
 * business and the total. The button empties the cart on the server and locally, sets a deep link
 * to the existing order and opens Home. The "tap here" link instead returns RESULT_OK to the
 * launching fragment so it can go on placing the new order.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.model.OrderCart;
import com.galtadex.model.OrderSummary3;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.deeplink.OrderLink;
import com.galtadex.navigation.HomeNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.PriceFormatter;
import com.galtadex.view.BMButton;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DuplicateOrderActivity extends BaseActivity {

    //region ----- Static Fields -----

    private static final String TAG = DuplicateOrderActivity.class.getSimpleName();

    //endregion

    //region ----- Fields -----

    private TextView headerTextView;
    private TextView orderIdTextView;
    private TextView orderTypeTextView;
    private TextView totalTextView;
    private BMButton viewReceiptButton;
    private TextView explanationTextView;

    /**
     * The earlier order being shown. It is set only from the "DuplicateOrderInfo" extra, and the
     * screen closes at once if that is missing.
     */
    private OrderSummary3 duplicateOrderInfo;

    //endregion

    //region ----- BaseActivity -----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_duplicate_order);

        headerTextView = findViewById(R.id.headerTV);
        orderIdTextView = findViewById(R.id.orderIdTV);
        orderTypeTextView = findViewById(R.id.orderTypeAndBusinessNameTV);
        totalTextView = findViewById(R.id.totalTV);
        viewReceiptButton = findViewById(R.id.viewReceiptBTN);
        explanationTextView = findViewById(R.id.explanationTV);

        Bundle bundle = getIntent().getExtras();
        // The key must match the one written in start. With no extras, or a missing or null value,
        // the screen shows an error toast and closes.
        if (bundle != null) duplicateOrderInfo = (OrderSummary3) bundle.getSerializable("DuplicateOrderInfo");
        if (duplicateOrderInfo == null) {
            showToast("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("Your Recent Order");

        String timeFrameDescription = "";
        if (duplicateOrderInfo.getNowDateTime() != null && duplicateOrderInfo.getOrderDateTime() != null) {
            // The age of the order comes from two timestamps carried in the summary itself, not
            // the device clock. TimeUnit truncates, so a diff of 150000 ms gives 2 and " 2 minutes
            // ago", and 30000 ms gives 0.
            long diff = duplicateOrderInfo.getNowDateTime().getTime() - duplicateOrderInfo.getOrderDateTime().getTime();
            Long min = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
            // A negative age, a now before the order time, leaves the phrase out. An age under one
            // minute is shown as " 1 minute ago", with the singular form.
            if (min >= 0) {
                if (min == 0) min = 1L;
                timeFrameDescription = String.format(Locale.US, " %d minute%s ago", min, min == 1 ? "" : "s");
            }
        }

        SpannableString smallerText = EmailValidator.createStyledText(String.format(Locale.US, "You have already successfully placed the following order%s:", timeFrameDescription), AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_DARK);
        // Restyles just the time phrase within the header in the medium typeface, keeping the same
        // grey as the rest of the sentence.
        EmailValidator.applyStyle(smallerText, timeFrameDescription, AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_GREY_DARK);

        headerTextView.setText(smallerText);

        AppStyles.applyRegularTypeface(orderIdTextView);
        orderIdTextView.setTextColor(AppStyles.COLOR_GREY_DARK);
        orderIdTextView.setText(String.format(Locale.US, "Order #%d", duplicateOrderInfo.getOrderID()));

        String orderTypeText;
        // Order type IDs 1 to 4 choose the label that comes before the business name. Any other ID
        // falls back to "Order from".
        switch (duplicateOrderInfo.getOrderTypeID()) {
            case 2:
                orderTypeText = "Delivery from";
                break;

            case 1:
                orderTypeText = "Pickup from";
                break;

            case 3:
                orderTypeText = "Dine-in at";
                break;

            case 4:
                orderTypeText = "Reservation at";
                break;

            default:
                orderTypeText = "Order from";
                break;

        }
        AppStyles.applyRegularTypeface(orderTypeTextView);
        orderTypeTextView.setTextColor(AppStyles.COLOR_GREY_DARK);
        orderTypeTextView.setText(String.format(Locale.US, "%s %s", orderTypeText, duplicateOrderInfo.getBusinessName()));

        AppStyles.applyRegularTypeface(totalTextView);
        totalTextView.setTextColor(AppStyles.COLOR_GREY_DARK);
        totalTextView.setText(String.format(Locale.US, "Total: %s", PriceFormatter.formatWithCurrency(duplicateOrderInfo.getAmountDue())));

        viewReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button takes the user to the existing order instead of placing a new one.
                if (duplicateOrderInfo != null) cancelDuplicateOrder(duplicateOrderInfo.getOrderID());
            }
        });

        String tapHereText = "tap here";
        String longerText = String.format(Locale.US, "We thought this might have been an accidental attempt to place a duplicate order. " +
                "If we made a mistake and you would like to proceed placing this order, please %s.", tapHereText);
        // The link range is found by searching for the phrase in the final sentence, so the span
        // follows the text if the wording changes. The end is start plus the 8 characters of "tap
        // here".
        final int tapStartIndex = longerText.indexOf(tapHereText);
        final int tapEndIndex = tapStartIndex + tapHereText.length();
        ClickableSpan tapClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // RESULT_OK is the only result this screen sets. It tells the launching fragment
                // the user wants the new order placed anyway. Leaving by back sets no result.
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
        SpannableString longerSpannableString = new SpannableString(longerText);
        longerSpannableString.setSpan(tapClickableSpan, tapStartIndex, tapEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longerSpannableString.setSpan(new ForegroundColorSpan(AppStyles.COLOR_BLUE_DARK), tapStartIndex, tapEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        explanationTextView.setText(longerSpannableString);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan, and
        // the link would do nothing.
        explanationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    //endregion

    //region ----- Networking -----

    private void cancelDuplicateOrder(final int orderId) {
        // After the server responds to the empty-cart request, both the ShoppingCart singleton and
        // OrderCart are cleared. The order's ID is then stored as a deep link on App before Home
        // opens, so the app can go on to the existing order. Exceptions are printed and swallowed.
        ApiRequests.emptyShoppingCart(new DefaultResponseHandler(this) {
            @Override
            public void onResponse(JSONObject response, int statusCode, String error, ApiCall<ResponseHandler> call) {
                try {
                    ShoppingCart.getInstance().clear();
                    OrderCart.clear();

                    App.getInstance().setDeepLink(new OrderLink(orderId));

                    //Open Home
                    HomeNavigator.openHome(DuplicateOrderActivity.this);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //endregion

    //region ----- Static Methods -----

    public static void start(BaseFragment fragment, OrderSummary3 duplicateOrder, int resultCode) {
        try {
            Intent intent = new Intent(fragment.getContext(), DuplicateOrderActivity.class);
            // The same SINGLE_TOP and CLEAR_TOP flags as the app's other start helpers.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("DuplicateOrderInfo", duplicateOrder);
            // Launching through the fragment sends the RESULT_OK from the link back to that
            // fragment's onActivityResult with the given request code.
            fragment.startActivityForResult(intent, resultCode);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion
}
