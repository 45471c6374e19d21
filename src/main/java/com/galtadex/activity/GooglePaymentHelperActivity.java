/*
 * Runs a Google Pay payment-data request inside a short-lived activity. startPaymentFlow starts it
 * for result with code 242. onCreate hands the request to a PaymentsClient through
 * AutoResolveHelper under code 241. onActivityResult passes that result back as this activity's
 * own result and closes. The caller then gives its own onActivityResult arguments to
 * handlePaymentResult, which turns them into one PaymentResultListener call.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.galtadex.core.App;
import com.galtadex.util.GooglePayHelper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;

public class GooglePaymentHelperActivity extends Activity {

  private static final String TAG = GooglePaymentHelperActivity.class.getSimpleName();

  private static final String KEY_PAYMENT_REQUEST = "GooglePaymentHelperActivity_PaymentDataRequest";
  private static final String KEY_IS_RECREATING = "GooglePaymentHelperActivity_IsRecreating";
  private static final int LOADING_REQUEST_CODE = 241;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The request is sent only on a fresh start. onSaveInstanceState marks the bundle, so a
    // recreated activity, for example after rotation, does not load payment data a second time.
    if (savedInstanceState == null || !savedInstanceState.getBoolean(KEY_IS_RECREATING, false)) {

      PaymentDataRequest request = getIntent().getParcelableExtra(KEY_PAYMENT_REQUEST);
      if (request != null) {
        PaymentsClient paymentsClient = GooglePayHelper.createPaymentsClient(this);
        if (paymentsClient != null) {
          AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, LOADING_REQUEST_CODE);
        }
      }

    }

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(KEY_IS_RECREATING, true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == LOADING_REQUEST_CODE) {
      setResult(resultCode, data);
    }

    // Any result closes this activity, even one with another request code. Only code 241 passes
    // its result and data back to the caller.
    finish();

  }

  /**
   * Acts only for request code 242 with a non-null listener. OK passes the PaymentData from the
   * intent. Cancelled calls onCancelled. The AutoResolveHelper error code passes its status. Any
   * other result code reports an error with a null status.
   */
  public static void handlePaymentResult(int requestCode, int resultCode, Intent data, @Nullable PaymentResultListener paymentResultListener) {
    if (requestCode == 242 && paymentResultListener != null) {
      switch (resultCode) {
        case RESULT_OK: paymentResultListener.onSuccess(PaymentData.getFromIntent(data)); break;
        case RESULT_CANCELED: paymentResultListener.onCancelled(); break;
        case AutoResolveHelper.RESULT_ERROR: paymentResultListener.onError(AutoResolveHelper.getStatusFromIntent(data)); break;
        default: paymentResultListener.onError(null); break;
      }
    }
  }

  public static void startPaymentFlow(Activity activityHost, PaymentDataRequest request) {
    try {
      activityHost.startActivityForResult(buildPaymentIntent(request), 242);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static Intent buildPaymentIntent(PaymentDataRequest request) {
    Intent intent = new Intent(App.getContext(), GooglePaymentHelperActivity.class);
    intent.putExtra(KEY_PAYMENT_REQUEST, request);
    return intent;
  }

  @Override
  public void finish() {
    super.finish();
    // Replaces the default transition with a fade when the activity closes.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  public interface PaymentResultListener {
    void onSuccess(PaymentData paymentData);
    void onCancelled();
    void onError(@Nullable Status errorStatus);
  }

}
