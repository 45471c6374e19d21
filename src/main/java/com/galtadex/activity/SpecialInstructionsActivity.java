/*
 * Edits one block of text of up to 250 characters and returns it as the activity result.
 * launchForResult starts it from a BaseActivity or a BaseFragment, passing the current text and an
 * optional title as extras. onCreate reads those extras, fills the multi-line field, and shows a
 * remaining-character count only near the limit. Save puts the text back under the same
 * "SpecialInstructions" key with RESULT_OK.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import java.util.Locale;

/**
 * Let user enter special instructions
 */
public class SpecialInstructionsActivity extends BaseActivity {
    private static final String TAG = SpecialInstructionsActivity.class.getSimpleName();

    /**
     * Hard cap enforced by the field's length filter.
     */
    private static final int MAX_CHARACTERS = 250;
    /**
     * The counter appears once the text reaches MAX_CHARACTERS minus this value, so at 220
     * characters or more.
     */
    private static final int CHARACTERS_LEFT_ANNOUNCE = 30;
    private static final int MIN_LINES = 2;

    private String specialInstructions;
    private String customScreenTitle;

    private BMTextInput inputField;
    private TextView charactersLeftView;
    private BMButton saveButton;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_instructions);
        inputField = findViewById(R.id.specialInstructionsInput);
        charactersLeftView = findViewById(R.id.charactersLeftTV);
        saveButton = findViewById(R.id.saveBTN);

        inputField.getEditText().setMinLines(MIN_LINES);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            specialInstructions = bundle.getString("SpecialInstructions");
            customScreenTitle = bundle.getString("CustomScreenTitle");
        }
        // A null, empty or all-whitespace title falls back to the default; a usable one is shown
        // trimmed.
        if (customScreenTitle != null && customScreenTitle.trim().length() > 0){
            setScreenTitle(customScreenTitle.trim());
        } else {
            setScreenTitle("Special Instructions");
        }
        inputField.setMode(BMTextInput.InputMode.MULTI_LINE);
        // setFilters replaces any filters already on the EditText, leaving the length cap as the
        // only one.
        inputField.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_CHARACTERS)});
        inputField.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (text != null) {
                    int numChars = text.length();
                    // At 240 characters this shows "10 characters left" and at 249 "1 character
                    // left"; at 219 or fewer the counter is cleared and hidden.
                    if (numChars >= (MAX_CHARACTERS - CHARACTERS_LEFT_ANNOUNCE)) {
                        int lettersLeft = MAX_CHARACTERS - numChars;
                        charactersLeftView.setText(String.format(Locale.US, "%d character%s left",
                                lettersLeft, lettersLeft != 1 ? "s" : ""));
                        charactersLeftView.setVisibility(View.VISIBLE);
                    } else {
                        charactersLeftView.setText("");
                        charactersLeftView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // A missing extra becomes empty text, then the cursor moves to the end and the field takes
        // focus so typing continues after the existing text.
        inputField.setText(specialInstructions != null ? specialInstructions : "");
        inputField.getEditText().setSelection(inputField.getText().length());
        inputField.getEditText().requestFocus();
        AppStyles.applyRegularTypeface(charactersLeftView);
        charactersLeftView.setTextColor(AppStyles.COLOR_GREY_DARK);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnInstructions();
            }
        });
    }

    private void returnInstructions() {
        Intent intent = new Intent();
        // Returns whatever is in the field, including an empty string, under the same key the
        // launcher used for input.
        intent.putExtra("SpecialInstructions", inputField.getText());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void launchForResult(Object context, String specialInstructions, int requestCode) {
        // Same as the four-argument form with no custom title, so the default title is shown.
        launchForResult(context, specialInstructions, null, requestCode);
    }

    /**
     * The context must be a BaseActivity or a BaseFragment. For any other object no activity is
     * found, no start branch runs, and exceptions are printed and swallowed.
     */
    public static void launchForResult(Object context, String specialInstructions, String customScreenTitle, int requestCode) {
        try {
            FragmentActivity activity = null;
            if (context instanceof BaseActivity) {
                activity = (BaseActivity) context;
            } else if (context instanceof BaseFragment) {
                // When started through the fragment, the result comes back to that fragment rather
                // than only to its host activity.
                activity = ((BaseFragment) context).getActivity();
            }
            Intent intent = new Intent(activity, SpecialInstructionsActivity.class);
            intent.putExtra("SpecialInstructions", specialInstructions);
            intent.putExtra("CustomScreenTitle", customScreenTitle);
            // If an instance is already on the stack, the activities above it are cleared and the
            // top instance is reused instead of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (context instanceof  BaseActivity) {
                ((BaseActivity) context).startActivityForResult(intent, requestCode);
            } else if (context instanceof  BaseFragment) {
                ((BaseFragment) context).startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
