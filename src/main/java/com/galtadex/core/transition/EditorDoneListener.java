/*
 * Editor action listener that calls onDone for Enter key events and for the done, go, next,
 * previous, search and send actions.
 */
package com.galtadex.core.transition;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public abstract class EditorDoneListener implements TextView.OnEditorActionListener {
    private static final String TAG = EditorDoneListener.class.getSimpleName();

    protected abstract void onDone();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter and any listed IME action all count as done.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_PREVIOUS
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND)
            onDone();

        // Returns false so the event is not consumed and the default handling of the action, such
        // as moving focus, still happens.
        return false;
    }
}
