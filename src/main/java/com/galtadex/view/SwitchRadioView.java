/*
 * A two-state row made of a title and an icon, shared by the switch and radio variants. Subclasses
 * supply only the checked and unchecked drawable ids, and setChecked loads one of them, tints it
 * green and sets the matching accessibility label. The constructor ends with setChecked(false), so
 * the icon is set before any caller touches the view. Because that call runs inside the superclass
 * constructor, a subclass override of the icon getters must not read its own instance fields,
 * which are still unset at that point.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.galtadex.core.AppStyles;

public abstract class SwitchRadioView extends LinearLayout {

    private static final String LOG_TAG = SwitchRadioView.class.getSimpleName();

    /**
     * Set only by setChecked. Nothing in this class flips it on click, so callers toggle it
     * themselves.
     */
    protected boolean checked;

    protected ViewGroup rootView;
    protected TextView titleView;
    protected ImageView iconView;

    public SwitchRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.switch_radio_view, this);

        rootView = findViewById(R.id.rootVG);
        titleView = findViewById(R.id.titleTV);
        iconView = findViewById(R.id.iconIV);

        AppStyles.applyRegularTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY_DARK);

        // The clickable background goes on the inner root group, not on this LinearLayout, so
        // press feedback covers the inflated content.
        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());

        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String title) {
        titleView.setText(title != null ? title : "");
    }

    /**
     * The flag is stored first, so isChecked reflects the new value even if loading or tinting the
     * drawable throws. In that case the exception is printed and the previous icon stays.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;

        try {
            iconView.setImageDrawable(
                    DrawableTinter.tint2(
                            getContext().getResources().getDrawable(checked ?
                                    getCheckedIconRes() : getUncheckedIconRes()),
                            AppStyles.COLOR_GREEN));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            // The label is picked from the runtime subclass. A subclass that is neither SwitchView
            // nor RadioView gets no content description here and keeps whatever it had.
            if (this instanceof SwitchView)
                iconView.setContentDescription(checked ? "Checkbox on" : "Checkbox off");
            else if (this instanceof RadioView)
                iconView.setContentDescription(checked ? "Radiobutton on" : "Radiobutton off");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    protected abstract int getCheckedIconRes();
    protected abstract int getUncheckedIconRes();

}
