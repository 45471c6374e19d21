/*
 * Lets the user edit one piece of text and returns it to whoever opened the screen. The starting
 * text, title and input kind (single line, phone number or email) arrive as a serializable args
 * object under the "Helper" extra. The trimmed result goes back under "OutText" with RESULT_OK.
 * Callers use launchForResult, which takes either a BaseActivity or a BaseFragment, so the result
 * reaches whichever one started the screen. Validation runs only when Save is tapped. If the args
 * are missing or the mode is unrecognised, the screen shows an error and finishes without setting
 * a result.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

import java.io.Serializable;

public class EditTextActivity extends BaseActivity
{
    private static final String TAG = EditTextActivity.class.getSimpleName();

    /**
     * Stays null until onCreate reads the extra; onCreate returns before wiring the save button
     * when it is null, so the listener can read args.mode without a null check.
     */
    private EditTextArgs args;

    private BMTextInput textInput;
    private BMButton saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        this.textInput = findViewById(R.id.input);
        this.saveButton = findViewById(R.id.saveBTN);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Expects the object that launchForResult stored under the same key; when the extra is
            // absent the field stays null and the next check closes the screen.
            this.args = (EditTextArgs)extras.getSerializable("Helper");
        }

        if (this.args == null)
        {
            showError("Oops, error!");
            finish();
            return;
        }

        KeyboardUtils.setImportantForAutofill(this.textInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        setScreenTitle(this.args.pageTitle);

        // A null mode also falls through to the final else, closing the screen before the input is
        // filled.
        if (this.args.mode == TextMode.SINGLE_LINE_TEXT)
        {
            this.textInput.setMode(BMTextInput.InputMode.SINGLE_LINE);
        }
        else if (this.args.mode == TextMode.PHONE_NUMBER)
        {
            this.textInput.setMode(BMTextInput.InputMode.PHONE_NUMBER);
        }
        else if (this.args.mode == TextMode.EMAIL)
        {
            this.textInput.setMode(BMTextInput.InputMode.EMAIL);
        }
        else
        {
            showError("Oops, error!");
            finish();
            return;
        }

        this.textInput.setText(this.args.text);
        // Puts the cursor after the seeded text; seeded "abc" gives selection index 3.
        this.textInput.getEditText().setSelection(this.textInput.getText().length());
        this.textInput.getEditText().requestFocus();

        this.saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    boolean isValid = true;
                    // Empty input skips validation, so a phone or email field can be cleared and
                    // saved as an empty string.
                    if (args.mode == TextMode.PHONE_NUMBER
                            && textInput.getText().length() > 0
                            && !PhoneUtils.isValidPhone(textInput.getText()))
                    {
                        textInput.setError("Invalid Phone Number");
                        isValid = false;
                    }
                    else if (args.mode == TextMode.EMAIL
                            && textInput.getText().length() > 0
                            && !EmailValidator.isValidEmail(textInput.getText()))
                    {
                        textInput.setError("Invalid Email Address");
                        isValid = false;
                    }
                    else
                    {
                        // Clears any error left on the field by an earlier failed save.
                        textInput.setError("");
                    }

                    if (isValid)
                    {
                        Intent data = new Intent();
                        data.putExtra("OutText", textInput.getText().trim());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected boolean isTopLevelScreen()
    {
        return false;
    }

    @Override
    protected boolean isBackEnabled()
    {
        return true;
    }

    /**
     * The target must be a BaseActivity or a BaseFragment; for any other object neither start
     * branch matches and nothing is launched. Starting through the fragment sends the result to
     * that fragment rather than its host activity. CLEAR_TOP with SINGLE_TOP reuses an instance
     * already on top instead of stacking another.
     */
    public static void launchForResult(Object object, EditTextArgs args, int requestCode)
    {
        FragmentActivity activity = null;
        try
        {
            if (object instanceof BaseActivity)
            {
                activity = (BaseActivity)object;
            }
            else if (object instanceof BaseFragment)
            {
                activity = ((BaseFragment)object).getActivity();
            }

            Intent intent = new Intent(activity, EditTextActivity.class);
            intent.putExtra("Helper", args);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (object instanceof BaseActivity)
            {
                ((BaseActivity)object).startActivityForResult(intent, requestCode);
            }
            else if (object instanceof BaseFragment)
            {
                ((BaseFragment)object).startActivityForResult(intent, requestCode);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public enum TextMode
    {
        SINGLE_LINE_TEXT,
        PHONE_NUMBER,
        EMAIL
    }

    /**
     * Serializable so it can travel as an Intent extra; its fields are private and are read only
     * by the enclosing activity.
     */
    public static class EditTextArgs implements Serializable
    {
        private String pageTitle;
        private String text;
        private TextMode mode;

        public EditTextArgs(String pageTitle, TextMode mode, String text)
        {
            this.pageTitle = pageTitle;
            this.mode = mode;
            this.text = text;
        }
    }

}
