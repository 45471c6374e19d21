/*
 * Shows the signed-in customer's text and email notification consents, lets the shopper change
 * them and saves them to the server. onCreate copies the user's consent info into consentPrefs, or
 * uses defaults when there is no user or the copy is null. Each toggleable switch is bound to one
 * flag, and a tap flips that flag and redraws the switch. Nothing is sent until Save, which fills
 * unset values with defaults, posts the preferences and closes the screen on success.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.NotificationPreferences;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.BMButton;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.ConsentSwitchView;

import org.json.JSONObject;

public class ConsentActivity extends BaseActivity {

    private static final String TAG = ConsentActivity.class.getSimpleName();

    private CellHeaderView smsHeader;
    private ConsentSwitchView smsOrderStatusSwitch;
    private ConsentSwitchView smsOffersSwitch;

    private CellHeaderView emailHeader;
    private ConsentSwitchView emailOrderInfoSwitch;
    private ConsentSwitchView emailFeedbackSwitch;
    private ConsentSwitchView emailOffersSwitch;

    private BMButton saveButton;

    /**
     * Working set of consent flags; the switch taps change it and saveConsent sends it.
     */
    private NotificationPreferences consentPrefs;

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        smsHeader = findViewById(R.id.smsHV);
        smsOrderStatusSwitch = findViewById(R.id.smsOrderStatusUpdatesCSV);
        smsOffersSwitch = findViewById(R.id.smsLocalRestaurantOffersCSV);

        emailHeader = findViewById(R.id.emailHV);
        emailOrderInfoSwitch = findViewById(R.id.emailOrderInformationCSV);
        emailFeedbackSwitch = findViewById(R.id.emailRestaurantFeedbackCSV);
        emailOffersSwitch = findViewById(R.id.emailLocalRestaurantOffersCSV);

        saveButton = findViewById(R.id.saveBTN);

        setScreenTitle("Communications");

        if(App.getInstance().user != null) {
            // If there is no user, or the copy comes back null, defaults are used below.
            consentPrefs = NotificationPreferences.copy(App.getInstance().user.getConsentInfo());
        }

        if (consentPrefs == null) {
            consentPrefs = NotificationPreferences.createDefault();
        }

        smsHeader.setHeader("Text Message");
        smsHeader.setMarginBottom(DeviceInfo.dpToPx(8));

        smsOrderStatusSwitch.setTitle("Order status updates");
        smsOrderStatusSwitch.setDescription("Text me when restaurant confirms or cancels my order.");
        // The second setChecked argument is true for every switch the shopper can toggle and false
        // only for the fixed order-information switch.
        smsOrderStatusSwitch.setChecked(consentPrefs.isSmsOrderStatusUpdatesEnabled(), true);
        // Each tap flips the flag in consentPrefs and then redraws the switch from that flag, so
        // the switch and the stored value never drift apart.
        smsOrderStatusSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentPrefs.setSmsOrderStatusUpdatesEnabled(!consentPrefs.isSmsOrderStatusUpdatesEnabled());
                smsOrderStatusSwitch.setChecked(consentPrefs.isSmsOrderStatusUpdatesEnabled(), true);
            }
        });

        smsOffersSwitch.setTitle("Local restaurant offers");
        smsOffersSwitch.setDescription("Text me about new restaurants nearby, coupons etc.");
        smsOffersSwitch.setChecked(consentPrefs.isSmsLocalRestaurantOffersEnabled(), true);
        smsOffersSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentPrefs.setSmsLocalRestaurantOffersEnabled(!consentPrefs.isSmsLocalRestaurantOffersEnabled());
                smsOffersSwitch.setChecked(consentPrefs.isSmsLocalRestaurantOffersEnabled(), true);
            }
        });


        emailHeader.setHeader("Email");
        emailHeader.setMarginTop(DeviceInfo.dpToPx(20));
        emailHeader.setMarginBottom(DeviceInfo.dpToPx(8));

        emailOrderInfoSwitch.setTitle("Order information");
        emailOrderInfoSwitch.setDescription("Email me with order receipt, reservation details etc.");
        // Order information email is always shown checked and gets no click listener, so taps do
        // not change it and it is not read from consentPrefs.
        emailOrderInfoSwitch.setChecked(true, false);
        emailOrderInfoSwitch.setFocusable(true);

        emailFeedbackSwitch.setTitle("Restaurant feedback");
        emailFeedbackSwitch.setDescription("Email me about possibility to review restaurant service.");
        emailFeedbackSwitch.setChecked(consentPrefs.isEmailRestaurantFeedbackEnabled(), true);
        emailFeedbackSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentPrefs.setEmailRestaurantFeedbackEnabled(!consentPrefs.isEmailRestaurantFeedbackEnabled());
                emailFeedbackSwitch.setChecked(consentPrefs.isEmailRestaurantFeedbackEnabled(), true);
            }
        });

        emailOffersSwitch.setTitle("Local restaurant offers");
        emailOffersSwitch.setDescription("Email me about new restaurants nearby, coupons etc.");
        emailOffersSwitch.setChecked(consentPrefs.isEmailLocalRestaurantOffersEnabled(), true);
        emailOffersSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentPrefs.setEmailLocalRestaurantOffersEnabled(!consentPrefs.isEmailLocalRestaurantOffersEnabled());
                emailOffersSwitch.setChecked(consentPrefs.isEmailLocalRestaurantOffersEnabled(), true);
            }
        });

        // Save is the only place where consent changes are sent.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConsent();
            }
        });
    }


    private void saveConsent() {

        try{

            // Fields that were never set get default values before the whole object is sent.
            consentPrefs.fillUnsetWithDefaults();

            ApiRequests.updateConsentInfo(
                    consentPrefs,
                    new DefaultResponseHandler(ConsentActivity.this) {
                        @Override
                        protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
                            // The screen closes only in handleSuccess, after the server has
                            // accepted the update.
                            finish();
                        }
                    }
            );
        }catch(Exception ex){
            // Errors while building or sending the request are only logged.
            ex.printStackTrace();
        }
    }
}
