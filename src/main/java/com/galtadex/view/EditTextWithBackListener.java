/*
 * Extends an AppCompat edit field so its owner can hear the back key through a single
 * BackKeyListener.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithBackListener extends AppCompatEditText {

    private static final String TAG = EditTextWithBackListener.class.getSimpleName();

    private BackKeyListener backListener;

    public EditTextWithBackListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * onKeyPreIme runs before the input method handles the key, so a back press is seen here
     * first. Only the key-up event fires the callback, giving one call per press. super is still
     * called, so default handling continues.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backListener != null) {
                backListener.onBackClick();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }


    public void setOnBackClickListener(BackKeyListener backListener) {
        this.backListener = backListener;
    }


    public interface BackKeyListener {
        void onBackClick();
    }

}
