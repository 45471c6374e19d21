/*
 * Runs a feedback form with name, email and message inputs, validated on Send and submitted after
 * a confirmation dialog. Two ContactMessage objects hold the state. originalFeedback is the
 * default snapshot, and feedback is a copy that text watchers update on every keystroke, which
 * lets hasChanges report whether the user edited anything. Send runs all three validators and
 * shows any errors beside their fields. Only when all three pass does it go through confirmSend to
 * sendFeedback, which finishes the activity on success.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galtadex.R;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.ContactMessage;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.FieldValidator;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment {
    private static final String TAG = FeedbackFragment.class.getSimpleName();

    private BMTextInput nameInput;
    private BMTextInput emailInput;
    private BMTextInput messageInput;
    private BMButton sendButton;

    private ContactMessage originalFeedback;
    private ContactMessage feedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_general, container, false);

        nameInput = view.findViewById(R.id.nameInput);
        emailInput = view.findViewById(R.id.emailInput);
        messageInput = view.findViewById(R.id.messageInput);
        sendButton = view.findViewById(R.id.sendBTN);

        // Name and email are offered to autofill with matching hints. The free-text message is
        // excluded from autofill.
        KeyboardUtils.setImportantForAutofill(nameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(nameInput.getEditText(), new String[]{"name"});
        KeyboardUtils.setImportantForAutofill(emailInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(emailInput.getEditText(), new String[]{"emailAddress"});
        KeyboardUtils.setImportantForAutofill(messageInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        nameInput.setHint("Name *");
        emailInput.setHint("Email *");
        messageInput.setHint("Message *");

        // Focus moves from name to email to message for both down and right navigation.
        nameInput.getEditText().setNextFocusDownId(R.id.emailInput);
        nameInput.getEditText().setNextFocusRightId(R.id.emailInput);
        emailInput.getEditText().setNextFocusDownId(R.id.messageInput);
        emailInput.getEditText().setNextFocusRightId(R.id.messageInput);

        nameInput.setMode(BMTextInput.InputMode.SINGLE_LINE);
        emailInput.setMode(BMTextInput.InputMode.EMAIL);
        messageInput.setMode(BMTextInput.InputMode.MULTI_LINE);

        // feedback starts as a copy of the default, so edits never touch originalFeedback, which
        // hasChanges compares against. The fields are prefilled from the copy before the watchers
        // are attached, so prefilling does not call the setters or clear errors.
        originalFeedback = ContactMessage.createDefault();
        feedback = ContactMessage.copy(originalFeedback);

        nameInput.setText(feedback.getName());
        emailInput.setText(feedback.getEmail());

        // When both name and email come prefilled with non-blank text, focus jumps straight to the
        // message field.
        if (nameInput.getText().trim().length() > 0
                && emailInput.getText().trim().length() > 0) {
            messageInput.getEditText().requestFocus();
        }

        nameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                // Each watcher copies its field into feedback and clears that field's error as
                // soon as the user types.
                if (feedback != null) {
                    feedback.setName(s);
                }
                nameInput.setError("");
            }
        });

        emailInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                if (feedback != null) {
                    feedback.setEmail(s);
                }
                emailInput.setError("");
            }
        });

        messageInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                if (feedback != null) {
                    feedback.setMessage(s);
                }
                messageInput.setError("");
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean valid = true;
                    // Each validator is called before its result is folded into valid, so all
                    // three fields show their errors at once instead of stopping at the first
                    // failure. An error string that is null or only whitespace counts as no error.
                    // For example, an empty name and an empty message mark both fields and leave
                    // valid false.
                    String nameError = FieldValidator.validateName(feedback.getName());
                    nameInput.setError(nameError);
                    valid = valid && (nameError == null || nameError.trim().length() <= 0);

                    String emailError = FieldValidator.validateEmail(feedback.getEmail());
                    emailInput.setError(emailError);
                    valid = valid && (emailError == null || emailError.trim().length() <= 0);

                    String messageError = FieldValidator.validateMessage(feedback.getMessage());
                    messageInput.setError(messageError);
                    valid = valid && (messageError == null || messageError.trim().length() <= 0);

                    if (valid) {
                        confirmSend();
                    }
                } catch (Exception e) {
                    // An exception during validation ends in a generic toast instead of escaping
                    // the click handler.
                    e.printStackTrace();
                    ToastUtils.showToast(getContext(), "Oops, error!");
                }
            }
        });

        KeyboardUtils.installTouchDismiss(getBaseActivity(), view, null);

        return view;
    }

    private void confirmSend() {
        DialogHelper.showMessageDialog(getBaseActivity(),
                "Send Feedback", "Are you sure you want to send feedback?",
                "Cancel", null, "OK",
                new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        sendFeedback();
                    }
                });
    }

    private void sendFeedback() {
        // The feedback object as currently edited is sent. On success the user sees a thank-you
        // toast and the host activity is finished; an exception in that step is only logged.
        ApiRequests.submitFeedback(feedback, new DefaultResponseHandler(getBaseActivity()) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> originalCall) {
                try {
                    ToastUtils.showToast(getBaseActivity(), "Thank you for your feedback!");
                    finishActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true when any field differs from the default values, using isSameAs for the
     * comparison. A null feedback, as before onCreateView has run, counts as unchanged.
     */
    public boolean hasChanges() {
        return (feedback != null && !feedback.isSameAs(originalFeedback));
    }

}
