/*
 * Card that shows one part of the user's name under a header, with a grey prompt when that part is
 * blank. The header and the prompt follow whichever of setFirstName or setLastName was called
 * last, so one instance shows either the first or the last name, not both. The static
 * isNameMissing checks App's current user for a blank first or last name. Taps on the card go to
 * an optional listener.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.DeviceInfo;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;

public class OrderDetailUserNameView extends LinearLayout {
    private static final String TAG = OrderDetailUserNameView.class.getSimpleName();

    private BMCardView cardView;
    private CellHeaderView headerView;
    private TextView nameText;

    public interface OnUserNameClickListener {
        void onUserNameClick();
    }

    private OnUserNameClickListener clickListener;

    public OrderDetailUserNameView(Context context, AttributeSet attr) {
        super(context, attr);

        inflate(context, R.layout.order_detail_user_name_view, this);

        cardView = findViewById(R.id.cardView);
        headerView = findViewById(R.id.headerView);
        nameText = findViewById(R.id.nameTV);

        //Styles
        headerView.setMarginTop(DeviceInfo.dpToPx(20));
        AppStyles.applyRegularTypeface(nameText);

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onUserNameClick();
            }
        });
    }

    /**
     * Switches the header to first name as well as setting the value.
     */
    public void setFirstName(String firstName) {
        setName(NameField.FIRST_NAME, firstName);
    }

    /**
     * Switches the header to last name as well as setting the value.
     */
    public void setLastName(String lastName) {
        setName(NameField.LAST_NAME, lastName);
    }

    /**
     * Both callers pass a non-null field, so the header is always replaced before the value is
     * shown.
     */
    private void setName(NameField nameField, String name) {
        if (nameField == NameField.FIRST_NAME)
            headerView.setHeader("First name");
        else if (nameField == NameField.LAST_NAME)
            headerView.setHeader("Last name");

        if (name != null && name.trim().length() > 0) {
            nameText.setTextColor(AppStyles.COLOR_GREY_DARK);
            // Only the check uses the trimmed value; the name is displayed as given, including any
            // outer spaces.
            nameText.setText(name);
        }
        else {
            nameText.setTextColor(AppStyles.COLOR_GREY_ALT);

            if (nameField == NameField.FIRST_NAME)
                nameText.setText("(Tap here to set first name)");
            else if (nameField == NameField.LAST_NAME)
                nameText.setText("(Tap here to set last name)");
        }
    }

    public void setOnUserNameClickListener(OnUserNameClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns true only when a user exists and the first or last name is null or blank. For
     * example, first "Ann" with last " " gives true. No user, or any exception while reading it,
     * gives false.
     */
    public static boolean isNameMissing() {
        try {
            if (App.getInstance().user != null) {
                if (   App.getInstance().user.getFirstName() == null
                        || App.getInstance().user.getFirstName().trim().length() == 0
                        || App.getInstance().user.getLastName() == null
                        || App.getInstance().user.getLastName().trim().length() == 0
                )
                    return true;
                else
                    return false;
            }
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Picks which header and prompt setName uses.
     */
    private enum NameField {
        FIRST_NAME,
        LAST_NAME
    }
}
