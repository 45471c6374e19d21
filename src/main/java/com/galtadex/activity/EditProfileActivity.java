/*
 * Edits the signed-in customer's name, email and two phone numbers, and saves them to the server
 * only when something changed. onCreate reads a Customer from the Intent, keeps a second copy as
 * the baseline, fills the inputs and attaches watchers. The watchers write each edit into user and
 * clear that field's error. validateAndSave runs every field check and then either closes at once,
 * when the contact info is unchanged, or sends updateProfile. Leaving by back with unsaved changes
 * first asks the user to confirm.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.Customer;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity {

    //region ----- Static Fields -----

    private static final String TAG = EditProfileActivity.class.getSimpleName();

    //endregion

    //region ----- Fields -----

    private BMTextInput firstNameInput;
    private BMTextInput lastNameInput;
    private BMTextInput emailInput;
    private BMTextInput phoneNumber1Input;
    private BMTextInput phoneNumber2Input;
    private BMButton saveButton;

    /**
     * The customer being edited. The text watchers keep it current, and it is what validateAndSave
     * checks and updateProfile sends.
     */
    private Customer user;
    /**
     * Baseline made when the screen opens. isSameContactInfo compares user against it to decide
     * whether saving needs a request and whether back needs a confirm dialog.
     */
    private Customer originalUser;

    //endregion

    //region ----- BaseActivity -----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        firstNameInput = findViewById(R.id.firstNameInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        emailInput = findViewById(R.id.emailInput);
        phoneNumber1Input = findViewById(R.id.phoneNumber1Input);
        phoneNumber2Input = findViewById(R.id.phoneNumber2Input);
        saveButton = findViewById(R.id.saveBTN);

        // The name and email fields ask for autofill with "name" and "emailAddress" hints. Both
        // phone fields are kept out of autofill.
        KeyboardUtils.setImportantForAutofill(firstNameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(firstNameInput.getEditText(), new String[]{"name"});
        KeyboardUtils.setImportantForAutofill(lastNameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(lastNameInput.getEditText(), new String[]{"name"});
        KeyboardUtils.setImportantForAutofill(emailInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(emailInput.getEditText(), new String[]{"emailAddress"});
        KeyboardUtils.setImportantForAutofill(phoneNumber1Input.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(phoneNumber2Input.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = (Customer) bundle.getSerializable("User");
            originalUser = Customer.copy(user);
        }
        // A missing "User" extra, or a failed copy, closes the screen at once. The methods below
        // therefore use user and originalUser without null checks.
        if (user == null || originalUser == null) {
            showToast("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("Edit Profile");

        firstNameInput.setHint("First Name *");
        lastNameInput.setHint("Last Name *");
        emailInput.setHint("Email *");
        phoneNumber1Input.setHint("Phone # 1");
        phoneNumber2Input.setHint("Phone # 2");

        // Moving focus down or right from the first name goes to the last name input. The IDs
        // point at the BMTextInput wrappers.
        firstNameInput.getEditText().setNextFocusDownId(R.id.lastNameInput);
        firstNameInput.getEditText().setNextFocusRightId(R.id.lastNameInput);

        emailInput.setMode(BMTextInput.InputMode.EMAIL);
        phoneNumber1Input.setMode(BMTextInput.InputMode.PHONE_NUMBER);
        phoneNumber2Input.setMode(BMTextInput.InputMode.PHONE_NUMBER);

        // Each watcher writes the field straight into user and clears that field's error, so an
        // error shown by validateAndSave goes away as soon as the user edits that field.
        firstNameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (user != null) user.setFirstName(text);
                firstNameInput.setError("");
            }
        });
        lastNameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (user != null) user.setLastName(text);
                lastNameInput.setError("");
            }
        });
        emailInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (user != null) user.setEmail(text);
                emailInput.setError("");
            }
        });
        phoneNumber1Input.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                // Phones are shown formatted but stored with spaces stripped by
                // PhoneUtils.stripSpaces. The two phone watchers work the same way.
                if (user != null) user.setPhoneNumber1(PhoneUtils.stripSpaces(text));
                phoneNumber1Input.setError("");
            }
        });
        phoneNumber2Input.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (user != null) user.setPhoneNumber2(PhoneUtils.stripSpaces(text));
                phoneNumber2Input.setError("");
            }
        });
        phoneNumber2Input.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                validateAndSave();
            }
        });

        // The fields are filled after the watchers are attached. Phone numbers pass through
        // PhoneUtils.formatPhoneNumber for display.
        firstNameInput.setText(user.getFirstName());
        lastNameInput.setText(user.getLastName());
        emailInput.setText(user.getEmail());
        phoneNumber1Input.setText(PhoneUtils.formatPhoneNumber(user.getPhoneNumber1()));
        phoneNumber2Input.setText(PhoneUtils.formatPhoneNumber(user.getPhoneNumber2()));

        firstNameInput.getEditText().requestFocus();
        // Places the cursor after the prefilled first name instead of at its start.
        firstNameInput.getEditText().setSelection(firstNameInput.getText().length());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSave();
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

    //endregion

    //region ----- Logic -----

    private void validateAndSave() {
        // All five checks run and show their errors, even after an earlier one fails. A null or
        // blank error counts as passing.
        boolean isOk = true;

        String firstNameError = user.validateFirstName();
        firstNameInput.setError(firstNameError);
        isOk = firstNameError == null || firstNameError.trim().length() <= 0;

        String lastNameError = user.validateLastName();
        lastNameInput.setError(lastNameError);
        isOk = isOk && (lastNameError == null || lastNameError.trim().length() <= 0);

        String emailError = user.validateEmail();
        emailInput.setError(emailError);
        isOk = isOk && (emailError == null || emailError.trim().length() <= 0);

        String phone1Error = user.validatePhone1();
        phoneNumber1Input.setError(phone1Error);
        isOk = isOk && (phone1Error == null || phone1Error.trim().length() <= 0);

        String phone2Error = user.validatePhone2();
        phoneNumber2Input.setError(phone2Error);
        isOk = isOk && (phone2Error == null || phone2Error.trim().length() <= 0);

        if (isOk) {
            // Unchanged contact info closes the screen without any network call. Changed info is
            // sent, and the screen stays open until the server confirms.
            if (user.isSameContactInfo(originalUser)) finish();
            else updateProfile();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the keyboard each time the screen becomes visible, even though onCreate requests
        // focus on the first name.
        KeyboardUtils.hideKeyboard(this);
    }

    //endregion

    //region ----- Networking -----

    private void updateProfile() {
        ApiRequests.updateProfile(user, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
                // The screen closes only on a successful response. On failure it stays open with
                // the user's edits kept for another try.
                finish();
            }
        });
    }

    //endregion

    //region ----- Static Methods -----

    public static void start(BaseActivity fromActivity) {
        try {
            Intent intent = new Intent(fromActivity, EditProfileActivity.class);
            // The extra holds the result of Customer.copy on App.getInstance().user. This screen
            // sends edits only through updateProfile and never writes back to App.user.
            intent.putExtra("User", Customer.copy(App.getInstance().user));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started without a result. Callers get no notice of the save from this screen.
            fromActivity.startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion

    //region ----- Events -----

    @Override
    protected void onBackNavigation() {
        // When the contact info differs from the baseline, back shows the unsaved-changes dialog,
        // and only its positive choice closes the screen. Otherwise BaseActivity's normal back
        // handling runs.
        if (!user.isSameContactInfo(originalUser)) {
            DialogHelper.showUnsavedChangesDialog(this, null, new BmDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    finish();
                }
            });
        }
        else super.onBackNavigation();
    }

    //endregion
}
