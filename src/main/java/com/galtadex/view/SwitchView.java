/*
 * Checkbox variant of SwitchRadioView, supplying box drawables so setChecked reports it as
 * "Checkbox on" or "Checkbox off".
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galtadex.R;

public class SwitchView extends SwitchRadioView {

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCheckedIconRes() {
        return R.drawable.bm_box_checked;
    }

    @Override
    protected int getUncheckedIconRes() {
        return R.drawable.bm_box_unchecked;
    }

}
