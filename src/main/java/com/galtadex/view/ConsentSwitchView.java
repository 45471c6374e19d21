/*
 * A row with a title, an optional description and an icon that shows one boolean choice.
 * setChecked stores the flag and mode, then picks the icon, its tint and its spoken description.
 * In checkbox mode it shows a green filled or empty radio; otherwise it shows a green checkmark
 * for yes or a rust X for no. Nothing in this class toggles the state on tap, so callers must call
 * setChecked, and isChecked returns the last value set.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DrawableTinter;

/**
 * Customer selection/consent view containing :
 *     Title
 *     Description
 *     Checkbox (if checkbox mode is true) OR Yes/No indicator (if checkbox mode is false)
 */
public class ConsentSwitchView extends LinearLayout {

    private static final String TAG = ConsentSwitchView.class.getSimpleName();

    private ViewGroup rootView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView iconView;

    private boolean checked;
    private boolean checkboxMode;

    public ConsentSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.consent_switch_view, this);
        rootView = findViewById(R.id.rootVG);
        titleView = findViewById(R.id.titleTV);
        descriptionView = findViewById(R.id.descriptionTV);
        iconView = findViewById(R.id.iconIV);

        // A clickable background gives visual press feedback on the root group.
        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());
        AppStyles.applyRegularTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(descriptionView);
        descriptionView.setTextColor(AppStyles.COLOR_GREY);

        // The view starts unchecked in checkbox mode, showing an empty radio.
        setChecked(false, true);
    }

    public void setTitle(String title) {
        titleView.setText(title != null ? title : "");
    }

    public void setDescription(String description) {
        // A null or blank description hides its row so it takes no space.
        if(description != null && description.trim().length() > 0) {
            descriptionView.setText(description.trim());
            descriptionView.setVisibility(VISIBLE);
        }
        else {
            descriptionView.setText("");
            descriptionView.setVisibility(GONE);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean checkboxMode) {
        // The flag is stored before any drawable is loaded, so isChecked returns the new value
        // even if the icon update below throws.
        this.checked = checked;
        this.checkboxMode = checkboxMode;
        try {
            Drawable icon;
            int iconColor;

            if(checkboxMode) {
                // In checkbox mode the tint is green whether checked or not; only the radio image
                // changes.
                iconColor = AppStyles.COLOR_GREEN;
                icon = getContext().getResources().getDrawable(checked ? R.drawable.ic_radio_filled : R.drawable.ic_radio_empty);
            }
            else {
                if(checked) {
                    iconColor = AppStyles.COLOR_GREEN;
                    icon = getContext().getResources().getDrawable(R.drawable.ic_checkmark);
                }
                else {
                    iconColor = AppStyles.COLOR_RUST;
                    icon = getContext().getResources().getDrawable(R.drawable.ic_x);
                }
            }

            iconView.setImageDrawable(DrawableTinter.tint2(icon, iconColor));

            if(checkboxMode) {
                // Screen readers hear "Checkbox on/off" in checkbox mode and "Yes/No" otherwise.
                iconView.setContentDescription(checked ? "Checkbox on" : "Checkbox off");
            }
            else {
                iconView.setContentDescription(checked ? "Yes" : "No");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
