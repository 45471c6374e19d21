package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayoutWithSizeCallback
 * A linear layout that reports its new width and height to a listener whenever its size changes.
 */
public class LinearLayoutWithSizeCallback extends LinearLayout {
    private static final String logTag = LinearLayoutWithSizeCallback.class.getSimpleName();

    // Listener

    private SizeChangeListener sizeListener;

    public LinearLayoutWithSizeCallback(Context context) {
        super(context);
    }

    public LinearLayoutWithSizeCallback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        this.sizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The super call runs first so the view's own handling finishes before the listener sees
        // the new size.
        super.onSizeChanged(w, h, oldw, oldh);

        // Notify our listener regarding the size change
        if (sizeListener != null) {
            // Only the new width and height are passed on; oldw and oldh are dropped. This also
            // runs on the first layout, when the old size is 0.
            sizeListener.onSizeChange(w, h);
        }
    }


    // Size change definition

    public interface SizeChangeListener {
        public void onSizeChange(int w, int h);
    }


}
