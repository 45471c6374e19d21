/*
 * Screen with current-password and new-password fields that submits a password change and also
 * offers a reset-link request. The editor Done action on the new-password field and the save
 * button both run validateAndSubmit. That method checks each field with the UserAccount validators
 * and only then calls changePassword, and the activity finishes when that request succeeds. The
 * forgot-password link reads the email from App's user and confirms it in a dialog. Only on OK
 * does it send the reset request, whose success shows a follow-up message while the screen stays
 * open.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BmDialog;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.model.UserAccount;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import java.util.Locale;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity
{
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    private BMTextInput currentPasswordInput, newPasswordInput;
    private BMButton saveButton;
    private TextView forgotPasswordLink;


    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean hasInputForm() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        currentPasswordInput = findViewById(R.id.currentPasswordInput);
        newPasswordInput = findViewById(R.id.newPasswordInput);
        saveButton = findViewById(R.id.saveBTN);
        forgotPasswordLink = findViewById(R.id.forgotPasswordBTN);

        // Both password fields are left out of autofill alike.
        KeyboardUtils.setImportantForAutofill(currentPasswordInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(newPasswordInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        setScreenTitle("Change Password");

        currentPasswordInput.setMode(BMTextInput.InputMode.PASSWORD);
        currentPasswordInput.setHint("Current Password");
        currentPasswordInput.getEditText().setContentDescription("Current Password");
        // Focus starts on the current-password field, and onStart then asks KeyboardUtils to show
        // the keyboard, so typing can begin at once.
        currentPasswordInput.getEditText().requestFocus();

        newPasswordInput.setMode(BMTextInput.InputMode.PASSWORD);
        newPasswordInput.setHint("New Password");
        newPasswordInput.getEditText().setContentDescription("New Password");

        // Pressing Done on the last field submits the same way as the save button, so both paths
        // share validateAndSubmit.
        newPasswordInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                validateAndSubmit();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        AppStyles.applyRegularTypeface(forgotPasswordLink);
        forgotPasswordLink.setTextColor(AppStyles.COLOR_BLUE_DARK);
        forgotPasswordLink.setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });
    }

    /**
     * Runs both validators before deciding, so each field shows its own error in the same pass
     * instead of stopping at the first failure. A result counts as a failure only when it is
     * non-null and non-blank; for example, null or "  " leaves validInput true. The result is
     * passed to setError either way, so any older message on that field is replaced.
     */
    private void validateAndSubmit() {
        String currentPassword = currentPasswordInput.getText(),
                newPassword = newPasswordInput.getText();
        boolean validInput = true;
        String error;

        error = UserAccount.validateCurrentPassword(currentPassword);
        currentPasswordInput.setError(error);
        if (error != null && error.trim().length() > 0) {
            validInput = false;
        }

        error = UserAccount.validateNewPassword(newPassword);
        newPasswordInput.setError(error);
        if (error != null && error.trim().length() > 0) {
            validInput = false;
        }

        if (validInput) {
            changePassword(currentPassword, newPassword);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        KeyboardUtils.showKeyboard(this);
    }

    /**
     * Only handleSuccess is overridden, so other outcomes are left to DefaultResponseHandler and
     * the screen stays open for another try.
     */
    private void changePassword(String currentPassword, String newPassword) {
        ApiRequests.changePassword(currentPassword, newPassword,
                new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                finish();
            }
        });
    }

    /**
     * The email is captured once in a final local, so the OK callback sends the reset to the same
     * address the dialog showed. If App's user is null or anything else throws while the dialog is
     * built, the exception is printed and no dialog appears.
     */
    private void showForgotPasswordDialog() {
        try {
            final String email = App.getInstance().user.getEmail();
            // Locale.US keeps the formatting fixed whatever the device locale is; the single %s
            // only inserts the email.
            DialogHelper.showMessageDialog(this,
                    "Forgot password?",
                    String.format(Locale.US, "We will send you a link so you can reset your password. The link will be sent to:\n\n%s\n\nDo you want to continue?", email),
                    "Cancel", null,
                    "OK", new BmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            sendPasswordResetEmail(email);
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the dialog's OK action. On success it shows an information dialog with a
     * lone OK button and no listener, and the activity is not finished.
     */
    private void sendPasswordResetEmail(String email) {
        ApiRequests.forgotPassword(
                email,
                new DefaultResponseHandler(ChangePasswordActivity.this) {
                    @Override
                    protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                        DialogHelper.showMessageDialog(ChangePasswordActivity.this,
                                "Forgot password?",
                                "Please check your email for further instructions.",
                                null, null,
                                "OK", null);
                    }
                }
        );
    }
}
