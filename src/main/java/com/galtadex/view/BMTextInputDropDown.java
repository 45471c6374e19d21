/*
 * A read-only text field with a drop-down icon, built from an inflated layout whose edit text
 * cannot be typed into and only reports taps and focus. A touch release calls the drop-down
 * listener, gaining focus calls the focus listener, and every focus change re-tints the icon,
 * green when focused and light grey otherwise. The hint and error areas of the wrapping layout are
 * switched off whenever the given text is null or empty, so the constructor starts with both
 * hidden.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DrawableTinter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class BMTextInputDropDown extends RelativeLayout {

    private static final String TAG = BMTextInputDropDown.class.getSimpleName();

    /**
     * Both listeners are optional and are read when the event happens; each callback checks for
     * null, so they can be set or replaced after construction.
     */
    private DropDownClickListener dropDownClickListener;
    private FocusListener focusListener;

    private TextInputLayout inputLayout;
    private TextInputEditText editText;
    private ImageView dropDownIcon;

    public BMTextInputDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bm_text_input_drop_down, this);

        inputLayout = findViewById(R.id.textInputLayout);
        editText = findViewById(R.id.editText);
        dropDownIcon = findViewById(R.id.dropDownIconIV);

        // TYPE_NULL keeps the soft keyboard from opening for this field, and the key listener
        // below swallows hardware typing keys, so the text only changes through setText.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setTextIsSelectable(false);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Back and focus navigation keys pass through; every other key event, including
                // delete, is consumed so nothing typed reaches the field.
                switch (i) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_TAB:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return false;
                    default:
                        return true;
                }
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Fires on every ACTION_UP that lands on the field, whether or not it has focus;
                // returning false still lets the edit text handle the gesture itself, such as
                // taking focus.
                if (MotionEvent.ACTION_UP == motionEvent.getAction() && dropDownClickListener != null) {
                    dropDownClickListener.onClick();
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // The icon is re-tinted on both gaining and losing focus, while the focus listener
                // hears only about gains.
                updateDropDownIcon(focused);
                if (focused && focusListener != null) {
                    focusListener.onFocusGained();
                }
            }
        });

        // Sets the starting tint, since no focus change event arrives for the state the view
        // starts in.
        updateDropDownIcon(editText.hasFocus());

        this.setHint("");
        this.setError("");
    }

    //
    // Public
    //
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setHint(CharSequence hint) {
        // Null and empty are treated alike: for "" hintEnabled is false and the floating hint is
        // turned off rather than shown blank.
        boolean hintEnabled = !(hint == null || hint.length() == 0);
        inputLayout.setHintEnabled(hintEnabled);
        inputLayout.setHint(hint);
    }

    public void setError(CharSequence error) {
        // Same rule as the hint, so setError("") is how callers clear an error; any non-empty text
        // turns the error display on.
        boolean errorEnabled = !(error == null || error.length() == 0);
        inputLayout.setErrorEnabled(errorEnabled);
        inputLayout.setError(error);
    }

    public void setDropDownClickListener(DropDownClickListener dropDownClickListener) {
        this.dropDownClickListener = dropDownClickListener;
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    //
    // Private
    //

    private void updateDropDownIcon(boolean focused) {
        // Passes the drawable the icon already holds to DrawableTinter.tint2 with the colour
        // picked by focus, and sets the result back on the icon.
        dropDownIcon.setImageDrawable(DrawableTinter.tint2(dropDownIcon.getDrawable(), focused ? AppStyles.COLOR_GREEN : AppStyles.COLOR_GREY_LIGHT));
    }

    //
    // Interfaces
    //
    public interface DropDownClickListener {
        void onClick();
    }

    public interface FocusListener {
        void onFocusGained();
    }
}
