/*
 * Collects and sends feedback on a restaurant's menu. start() passes a serializable
 * BusinessContactMessage. onCreate keeps it as the working copy along with a
 * BusinessContactMessage.copy as the baseline, prefills name and email, and text watchers write
 * each edit back into the working copy. Send validates all three fields through FieldValidator,
 * shows each error on its input, and asks for confirmation before submitting through ApiRequests;
 * success thanks the user and closes. Back navigation compares the working copy with the baseline
 * and asks before discarding changes.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.BusinessContactMessage;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.FieldValidator;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;
import com.galtadex.view.RestaurantNameHeaderView;

import org.json.JSONObject;

public class MenuFeedbackActivity extends BaseActivity {

    private static final String TAG = MenuFeedbackActivity.class.getSimpleName();

    private RestaurantNameHeaderView restaurantHeader;
    private TextView feedbackMessage;
    private BMTextInput nameInput;
    private BMTextInput emailInput;
    private BMTextInput messageInput;
    private BMButton sendButton;

    /**
     * The message being edited; the text watchers below keep it in step with the inputs, and it is
     * what gets submitted.
     */
    private BusinessContactMessage feedback;
    /**
     * Snapshot taken before any edits; onBackNavigation compares against it to detect unsaved
     * changes.
     */
    private BusinessContactMessage originalFeedback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_feedback);

        restaurantHeader = findViewById(R.id.restaurantNameHeaderView);
        feedbackMessage = findViewById(R.id.menuFeedbackMessageTV);

        nameInput = findViewById(R.id.nameInput);
        emailInput = findViewById(R.id.emailInput);
        messageInput = findViewById(R.id.messageInput);
        sendButton = findViewById(R.id.sendBTN);

        // Name and email get autofill hints, and the free-text message is excluded from autofill.
        KeyboardUtils.setImportantForAutofill(nameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(nameInput.getEditText(), new String[] {"name"});
        KeyboardUtils.setImportantForAutofill(emailInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(emailInput.getEditText(), new String[] {"emailAddress"});
        KeyboardUtils.setImportantForAutofill(messageInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            feedback = (BusinessContactMessage) extras.getSerializable("MenuFeedback");
            originalFeedback = BusinessContactMessage.copy(feedback);
        }

        // Without a message in the extras the screen closes, and the return skips all view setup.
        if (feedback == null || originalFeedback == null) {
            showError("Oops, error!");
            finish();
            return;

        } else {
            setScreenTitle("Send Feedback on Menu");

            restaurantHeader.setRestaurantName(feedback.getBusinessName());

            AppStyles.applyRegularTypeface(feedbackMessage);
            feedbackMessage.setTextColor(AppStyles.COLOR_GREY_MID);

            nameInput.setHint("Name *");
            emailInput.setHint("Email *");
            messageInput.setHint("Message *");

            // Keyboard next moves focus from name to email and from email to message.
            nameInput.getEditText().setNextFocusDownId(R.id.emailInput);
            nameInput.getEditText().setNextFocusRightId(R.id.emailInput);

            emailInput.getEditText().setNextFocusDownId(R.id.messageInput);
            emailInput.getEditText().setNextFocusRightId(R.id.messageInput);

            nameInput.setMode(BMTextInput.InputMode.SINGLE_LINE);
            emailInput.setMode(BMTextInput.InputMode.EMAIL);
            messageInput.setMode(BMTextInput.InputMode.MULTI_LINE);

            // The text watchers are added after these prefills, so setting the initial text
            // neither writes to feedback nor clears errors.
            nameInput.setText(feedback.getName());
            emailInput.setText(feedback.getEmail());

            // When both name and email arrived non-blank, focus starts in the message field.
            if (nameInput.getText().trim().length() > 0 && emailInput.getText().trim().length() > 0) {
                messageInput.getEditText().requestFocus();
            }

            nameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextChanged(String textValue) {
                    if (feedback != null) {
                        feedback.setName(textValue);
                    }
                    // Any edit clears that field's error until the next send attempt.
                    nameInput.setError("");
                }
            });
            emailInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextChanged(String textValue) {
                    if (feedback != null) {
                        feedback.setEmail(textValue);
                    }
                    emailInput.setError("");
                }
            });
            messageInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextChanged(String textValue) {
                    if (feedback != null) {
                        feedback.setMessage(textValue);
                    }
                    messageInput.setError("");
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // All three fields are validated even after one fails, so each shows its
                        // own error. A null or whitespace-only error string counts as a pass.
                        boolean valid = true;

                        // Validates the values held in feedback, which already contain the
                        // prefilled name and email from the extras plus any later edits.
                        String nameError = FieldValidator.validateName(feedback.getName());
                        nameInput.setError(nameError);
                        if (nameError != null && nameError.trim().length() > 0) valid = false;

                        String emailError = FieldValidator.validateEmail(feedback.getEmail());
                        emailInput.setError(emailError);
                        if (emailError != null && emailError.trim().length() > 0) valid = false;

                        String messageError = FieldValidator.validateMessage(feedback.getMessage());
                        messageInput.setError(messageError);
                        if (messageError != null && messageError.trim().length() > 0) valid = false;

                        if (valid) {
                            confirmSend();
                        }

                    } catch (Exception ex) {
                        // An unexpected failure during validation shows a generic error and sends
                        // nothing.
                        ex.printStackTrace();
                        showError("Oops, error!");
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the keyboard each time the screen starts, even though the message field may
        // already hold focus.
        KeyboardUtils.hideKeyboard(this);
    }

    private void confirmSend() {
        // Cancel has no listener, so only OK submits.
        DialogHelper.showMessageDialog(this, "Send Feedback on Menu", "Are you sure you want to send feedback on menu?",
                "Cancel", null, "OK", new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        sendFeedback();
                    }
                });
    }

    private void sendFeedback() {
        // Only handleSuccess closes the screen; the form stays open otherwise.
        ApiRequests.submitMenuFeedback(feedback, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                try {
                    showToast("Thank you for your feedback!");
                    finish();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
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

    @Override
    protected void onBackNavigation() {
        // An unchanged message, or a null one, closes at once; edits require confirming the
        // unsaved-changes dialog.
        if (feedback != null && !feedback.isSameAs(originalFeedback)) {
            DialogHelper.showUnsavedChangesDialog(this, null, new BmDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    /**
     * Starts a new Send Feedback on Menu Activity, with the given BusinessContactMessage.
     */
    public static void start(final BaseActivity openActivity, BusinessContactMessage feedback) {
        try {
            Intent intent = new Intent(openActivity, MenuFeedbackActivity.class);
            intent.putExtra("MenuFeedback", feedback);
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of this screen in the task is
            // brought forward, and anything above it is cleared rather than a second copy being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openActivity.startActivity(intent);
        } catch (Exception ex) {
            // A failure to build or start the intent is printed, and no screen opens.
            ex.printStackTrace();
        }
    }
}
