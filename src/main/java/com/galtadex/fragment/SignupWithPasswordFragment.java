/*
 * Collects first name, last name, email and password into a UserAccount that the text watchers
 * create on first input. On submit, each field is checked by the account's validate methods, and a
 * valid form is passed to the hosting LoginSignupWithPasswordActivity's registerAccount. An
 * invalid submit is logged as a "register" analytics error instead. Submit is triggered by the
 * create-account button or by the Done action on the password field. fillForm and onFragmentShown
 * move focus to the field the user should fill next.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtadex.R;
import com.galtadex.activity.LoginSignupWithPasswordActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.DebugLog;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.UserAccount;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.PrivacyNavigator;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;
import com.galtadex.view.PrivacyPolicyAcceptanceView;

import org.json.JSONObject;

public class SignupWithPasswordFragment extends BaseFragment {

    private static final String TAG = SignupWithPasswordFragment.class.getSimpleName();

    private BMTextInput firstNameInput;
    private BMTextInput lastNameInput;
    private BMTextInput emailInput;
    private BMTextInput passwordInput;

    private BMButton createAccountButton;

    private PrivacyPolicyAcceptanceView privacyPolicyView;

    /**
     * Stays null until a text watcher runs. Whichever watcher fires first creates it, and each
     * watcher then writes only its own field.
     */
    private UserAccount signupForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_with_password, container, false);

        firstNameInput = view.findViewById(R.id.firstNameInput);

        lastNameInput = view.findViewById(R.id.lastNameInput);

        emailInput = view.findViewById(R.id.emailInput);

        passwordInput = view.findViewById(R.id.passwordInput);

        createAccountButton = view.findViewById(R.id.createAccountBTN);

        privacyPolicyView = view.findViewById(R.id.privacyPolicyAcceptanceView);


        // prepare fields to match the needed input
        KeyboardUtils.setImportantForAutofill(firstNameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        // Both name fields use the generic name autofill hint.
        KeyboardUtils.setAutofillHints(firstNameInput.getEditText(), new String[] { View.AUTOFILL_HINT_NAME });

        KeyboardUtils.setImportantForAutofill(lastNameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(lastNameInput.getEditText(), new String[] { View.AUTOFILL_HINT_NAME });

        KeyboardUtils.setImportantForAutofill(emailInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(emailInput.getEditText(), new String[] { View.AUTOFILL_HINT_EMAIL_ADDRESS });

        // The password field is left out of autofill.
        KeyboardUtils.setImportantForAutofill(passwordInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);


        // names
        firstNameInput.setHint("First name");
        // Each keystroke creates the form if needed, stores the current text and clears this
        // field's error. That way an old validation message disappears as soon as the user edits.
        firstNameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String value) {
                if(signupForm == null){
                    signupForm = new UserAccount();
                }

                signupForm.setFirstName(value);
                firstNameInput.setError("");
            }
        });
        // Keyboard navigation right or down from the first name goes to the last name field.
        firstNameInput.getEditText().setNextFocusRightId(R.id.lastNameInput);
        firstNameInput.getEditText().setNextFocusDownId(R.id.lastNameInput);

        lastNameInput.setHint("Last name");
        lastNameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String value) {
                if(signupForm == null){
                    signupForm = new UserAccount();
                }

                signupForm.setLastName(value);
                lastNameInput.setError("");
            }
        });

        emailInput.setHint("Email");
        // The mode is set on the email and password fields; the name fields keep the default.
        emailInput.setMode(BMTextInput.InputMode.EMAIL);
        emailInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String value) {
                if(signupForm == null){
                    signupForm = new UserAccount();
                }

                signupForm.setEmail(value);
                emailInput.setError("");
            }
        });

        passwordInput.setHint("Password");
        passwordInput.setMode(BMTextInput.InputMode.PASSWORD);
        passwordInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String value) {
                if(signupForm == null){
                    signupForm = new UserAccount();
                }

                signupForm.setPassword(value);
                passwordInput.setError("");
            }
        });

        // check fields against the one that was already filled up if any
        fillForm(signupForm);

        // The Done key hides the keyboard before submitting. The button below submits without
        // hiding it.
        passwordInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                KeyboardUtils.hideKeyboard(getBaseActivity());
                submitForm();
            }
        });

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });


        // privacy policy
        privacyPolicyView.showCreateAccountMessage();
        // Tapping the policy link in the acceptance text opens the privacy policy from the base
        // activity.
        privacyPolicyView.setListener(new PrivacyPolicyAcceptanceView.PolicyClickListener() {
            @Override
            public void onPolicyClicked() {
                PrivacyNavigator.openPrivacyPolicy(getBaseActivity());
            }
        });


        // set touch listener to hide the keyboard
        KeyboardUtils.installTouchDismiss(getBaseActivity(), view, null);


        return view;
    }


    /**
     * Validate and submit the form
     */
    private void submitForm(){
        // All four validators run even after one fails, so every bad field shows its error at the
        // same time. If no field has been typed into, signupForm is still null; the first validate
        // call then throws, and the outer catch shows the error toast.
        try{
            boolean isFormValid = true;

            // name
            String firstNameError = signupForm.validateFirstName();
            // setError is called even when there is no error, so a null or blank result clears the
            // message left by the last attempt.
            firstNameInput.setError(firstNameError);
            // Only a non-blank message counts as a failure. For example, null or "  " keeps the
            // form valid, while "Required" marks it invalid.
            if(firstNameError != null && firstNameError.trim().length() > 0){
                isFormValid = false;
            }

            // validate last name
            String lastNameError = signupForm.validateLastName();
            lastNameInput.setError(lastNameError);
            if(lastNameError != null && lastNameError.trim().length() > 0){
                isFormValid = false;
            }

            // validate email address
            String emailError = signupForm.validateEmail();
            emailInput.setError(emailError);
            if(emailError != null && emailError.trim().length() > 0){
                isFormValid = false;
            }

            // validate password
            String passwordError = signupForm.validatePassword();
            passwordInput.setError(passwordError);
            if(passwordError != null && passwordError.trim().length() > 0){
                isFormValid = false;
            }


            // handle the results
            if(isFormValid){
                // form is valid
                LoginSignupWithPasswordActivity loginSignupWithPasswordActivity = LoginSignupWithPasswordActivity.getActivityFrom(SignupWithPasswordFragment.this);
                // If the host is not that activity, getActivityFrom may return null. In that case
                // no account is registered and a generic error toast appears.
                if(loginSignupWithPasswordActivity != null){
                    loginSignupWithPasswordActivity.registerAccount(signupForm);

                }else{
                    ToastUtils.showToast(getContext(), "Oops, error!");
                }

            }else{

                // The analytics step has its own try, so a JSON or tracking failure is only
                // printed. It never reaches the outer catch, which would show the error toast for
                // what is only a validation failure.
                try{
                    // create an analytics event
                    JSONObject cJson = new JSONObject();
                    cJson.put("error_type", "Invalid input");
                    cJson.put("method", "email_traditional");

                    // The event uses category "register" and action "error", and its label is the
                    // JSON text with the error type and the signup method.
                    PiwikTracker.trackEvent("register", "error", cJson.toString());
                } catch (Exception ee){
                    ee.printStackTrace();
                }
            }

        } catch (Exception e){
            // Any exception during validation or registration is printed and reported to the user
            // as a generic error toast.
            e.printStackTrace();
            ToastUtils.showToast(getContext(), "Oops, error!");
        }
    }

    @Override
    public void onFragmentShown() {
        DebugLog.log(TAG, "*** " + getClass().getSimpleName() + " onFragmentShown ***");

        try{
            // put focus on the first field that has no value
            String firstNameText = firstNameInput.getText();
            String lastNameText = lastNameInput.getText();
            String emailText = emailInput.getText();

            if(firstNameText.trim().length() <= 0){
                // activate firstname
                firstNameInput.getEditText().requestFocus();
                firstNameInput.getEditText().setSelection(firstNameInput.getText().length());

            }else if(lastNameText.trim().length() <= 0){
                // activate lastname
                lastNameInput.getEditText().requestFocus();
                lastNameInput.getEditText().setSelection(lastNameInput.getText().length());

            }else if(emailText.trim().length() <= 0){
                // activate email
                emailInput.getEditText().requestFocus();
                emailInput.getEditText().setSelection(emailInput.getText().length());

            }else{
                // activate password
                passwordInput.getEditText().requestFocus();
                passwordInput.getEditText().setSelection(passwordInput.getText().length());
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A non-null payload copies the names and email, with null values shown as empty text. The
     * password is left as it is and gets focus. A null payload clears all four fields and focuses
     * the first name.
     */
    public void fillForm(UserAccount payload){
        if(payload != null){
            firstNameInput.setText(payload.getFirstName() != null ? payload.getFirstName() : "");
            lastNameInput.setText(payload.getLastName() != null ? payload.getLastName() : "");
            emailInput.setText(payload.getEmail() != null ? payload.getEmail() : "");

            // activate password
            passwordInput.getEditText().requestFocus();
            // The cursor goes to the end of any text already in the field, so typing continues
            // after it.
            passwordInput.getEditText().setSelection(passwordInput.getText().length());

        }else{
            firstNameInput.setText("");
            lastNameInput.setText("");
            emailInput.setText("");
            passwordInput.setText("");

            // activate firstname
            firstNameInput.getEditText().requestFocus();
            firstNameInput.getEditText().setSelection(firstNameInput.getText().length());
        }
    }

}
