/*
 * Shows the fields of a PayPal account nonce passed in the starting intent, as one labelled block
 * per field. launch builds that intent, and onCreate reads it back under the same "PayPalNonce"
 * key.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;

public class TestPayPalNonceActivity extends BaseActivity {
    private static final String logTag = TestPayPalNonceActivity.class.getSimpleName();

    private PayPalAccountNonce nonce;
    private TextView nonceTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paypal_nonce);

        nonceTextView = findViewById(R.id.nonceTV);
        // Without the extra the screen shows a toast and finishes; the return skips setting the
        // title and text.
        nonce = getIntent().getParcelableExtra("PayPalNonce");
        if(nonce == null){
            showToast("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("PayPalAccountNonce");
        nonceTextView.setText(describeNonce(nonce));
    }

    /**
     * Builds "Label:\nvalue" blocks separated by blank lines, and trim drops the final newline. A
     * null field prints as "null" through string concatenation, and any other nonce type or an
     * exception gives an empty string.
     */
    private static String describeNonce(PaymentMethodNonce paymentMethodNonce) {
        try{
            if(paymentMethodNonce instanceof PayPalAccountNonce) {
                PayPalAccountNonce nonce = (PayPalAccountNonce) paymentMethodNonce;
                return ("First Name:\n"+ nonce.getFirstName() + "\n\n"
                        + "Last Name:\n"+ nonce.getLastName()+ "\n\n"
                        + "Email:\n"+ nonce.getEmail()+ "\n\n"
                        + "Phone:\n"+ nonce.getPhone()+ "\n\n"
                        + "Payer ID:\n"+ nonce.getPayerId()+ "\n\n"
                        + "Client Metadata ID:\n"+ nonce.getClientMetadataId()+ "\n\n"
                        + "Description:\n"+ nonce.getDescription()+ "\n\n"
                        + "Billing Address:\n"+ nonce.getBillingAddress()+ "\n\n"
                        + "Shipping Address:\n"+ nonce.getShippingAddress()+ "\n\n"
                        + "Nonce:\n"+ nonce.getNonce()+ "\n")
                        .trim();
            }
        }catch(Exception e){e.printStackTrace();}
        return "";
    }

    /**
     * Failures while building or starting the intent are only logged.
     */
    public static void launch(BaseActivity activity, PayPalAccountNonce nonce){
        try{
            Intent intent = new Intent(activity, TestPayPalNonceActivity.class);
            intent.putExtra("PayPalNonce", nonce);
            // With CLEAR_TOP and SINGLE_TOP, an instance already in the task has the activities
            // above it cleared and receives the intent through onNewIntent instead of being
            // created again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected boolean showsActionBar() {
        return false;
    }
}
