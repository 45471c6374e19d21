/*
 * Edits a search-feedback record handed in through the intent and submits it to the server.
 * onCreate reads the record and keeps a SearchFeedback.copy of it as a baseline, then fills the
 * name and email fields. Text watchers write every edit back into the working record, and Send
 * validates that record rather than the raw inputs. After the user confirms, ApiRequests submits
 * it, and the screen closes on success. Back navigation compares the working record with the
 * baseline and asks before discarding changes, so the copy must be taken before any watcher runs.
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
import com.galtadex.model.SearchFeedback;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.FieldValidator;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import org.json.JSONObject;

public class SearchResultsFeedbackActivity extends BaseActivity {

    private static final String TAG = SearchResultsFeedbackActivity.class.getSimpleName();

    private TextView searchStringView;
    private TextView feedbackMessageView;
    private BMTextInput nameInput;
    private BMTextInput emailInput;
    private BMTextInput messageInput;
    private BMButton sendButton;

    // Untouched copy, used to detect edits when leaving the screen
    private SearchFeedback originalFeedback;
    /**
     * Working record that the text watchers update and that the Send button validates and submits;
     * originalFeedback is only compared against it.
     */
    private SearchFeedback feedback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results_feedback);

        searchStringView = findViewById(R.id.searchStringTV);
        feedbackMessageView = findViewById(R.id.searchResultsFeedbackMessageTV);
        nameInput = findViewById(R.id.nameInput);
        emailInput = findViewById(R.id.emailInput);
        messageInput = findViewById(R.id.messageInput);
        sendButton = findViewById(R.id.sendBTN);

        KeyboardUtils.setImportantForAutofill(nameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(nameInput.getEditText(), new String[]{"name"});
        KeyboardUtils.setImportantForAutofill(emailInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(emailInput.getEditText(), new String[]{"emailAddress"});
        KeyboardUtils.setImportantForAutofill(messageInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            feedback = (SearchFeedback) extras.getSerializable("SearchResultsFeedback");
            // The baseline is taken at once, before any watcher exists, so it holds the values
            // exactly as passed in.
            originalFeedback = SearchFeedback.copy(feedback);
        }

        // Covers a missing extras bundle, a missing or wrong-typed extra, and a copy that came
        // back null; the screen closes instead of running with nothing to edit.
        if (feedback == null || originalFeedback == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("Suggest a Restaurant");

        searchStringView.setText(feedback.getSearchString());
        AppStyles.applyRegularTypeface(searchStringView);
        searchStringView.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(feedbackMessageView);
        feedbackMessageView.setTextColor(AppStyles.COLOR_GREY_MID);

        nameInput.setHint("Name *");
        emailInput.setHint("Email *");
        messageInput.setHint("Message *");

        // Chains keyboard focus from name to email to message, for both the down and right
        // directions.
        nameInput.getEditText().setNextFocusDownId(R.id.emailInput);
        nameInput.getEditText().setNextFocusRightId(R.id.emailInput);
        emailInput.getEditText().setNextFocusDownId(R.id.messageInput);
        emailInput.getEditText().setNextFocusRightId(R.id.messageInput);

        nameInput.setMode(BMTextInput.InputMode.SINGLE_LINE);
        emailInput.setMode(BMTextInput.InputMode.EMAIL);
        messageInput.setMode(BMTextInput.InputMode.MULTI_LINE);


        // These values are set before the watchers are attached, so prefilling does not go through
        // the watchers; the record already holds the same values.
        nameInput.setText(feedback.getName());
        emailInput.setText(feedback.getEmail());

        // When both fields are prefilled, for example name "Ann" and a saved email, focus jumps to
        // the message field. Text that is only whitespace counts as empty, so focus stays put.
        if(nameInput.getText().trim().length() > 0 && emailInput.getText().trim().length() > 0){
            messageInput.getEditText().requestFocus();
        }

        // Each watcher copies the new text into the record and clears that field's error, so an
        // error from the last Send disappears once the user edits the field.
        nameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (feedback != null) {
                    feedback.setName(text);
                }
                nameInput.setError("");
            }
        });

        emailInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (feedback != null) {
                    feedback.setEmail(text);
                }
                emailInput.setError("");
            }
        });

        messageInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (feedback != null) {
                    feedback.setMessage(text);
                }
                messageInput.setError("");
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean isValid = true;

                    // All three validators run even after one fails, so every bad field shows its
                    // own error at once. A null or blank result clears the field's error and
                    // counts as valid.
                    String errorMessage = FieldValidator.validateName(feedback.getName());
                    nameInput.setError(errorMessage);
                    if (errorMessage != null && errorMessage.trim().length() > 0) {
                        isValid = false;
                    }

                    errorMessage = FieldValidator.validateEmail(feedback.getEmail());
                    emailInput.setError(errorMessage);
                    if (errorMessage != null && errorMessage.trim().length() > 0) {
                        isValid = false;
                    }

                    errorMessage = FieldValidator.validateMessage(feedback.getMessage());
                    messageInput.setError(errorMessage);
                    if (errorMessage != null && errorMessage.trim().length() > 0) {
                        isValid = false;
                    }

                    // Passing validation only opens the confirmation dialog; nothing is sent until
                    // the user taps OK there.
                    if (isValid) {
                        showConfirmation();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showError("Oops, error!");
                }
            }
        });

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on the first create, so the keyboard-dismiss handling is
        // installed again each time the screen comes back.
        KeyboardUtils.installKeyboardDismiss(this);
    }

    private void showConfirmation() {
        // Cancel has no listener and simply closes the dialog, while OK leads to sendFeedback.
        DialogHelper.showMessageDialog(this, "Suggest a Restaurant",
                "Are you sure you want to suggest a restaurant?",
                "Cancel", null,
                "OK", new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        sendFeedback();
                    }
                });
    }

    private void sendFeedback() {
        // Only success is overridden here; failures are handled by DefaultResponseHandler's own
        // behaviour, and the screen stays open with the user's edits.
        ApiRequests.submitSalesFeedback(feedback, new DefaultResponseHandler(this) {

            @Override
            protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
                try {
                    showMessage("Thank you for your feedback!");
                    // The screen closes only after a successful submit, so a failed request leaves
                    // the form as it was.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onBackNavigation() {
        // Any difference from the baseline opens the unsaved-changes dialog. Confirming finishes
        // and drops the edits, and dismissing keeps the screen open.
        if (feedback != null && !feedback.isSameAs(originalFeedback)) {
            DialogHelper.showUnsavedChangesDialog(this, null, new BmDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    finish();
                }
            });
            return;
        }
        finish();
    }

    public static void start(BaseActivity activity, SearchFeedback feedback) {
        try {
            Intent intent = new Intent(activity, SearchResultsFeedbackActivity.class);
            // This extra key must match the one onCreate reads, or the screen shows an error and
            // closes.
            intent.putExtra("SearchResultsFeedback", feedback);
            // If an instance of this screen is already on the stack, the screens above it are
            // cleared. The existing instance then gets the intent through onNewIntent instead of
            // onCreate.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
