/*
 * Shows a two-button ASAP or Later choice and forwards taps to one optional listener. The buttons
 * come from the inflated layout, and each click handler checks its own enabled flag and a non-null
 * listener before calling back.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtadex.R;

public class ASAPLaterView extends LinearLayout {

    private static final String logTag = ASAPLaterView.class.getSimpleName();

    private BMIconButton laterButton, asapButton;
    /**
     * Both flags start true and nothing here changes them, so with these values both taps fire.
     */
    private boolean asapEnabled = true;
    private boolean laterEnabled = true;

    /**
     * Null until setOnASAPLaterClickListener is called; taps before that are dropped.
     */
    private ASAPLaterListener listener;

    public interface ASAPLaterListener {
        void onAsapSelected();
        void onLaterSelected();
    }

    public ASAPLaterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's children here, so findViewById
        // below finds the buttons.
        inflate(context, R.layout.asap_later_view, this);

        // grab the views by ID
        this.asapButton = findViewById(R.id.asapBTN);
        this.laterButton = findViewById(R.id.laterBTN);

        // The click listener fields are already set at this point, because field initializers run
        // right after super returns and before the rest of the constructor body.
        this.asapButton.setup("ASAP", -1, BMIconButton.CornerPosition.LEFT, false, false, asapClickListener);
        this.laterButton.setup("Later", -1, BMIconButton.CornerPosition.RIGHT, false, false, laterClickListener);
    }

    /**
     * Replaces any earlier listener; passing null turns off callbacks.
     */
    public void setOnASAPLaterClickListener(ASAPLaterListener listener) {
        this.listener = listener;
    }

    private OnClickListener asapClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // ASAP fires whenever it is enabled, regardless of the Later flag.
                if (asapEnabled && (listener != null))
                    listener.onAsapSelected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private OnClickListener laterClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (laterEnabled && (listener != null))
                    listener.onLaterSelected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
