/*
 * Provides an email and password login form. onCreateView wires the inputs, may prefill the email
 * from a pending CustomerLink deep link, and then clears App's deep link. submitLogin rejects
 * blank fields and hands valid credentials to the LoginSignupWithPasswordActivity found from this
 * fragment; rejected input is logged as an analytics event. forgotPassword checks the email, asks
 * for confirmation and then requests a reset mail from the server. onFragmentShown only moves
 * focus to the first field that still needs typing.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtadex.R;
import com.galtadex.activity.LoginSignupWithPasswordActivity;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.DebugLog;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.deeplink.CustomerLink;
import com.galtadex.model.deeplink.DeepLink;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import java.util.Locale;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
    private static final String TAG = LoginFragment.class.getSimpleName();

    private BMTextInput emailInput;
    private BMTextInput passwordInput;
    private BMButton loginButton;
    private TextView forgotPasswordText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_with_password, container, false);

        emailInput = view.findViewById(R.id.emailInput);
        passwordInput = view.findViewById(R.id.passwordInput);
        loginButton = view.findViewById(R.id.loginBTN);
        forgotPasswordText = view.findViewById(R.id.forgotPasswordBTN);

        KeyboardUtils.setImportantForAutofill(emailInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(emailInput.getEditText(), new String[]{"emailAddress"});
        KeyboardUtils.setImportantForAutofill(passwordInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);

        emailInput.setHint("Email");
        emailInput.setMode(BMTextInput.InputMode.EMAIL);
        // Typing in a field clears its error, so a stale message disappears once the user starts
        // correcting the input.
        emailInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                emailInput.setError("");
            }
        });

        passwordInput.setHint("Password");
        passwordInput.setMode(BMTextInput.InputMode.PASSWORD);
        passwordInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                passwordInput.setError("");
            }
        });
        // The keyboard's done action on the password field hides the keyboard and submits, just as
        // the button does.
        passwordInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                KeyboardUtils.hideKeyboard(getBaseActivity());
                submitLogin();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

        AppStyles.applyRegularTypeface(forgotPasswordText);
        forgotPasswordText.setTextColor(AppStyles.COLOR_BLUE_DARK);
        forgotPasswordText.setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });

        KeyboardUtils.installTouchDismiss(getBaseActivity(), view, null);

        // A CustomerLink carrying a valid email prefills the email field. The focus move to the
        // password is posted with zero delay, so it runs after the current main-thread message
        // instead of during view creation.
        final DeepLink deepLink = App.getInstance().getDeepLink();
        if (deepLink != null && deepLink instanceof CustomerLink) {
            final CustomerLink customerLink = (CustomerLink) deepLink;
            if (EmailValidator.isValidEmail(customerLink.getEmail())) {
                emailInput.setText(customerLink.getEmail());
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            passwordInput.getEditText().requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0);
            }
        }

        // The deep link is cleared whether or not it matched, so this screen consumes any pending
        // link.
        App.getInstance().clearDeepLink();

        return view;
    }

    private void submitLogin() {
        final String email = emailInput.getText();
        final String password = passwordInput.getText();

        boolean validInput = true;

        // Whitespace-only input counts as empty. Both fields are checked before any decision, so
        // both errors can appear together, and a field that passes has its error cleared with an
        // empty string.
        if (email == null || email.trim().length() == 0) {
            validInput = false;
            emailInput.setError("Email must not be empty");
        } else {
            emailInput.setError("");
        }

        if (password == null || password.trim().length() == 0) {
            validInput = false;
            passwordInput.setError("Password must not be empty");
        } else {
            passwordInput.setError("");
        }

        if (validInput) {
            // With no such host activity, the user gets a generic toast and nothing is sent. The
            // untrimmed values are passed on as typed.
            final LoginSignupWithPasswordActivity activity = LoginSignupWithPasswordActivity.getActivityFrom(this);
            if (activity != null) {
                activity.signInWithEmail(email, password);
            } else {
                ToastUtils.showToast(getContext(), "Oops, error!");
            }
        } else {
            try {
                // Rejected input is reported as a sign_in error event carrying a JSON string of
                // details. A failure while building the JSON or tracking is only logged.
                final JSONObject details = new JSONObject();
                details.put("error_type", "Invalid input");
                details.put("method", "email_traditional");
                PiwikTracker.trackEvent("sign_in", "error", details.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void forgotPassword() {
        final String email = emailInput.getText();
        boolean validEmail = (email != null && email.trim().length() != 0);
        String message = "";

        if (validEmail) {
            if (EmailValidator.isValidEmail(email)) {
                message = String.format(Locale.US,
                        "We will send you a link so you can reset your password. The link will be sent to:\n\n%s\n\nDo you want to continue?",
                        email);
            } else {
                validEmail = false;
                message = "The email address you entered is invalid";
                emailInput.setError(message);
            }
        } else {
            message = "Please enter your email address first";
            emailInput.setError(message);
        }

        if (validEmail) {
            DialogHelper.showMessageDialog(getBaseActivity(),
                    "Forgot password?", message,
                    "Cancel", null,
                    "OK",
                    new BmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            // The email captured when the link was tapped is sent, even if the
                            // field has changed since then.
                            sendPasswordReset(email);
                        }
                    });
        }
    }

    private void sendPasswordReset(String email) {
        // Only the success path is customized: a dialog with a single OK button tells the user to
        // check their email.
        ApiRequests.forgotPassword(email, new DefaultResponseHandler(getBaseActivity()) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> originalCall) {
                DialogHelper.showMessageDialog(getBaseActivity(),
                        "Forgot password?",
                        "Please check your email for further instructions.",
                        null, null, "OK", null);
            }
        });
    }

    @Override
    public void onFragmentShown() {
        DebugLog.log(TAG, "*** " + getClass().getSimpleName() + " onFragmentShown ***");
        try {
            // Focus goes to the password when the email already has text, for example from a deep
            // link, and to the email otherwise. The cursor is placed at the end of the existing
            // text.
            if (emailInput.getText().trim().length() > 0) {
                passwordInput.getEditText().requestFocus();
                passwordInput.getEditText().setSelection(passwordInput.getText().length());
            } else {
                emailInput.getEditText().requestFocus();
                emailInput.getEditText().setSelection(emailInput.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
