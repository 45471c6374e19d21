/*
 * Indeterminate spinner tinted to the app's dark green on construction. setColor can retint it
 * later.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class BMProgressBar extends ProgressBar {


    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Older platforms use the bundled indeterminate drawable
            setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.bm_progress));
        }

        setColor(AppStyles.COLOR_GREEN_DARK);
    }


    /**
     * SRC_IN keeps the drawable's shape and alpha but replaces its colours with the given one.
     * Only the indeterminate drawable is filtered. A failure, such as that drawable being null, is
     * printed and ignored.
     */
    public void setColor(int color) {
        try {
            getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
