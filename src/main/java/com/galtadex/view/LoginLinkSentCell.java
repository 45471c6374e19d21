/*
 * A list row that shows a fixed prompt in two light-weight text lines and, below them, the email
 * address in medium weight, all in dark grey, for use in a RecyclerView.
 * LoginLinkSentViewHolder.create builds a new cell and wraps it. bind passes the email to setEmail
 * each time the row is reused, so the cell keeps no state beyond its three text views.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class LoginLinkSentCell extends LinearLayout {
    private static final String TAG = LoginLinkSentCell.class.getSimpleName();

    private TextView pleaseCheckInboxText;
    private TextView loginLinkSentText;
    private TextView emailText;


    public LoginLinkSentCell(Context context) {
        super(context);
        inflate(context, R.layout.login_link_sent_cell, this);
        // Fills the parent's width and wraps its height, so each row is only as tall as its text.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pleaseCheckInboxText = findViewById(R.id.pleaseCheckYourInboxTV);
        loginLinkSentText = findViewById(R.id.loginLinkWasSentToTV);
        emailText = findViewById(R.id.emailTV);

        AppStyles.applyLightTypeface(pleaseCheckInboxText);
        pleaseCheckInboxText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyLightTypeface(loginLinkSentText);
        loginLinkSentText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyMediumTypeface(emailText);
        emailText.setTextColor(AppStyles.COLOR_GREY_DARK);
    }



    public void setEmail(String email) {
        emailText.setText(email);
    }


    //********************************** ViewHolder **********************************

    public static class LoginLinkSentViewHolder extends RecyclerView.ViewHolder {
        private LoginLinkSentCell cell;

        private LoginLinkSentViewHolder(View view) {
            super(view);
            // The cast holds because the constructor is private and create, its only caller,
            // always passes a LoginLinkSentCell.
            cell = (LoginLinkSentCell) view;
        }


        public static LoginLinkSentViewHolder create(Context context) {
            LoginLinkSentViewHolder viewHolder = new LoginLinkSentViewHolder(new LoginLinkSentCell(context));

            return viewHolder;
        }


        public void bind(String email) {
            cell.setEmail(email);
        }
    }
}
