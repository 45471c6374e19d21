/*
 * Lets a tester view and change, in seconds, the delays of the sign-up, cart and order-feedback
 * local notification receivers and the cart notification's silence interval. The values are read
 * from the receivers when the screen is created and written back to them on save, and then the
 * screen closes.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.push.local.CartNotificationReceiver;
import com.galtadex.push.local.OrderFeedbackNotificationReceiver;
import com.galtadex.push.local.SignUpNotificationReceiver;
import com.galtadex.view.BMButton;

public class TestLocalNotificationsActivity extends BaseActivity {
    private static final String logTag = TestLocalNotificationsActivity.class.getSimpleName();

    private EditText signUpIntervalField;
    private EditText cartIntervalField;
    private EditText cartSilenceIntervalField;
    private EditText orderFeedbackIntervalField;
    private BMButton saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_local_notifications);

        signUpIntervalField = findViewById(R.id.signUpNotificationIntervalET);
        cartIntervalField = findViewById(R.id.cartNotificationIntervalET);
        cartSilenceIntervalField = findViewById(R.id.cartNotificationSilenceIntervalET);
        orderFeedbackIntervalField = findViewById(R.id.orderFeedbackNotificationIntervalET);
        saveButton = findViewById(R.id.saveBTN);

        setScreenTitle("Test Local Notifications");
        // Shown in whole seconds; millis/1000 truncates, so 90500 ms shows as "90".
        signUpIntervalField.setText(""+ (SignUpNotificationReceiver.getDelayMillis()/1000));
        cartIntervalField.setText(""+ (CartNotificationReceiver.getDelayMillis()/1000));
        cartSilenceIntervalField.setText(""+ (CartNotificationReceiver.getIntervalMillis()/1000));
        orderFeedbackIntervalField.setText(""+ (OrderFeedbackNotificationReceiver.getDelayMillis()/1000));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    // Each field is parsed as seconds and multiplied by 1000, so "30" becomes
                    // 30000 ms. The fields are saved one at a time, so if a later field is blank
                    // or not a number, the earlier receivers already hold their new values when
                    // the error toast appears and the screen stays open.
                    long signUpInterval = Long.parseLong(signUpIntervalField.getText().toString())*1000;
                    SignUpNotificationReceiver.setDelayMillis(signUpInterval);

                    long cartInterval = Long.parseLong(cartIntervalField.getText().toString())*1000;
                    CartNotificationReceiver.setDelayMillis(cartInterval);

                    long cartSilenceInterval = Long.parseLong(cartSilenceIntervalField.getText().toString())*1000;
                    CartNotificationReceiver.setIntervalMillis(cartSilenceInterval);

                    long orderFeedbackInterval = Long.parseLong(orderFeedbackIntervalField.getText().toString())*1000;
                    OrderFeedbackNotificationReceiver.setDelayMillis(orderFeedbackInterval);

                    // Reached only after all four values are saved.
                    finish();

                }catch(Exception e){
                    e.printStackTrace();
                    showToast("ERROR!");
                }
            }
        });
    }

    @Override
    protected boolean showsActionBar() {
        return false;
    }
}
