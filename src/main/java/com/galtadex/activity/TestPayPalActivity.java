/*
 * Test screen for PayPal flows through a Braintree client: its buttons request a billing agreement
 * or a one-time payment, and the client's listeners route the outcome. A created PayPal account
 * nonce opens the nonce detail screen, a cancel shows a toast, and an error shows a snackbar. The
 * client is built once in onCreate and shared by the button handlers.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.util.BraintreeUtils;
import com.galtadex.core.BaseActivity;
import com.galtadex.view.BMButton;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.material.snackbar.Snackbar;

public class TestPayPalActivity extends BaseActivity {
    private static final String logTag = TestPayPalActivity.class.getSimpleName();

    private BMButton authorizeAccountButton;
    private BMButton billingAgreementButton;
    private BMButton oneTimePaymentButton;
    private BMButton collectDeviceDataButton;

    /**
     * Created in onCreate; it stays null if creation throws, and the request handlers then fail
     * inside their own try blocks, which only log.
     */
    private BraintreeFragment braintreeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paypal);

        authorizeAccountButton = findViewById(R.id.authorizeAccountBTN);
        billingAgreementButton = findViewById(R.id.requestBillingAgreementBTN);
        oneTimePaymentButton = findViewById(R.id.requestOneTimePaymentBTN);
        collectDeviceDataButton = findViewById(R.id.collectDeviceDataBTN);

        setScreenTitle("** Test PayPal **");

        try{
            // All three listeners are attached to the same client, so the results of every request
            // made through it arrive here.
            braintreeClient = BraintreeUtils.createBraintreeClient(TestPayPalActivity.this);
            braintreeClient.addListener(new PaymentMethodNonceCreatedListener() {
                @Override
                public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                    // Only PayPal account nonces open the detail screen; other nonce types are
                    // ignored.
                    if(paymentMethodNonce instanceof PayPalAccountNonce){
                        TestPayPalNonceActivity.launch(TestPayPalActivity.this, (PayPalAccountNonce)paymentMethodNonce);
                    }
                }
            });
            braintreeClient.addListener(new BraintreeCancelListener() {
                @Override
                public void onCancel(int requestCode) {
                    showToast("braintree cancel");
                }
            });
            braintreeClient.addListener(new BraintreeErrorListener() {
                @Override
                public void onError(Exception e) {
                    showErrorSnackbar(e);
                }
            });
        }catch(Exception e){e.printStackTrace();}

        authorizeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        billingAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    // Billing agreement request with the locale code "US" and a fixed description;
                    // the result comes back through the listeners above, not from this call.
                    PayPalRequest request = new PayPalRequest()
                            .localeCode("US").billingAgreementDescription("** Billing agreement description **");
                    PayPal.requestBillingAgreement(braintreeClient, request);

                }catch(Exception e){e.printStackTrace();}
            }
        });

        oneTimePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    // One-time payment of 0.09 in USD; the amount string goes to PayPalRequest as
                    // written.
                    PayPalRequest request = new PayPalRequest("0.09").currencyCode("USD");
                    PayPal.requestOneTimePayment(braintreeClient, request);

                }catch(Exception e){e.printStackTrace();}
            }
        });

        collectDeviceDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectDeviceData();
            }
        });

    }

    private void showErrorSnackbar(Exception e){
        try{
            // Shows the error message for 5000 ms on the content view. If the snackbar cannot be
            // shown, showMessage is tried instead, and a failure there is only logged.
            Snackbar.make(findViewById(android.R.id.content),
                    e.getMessage(), 5000).show();
        }catch(Exception e1){
            e1.printStackTrace();
            try{
                showMessage(e.getMessage());
            }catch(Exception e2){e2.printStackTrace();}
        }
    }

    private void collectDeviceData(){
    }

    @Override
    protected boolean showsActionBar() {
        return false;
    }
}
