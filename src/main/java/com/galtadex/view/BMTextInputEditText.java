/*
 * Edit text that tells an optional listener about each backspace key press before the normal key
 * handling runs.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Customized TextInputEditText with a backspace listener.
 */
public class BMTextInputEditText extends TextInputEditText {

    private BackspaceListener backspaceListener;

    public BMTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //
    // Overrides
    //
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener runs before super handles the key, so it sees the text as it was; on a
        // field that is already empty this signals a backspace with nothing left to delete.
        if (keyCode == KeyEvent.KEYCODE_DEL && backspaceListener != null) {
            backspaceListener.onBackspace();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setOnBackspaceListener(BackspaceListener backspaceListener) {
        this.backspaceListener = backspaceListener;
    }

    //
    // Interface
    //
    public interface BackspaceListener {
        void onBackspace();
    }
}
