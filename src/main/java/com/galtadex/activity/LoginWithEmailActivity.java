/*
 * Collects an email address and asks the server to send a login link to it. The address is checked
 * as empty or invalid, with an inline error for each case; only a valid address is sent. On
 * success, a reservation-restore flag is set and the link-sent screen is opened with the address.
 * Any field error is cleared as soon as the text changes.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.ReservationRestoreManager;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import org.json.JSONObject;

public class LoginWithEmailActivity extends BaseActivity {
    private static final String TAG = LoginWithEmailActivity.class.getSimpleName();

    private TextView messageText;
    private BMTextInput emailInput;
    private BMButton loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_email);
        messageText = findViewById(R.id.messageTV);
        emailInput = findViewById(R.id.emailInput);
        loginButton = findViewById(R.id.loginBTN);

        setScreenTitle("Connect with Email inbox");

        AppStyles.applyLightTypeface(messageText);
        messageText.setTextColor(AppStyles.COLOR_GREY_DARK);

        emailInput.setHint("Email");
        emailInput.setMode(BMTextInput.InputMode.EMAIL);
        // Clearing the error on every keystroke means a validation message disappears once the
        // user starts correcting the address.
        emailInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                emailInput.setError("");
            }
        });

        // Marks the field as an email address for autofill, so autofill services can offer saved
        // addresses.
        KeyboardUtils.setImportantForAutofill(emailInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(emailInput.getEditText(), new String[]{"emailAddress"});

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Moves the caret to the end of any existing text each time the screen resumes, so
            // typing continues after it; failures are only printed.
            emailInput.getEditText().requestFocus();
            emailInput.getEditText().setSelection(emailInput.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateAndSubmit() {
        try {
            String email = emailInput.getText();
            boolean valid = true;
            // A null or whitespace-only entry gets the "enter your email" message. A non-empty
            // entry that fails EmailValidator gets the "invalid" message. Only when neither
            // applies is the link requested.
            if(email == null || email.trim().length() == 0) {
                emailInput.setError("Please enter your email address first");
                valid = false;
            } else {
                if(EmailValidator.isValidEmail(email)) {
                    emailInput.setError("");
                } else {
                    emailInput.setError("The email address you entered is invalid");
                    valid = false;
                }
            }

            if(valid) {
                sendLoginLink(email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLoginLink(final String email) {
        // Failures are left to DefaultResponseHandler, so this screen stays open with the address
        // intact for another try.
        ApiRequests.sendQuickLink(email, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject responseData, ApiCall<ResponseHandler> sender) {
                // Sets the restore flag before leaving for the link-sent screen, so
                // ReservationRestoreManager is told to try a restore after the emailed login.
                ReservationRestoreManager.setShouldTryToRestore(true);

                LoginLinkSentActivity.start(LoginWithEmailActivity.this, email);
            }
        });
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
