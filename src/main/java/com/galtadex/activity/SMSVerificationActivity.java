/*
 * Runs a two-step phone verification screen. The user enters or confirms a phone number, a
 * one-time code is requested from the server, and the code is then typed in or read from an
 * incoming SMS and sent back for checking. setStep switches between the phone layout and the code
 * layout and owns the 60-second resend timer, which the phone step and onDestroy cancel. The SMS
 * broadcast receiver is registered only between onResume and onPause. SMS retrieval is started
 * just before each code request so the message can be caught. Successful sends, send errors and
 * successful verification finish the activity through setResult, returning to the fragment that
 * called launch.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.ShoppingCart;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SMSVerificationActivity extends BaseActivity {

    private static final String LOG_TAG = SMSVerificationActivity.class.getSimpleName();

    /**
     * The two screens of the flow; setStep shows the layout for one and hides the other.
     */
    private enum VerificationStep {
        ENTER_PHONE_NUMBER, ENTER_VERIFICATION_CODE
    }

    private TextView topMessageView;

    private LinearLayout phoneEntryLayout;
    private BMTextInput phoneNumberInput;
    private BMButton sendCodeButton;

    private LinearLayout codeEntryLayout;
    private BMTextInput readOnlyPhoneInput;
    private BMTextInput codeInput;
    private TextView didntReceiveCodeText;
    private TextView tryAgainText;
    private BMButton tryAgainButton;
    private BMButton continueButton;

    /**
     * Countdown that holds back the try-again button; null whenever none is running, because
     * cancelResendTimer resets it.
     */
    private CountDownTimer resendTimer;

    /**
     * BaseActivity hooks: this screen is not a top-level screen and keeps back navigation on.
     */
    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_verification);

        topMessageView = findViewById(R.id.topMessageTV);

        phoneEntryLayout = findViewById(R.id.enterPhoneNumberLL);
        phoneNumberInput = findViewById(R.id.phoneNumberInput);
        sendCodeButton = findViewById(R.id.sendVerificationCodeBTN);

        codeEntryLayout = findViewById(R.id.enterVerificationCodeLL);
        readOnlyPhoneInput = findViewById(R.id.phoneNumberReadOnlyInput);
        codeInput = findViewById(R.id.verificationCodeInput);
        didntReceiveCodeText = findViewById(R.id.didntReceiveCodeTV);
        tryAgainText = findViewById(R.id.tryAgainTV);
        tryAgainButton = findViewById(R.id.tryAgainBTN);
        continueButton = findViewById(R.id.continueBTN);

        // Autofill is turned off on all three inputs, so the system offers no autofill suggestions
        // on them.
        KeyboardUtils.setImportantForAutofill(phoneNumberInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(readOnlyPhoneInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(codeInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        setScreenTitle("SMS Verification");

        AppStyles.applyRegularTypeface(topMessageView);
        topMessageView.setTextColor(AppStyles.COLOR_GREY_DARK);

        phoneNumberInput.setHint("Phone Number");
        phoneNumberInput.setMode(BMTextInput.InputMode.PHONE_NUMBER);
        // Each edit clears the error left by the last validation, so a stale message disappears as
        // soon as the user types.
        phoneNumberInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String newValue) {
                phoneNumberInput.setError("");
            }
        });
        // The keyboard's done action runs the same validation as the send button.
        phoneNumberInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                validatePhoneNumber();
            }
        });

        // Every link of the chain is null-checked. Only a number that PhoneUtils accepts is copied
        // in, formatted; otherwise the field starts empty.
        if (ShoppingCart.getInstance() != null &&
                ShoppingCart.getInstance().getCheckoutHelper() != null &&
                ShoppingCart.getInstance().getCheckoutHelper().getPhoneNumber() != null &&
                PhoneUtils.isValidPhone(ShoppingCart.getInstance().getCheckoutHelper().getPhoneNumber())) {
            phoneNumberInput.setText(PhoneUtils.formatPhoneNumber(ShoppingCart.getInstance().getCheckoutHelper().getPhoneNumber()));
        }

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validatePhoneNumber();
            }
        });

        readOnlyPhoneInput.setHint("Phone Number");
        // Disabled field that shows the number the code was sent to; setStep fills and clears it.
        readOnlyPhoneInput.setEnabled(false);

        codeInput.setHint("Verification Code");
        codeInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String newValue) {
                codeInput.setError("");
            }
        });
        codeInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                validateCode();
            }
        });
        // Numeric keyboard and a single line for the code.
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.getEditText().setLines(1);

        AppStyles.applyRegularTypeface(didntReceiveCodeText);
        didntReceiveCodeText.setTextColor(AppStyles.COLOR_GREY);

        AppStyles.applyRegularTypeface(tryAgainText);
        tryAgainText.setTextColor(AppStyles.COLOR_GREY);

        tryAgainButton.setSecondaryButtonMode();
        // Going back to the phone step clears the code field and cancels the timer, so the user
        // can change the number and send again.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStep(VerificationStep.ENTER_PHONE_NUMBER);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateCode();
            }
        });

        // The screen always opens on the phone step, which also cancels any timer before one
        // exists.
        setStep(VerificationStep.ENTER_PHONE_NUMBER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Paired with the unregister in onPause. Exceptions are only printed, so a failed
            // registration leaves the screen usable with manual code entry.
            registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // After this, an SMS that arrives while the screen is paused is not handled.
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which this catch absorbs.
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The phone step resets both code-side fields and stops the timer. The code step copies the
     * number into the read-only field, empties the code and starts a fresh countdown.
     */
    private void setStep(VerificationStep step) {
        if (step == VerificationStep.ENTER_PHONE_NUMBER) {
            phoneEntryLayout.setVisibility(View.VISIBLE);
            codeEntryLayout.setVisibility(View.GONE);

            // The cursor is moved to the end before focusing, so it lands after a prefilled
            // number.
            phoneNumberInput.getEditText().setSelection(phoneNumberInput.getText().length());
            phoneNumberInput.getEditText().requestFocus();

            readOnlyPhoneInput.setText("");
            codeInput.setText("");

            cancelResendTimer();
        } else if (step == VerificationStep.ENTER_VERIFICATION_CODE) {
            phoneEntryLayout.setVisibility(View.GONE);
            codeEntryLayout.setVisibility(View.VISIBLE);

            codeInput.getEditText().setSelection(codeInput.getText().length());
            codeInput.getEditText().requestFocus();

            // Copies the text exactly as shown in the phone input, formatting included, not the
            // space-stripped number that was sent.
            readOnlyPhoneInput.setText(phoneNumberInput.getText());
            codeInput.setText("");

            startResendTimer();
        }
    }

    private void validatePhoneNumber() {
        try {
            // Spaces are stripped before any check, and the stripped form is what gets sent.
            String phone = PhoneUtils.stripSpaces(phoneNumberInput.getText());
            boolean valid = true;

            // Emptiness is checked before format so the user sees the more specific message; text
            // of only whitespace counts as empty.
            if (phone == null || phone.trim().length() == 0) {
                valid = false;
                phoneNumberInput.setError("Phone number must not be empty");
            } else if (!PhoneUtils.isValidPhone(phone)) {
                valid = false;
                phoneNumberInput.setError("Phone number has invalid format");
            } else {
                phoneNumberInput.setError("");
            }

            if (valid) {
                // Nothing is sent yet; the request waits for the user to confirm in the dialog.
                showConfirmDialog(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConfirmDialog(final String phoneNumber) {
        // Cancel has no listener, so the dialog just closes and the phone step stays as it is.
        showConfirmDialog("Send Verification Code", "The Verification Code will be sent to the following phone number:\n\n" + PhoneUtils.formatPhoneNumber(phoneNumber), "Cancel", null, "OK", new BmDialog.PositiveListener() {
            @Override
            public void onPositive() {
                try {
                    // The Play services SMS retriever is started before the request so its
                    // broadcast can reach smsReceiver. A failure is only printed; the request
                    // still goes out and the code can be typed by hand.
                    SmsRetriever.getClient(SMSVerificationActivity.this).startSmsRetriever();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                requestVerificationCode(phoneNumber);
            }
        });
    }

    private void requestVerificationCode(String phoneNumber) {
        // Three replies are handled here, and each decides whether the code step is shown or the
        // activity ends.
        ApiRequests.sendOtp(phoneNumber, new DefaultResponseHandler(SMSVerificationActivity.this) {
            @Override
            protected void handleCode203(final String userMessage, final ApiCall<ResponseHandler> call) {
                // A 203 reply is the one that moves on to code entry and starts the resend
                // countdown.
                setStep(VerificationStep.ENTER_VERIFICATION_CODE);
            }

            @Override
            protected void showError(String userMessage, ApiCall<ResponseHandler> call) {
                // Any error ends the screen with result code 10 and the server's user message
                // under this extra key, which the caller has to read.
                Intent intent = new Intent();
                intent.putExtra("SMSVerificationActivity_ErrorMessage", userMessage);
                setResult(10, intent);
                SMSVerificationActivity.this.finish();
            }

            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
                // A plain success reply on send finishes at once with RESULT_OK, without showing
                // the code step.
                setResult(Activity.RESULT_OK);
                SMSVerificationActivity.this.finish();
            }
        });
    }

    /**
     * Only emptiness is checked here; length and digits are left to the server.
     */
    private void validateCode() {
        try {
            String code = codeInput.getText();
            boolean valid = true;

            if (code == null || code.trim().length() == 0) {
                valid = false;
                codeInput.setError("Verification Code must not be empty");
            } else {
                codeInput.setError("");
            }

            if (valid) {
                verifyCode(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verifyCode(String code) {
        // Only success is overridden. Other replies fall to DefaultResponseHandler's own handling,
        // and the screen stays open for another try.
        ApiRequests.verifyOtp(code, new DefaultResponseHandler(SMSVerificationActivity.this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
                setResult(Activity.RESULT_OK);
                SMSVerificationActivity.this.finish();
            }
        });
    }

    /**
     * The countdown text replaces the try-again button until the timer finishes.
     */
    private void startResendTimer() {
        try {
            tryAgainText.setText("");
            tryAgainText.setVisibility(View.VISIBLE);

            tryAgainButton.setVisibility(View.GONE);

            // The timer runs 60000 ms and ticks every 1000 ms. The shown seconds are truncated: a
            // tick at 42700 ms left gives 42700 / 1000 = 42, so "Try again in 42 s."
            resendTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        tryAgainText.setText("Try again in " + (millisUntilFinished / 1000) + " s.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        tryAgainText.setText("");
                        tryAgainText.setVisibility(View.GONE);
                        tryAgainButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            resendTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelResendTimer() {
        try {
            // The null check makes repeat calls harmless, since the phone step and onDestroy can
            // both call this with no timer running.
            if (resendTimer != null) {
                resendTimer.cancel();
                resendTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch views after the activity is destroyed.
        cancelResendTimer();
    }

    /**
     * The result comes back to the fragment's onActivityResult under requestCode. SINGLE_TOP with
     * CLEAR_TOP reuses an instance already in the task instead of stacking a second one.
     */
    public static void launch(BaseFragment fragment, int requestCode) {
        try {
            Intent intent = new Intent(fragment.getContext(), SMSVerificationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pulls a 4 to 10 digit code out of the SMS text; returns "" if none is found
    private static String extractCode(String content) {
        try {
            // The three patterns are tried in order for a code in the middle, at the start and at
            // the end of the text. Each needs non-digits next to the code, so a run of 11 or more
            // digits never matches, and neither does text made only of digits. The greedy leading
            // .* makes the first pattern take the last run that qualifies: "Ref 1111 code 2222 ok"
            // gives 2222. "987654 is your code" falls to the second pattern, and "Your code: 5678"
            // to the third.
            Pattern pattern = Pattern.compile(".*\\D+([0-9]{4,10})\\D+.*", Pattern.DOTALL);
            Pattern pattern2 = Pattern.compile("^([0-9]{4,10})\\D+.*", Pattern.DOTALL);
            Pattern pattern3 = Pattern.compile(".*\\D+([0-9]{4,10})$", Pattern.DOTALL);
            Matcher m = pattern.matcher(content);
            Matcher m2 = pattern2.matcher(content);
            Matcher m3 = pattern3.matcher(content);
            if (m.matches()) {
                return m.group(1);
            } else if (m2.matches()) {
                return m2.group(1);
            } else if (m3.matches()) {
                return m3.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Handles the SMS retriever broadcast. With a SUCCESS status, the code is pulled from the
     * message, shown in the field and verified at once. Any other status is ignored.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Status smsRetrieverStatus = (Status) extras.getParcelable(SmsRetriever.EXTRA_STATUS);
                        if (smsRetrieverStatus != null && smsRetrieverStatus.getStatusCode() == CommonStatusCodes.SUCCESS) {
                            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                            String code = extractCode(message);

                            // verifyCode is called directly, bypassing validateCode and the
                            // Continue button.
                            if (code != null && code.trim().length() > 0) {
                                codeInput.setText(code);
                                codeInput.getEditText().setSelection(codeInput.getText().length());
                                codeInput.getEditText().requestFocus();

                                verifyCode(code);
                            } else {
                                showError("Failed to read the code from SMS message.");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
