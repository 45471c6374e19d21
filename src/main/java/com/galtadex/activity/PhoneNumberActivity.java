/*
 * Collects a contact phone number and returns it to the caller as an activity result. start
 * accepts a BaseActivity or a BaseFragment as sender and launches for a result from that sender.
 * onCreate fills the input from the intent. Both the keyboard done action and the save button call
 * submitPhoneNumber, which checks the text and returns it with spaces removed under RESULT_OK.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

public class PhoneNumberActivity extends BaseActivity {

    private static final String TAG = PhoneNumberActivity.class.getSimpleName();

    /**
     * The input and output extras share the key "PhoneNumber", so a caller reads the result with
     * the same key it sent.
     */
    private static final String IN_PHONE_NUMBER = "PhoneNumber";
    private static final String OUT_PHONE_NUMBER = "PhoneNumber";

    private BMTextInput phoneNumberInput;
    private BMButton saveButton;

    /**
     * The sender must be a BaseActivity or a BaseFragment; for any other sender nothing is
     * launched, and any exception is printed and swallowed.
     */
    public static void start(Object sender, String phoneNumber, int requestCode) {
        try {
            // Get activity from BaseActivity or BaseFragment
            FragmentActivity activity = null;
            if (sender instanceof BaseActivity) {
                activity = (BaseActivity) sender;
            } else if (sender instanceof BaseFragment) {
                activity = ((BaseFragment) sender).getActivity();
            }

            // Start this activity for result
            Intent intent = new Intent(activity, PhoneNumberActivity.class);
            intent.putExtra(IN_PHONE_NUMBER, phoneNumber);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Launching through the fragment sends the result to the fragment's onActivityResult
            // instead of only to the host activity.
            if (sender instanceof BaseActivity) {
                ((BaseActivity) sender).startActivityForResult(intent, requestCode);
            } else if (sender instanceof BaseFragment) {
                ((BaseFragment) sender).startActivityForResult(intent, requestCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected boolean isCartVisible() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);

        // View components
        phoneNumberInput = findViewById(R.id.phoneNumberInput);
        saveButton = findViewById(R.id.saveBTN);

        // Get data from intent
        String phoneNumber = null;
        Bundle inBundle = getIntent().getExtras();
        if (inBundle != null) {
            phoneNumber = inBundle.getString(IN_PHONE_NUMBER);
        }

        setScreenName("Contact Phone Number");

        // Bind UI
        phoneNumberInput.setMode(BMTextInput.InputMode.PHONE_NUMBER);
        // Only a number that passes isValidPhone is shown, in formatted form; a null or invalid
        // number starts the input empty.
        if (phoneNumber != null && PhoneUtils.isValidPhone(phoneNumber)) {
            phoneNumberInput.setText(PhoneUtils.formatPhoneNumber(phoneNumber));
        } else {
            phoneNumberInput.setText("");
        }
        // Puts the cursor after any prefilled text.
        phoneNumberInput.getEditText().setSelection(phoneNumberInput.getText().length());
        phoneNumberInput.getEditText().requestFocus();

        // Handle input change
        phoneNumberInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                // Any edit clears the error left by the last submit.
                phoneNumberInput.setError("");
            }
        });

        // Handle keyboard done button
        phoneNumberInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                KeyboardUtils.hideKeyboard(PhoneNumberActivity.this);
                submitPhoneNumber();
            }
        });

        // Handle button click
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhoneNumber();
            }
        });
    }

    /**
     * Blank text and text that fails isValidFormattedPhone each set an error and keep the screen
     * open. Valid text has its spaces removed and is returned with RESULT_OK.
     */
    private void submitPhoneNumber() {
        // Get input text
        String inputText = phoneNumberInput.getText();

        // Check input text
        boolean validInput = false;
        if (inputText == null || inputText.trim().length() == 0) {
            // Show error on input
            phoneNumberInput.setError("Phone number must not be empty");
        } else if (!PhoneUtils.isValidFormattedPhone(inputText)) {
            // Show error on input
            phoneNumberInput.setError("Phone number has invalid format");
        } else {
            // Reset error on input
            phoneNumberInput.setError("");
            validInput = true;
        }

        // Send result back
        if (validInput) {
            // Normalize phone number
            String phoneNumber = PhoneUtils.stripSpaces(inputText);
            Intent intent = new Intent();
            intent.putExtra(OUT_PHONE_NUMBER, phoneNumber);
            // The number is returned only on success; pressing back returns no data.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
