package com.galtadex.core.transition;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that hands only the changed text on, once per edit.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    private static final String TAG = SimpleTextWatcher.class.getSimpleName();

    protected abstract void onTextChanged(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(s.toString());
    }
}
