/*
 * Builds the account screen. onCreateView inflates the layout, styles the header texts and wires
 * each settings row to open its activity. onFragmentShown runs each time the screen is shown and
 * switches between the account content and a log-in prompt, depending on whether App holds a user.
 * Because the user check and the text filling happen in onFragmentShown rather than onCreateView,
 * a login or logout made elsewhere shows up the next time this screen appears. The views are kept
 * in fields so onFragmentShown can reach them, so it relies on onCreateView having run first.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtadex.R;
import com.galtadex.activity.ChangePasswordActivity;
import com.galtadex.activity.ConsentActivity;
import com.galtadex.activity.EditProfileActivity;
import com.galtadex.activity.ManageAddressesActivity;
import com.galtadex.activity.ManageCreditCardsActivity;
import com.galtadex.activity.SocialMediaActivity;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.util.PhoneUtils;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.SettingRowView;
import com.galtadex.view.ShadowView;

public class AccountFragment extends BaseFragment {
    private static final String TAG = AccountFragment.class.getSimpleName();

    private LinearLayout contentLayout;

    private TextView usernameText;
    private TextView emailText;
    private TextView phoneNumberText;

    private SettingRowView editProfileRow;
    private SettingRowView manageAddressesRow;
    private SettingRowView manageCreditCardsRow;
    private SettingRowView changePasswordRow;
    private SettingRowView socialMediaRow;
    private SettingRowView communicationsRow;

    private PermanentMessageView permanentMessageView;
    private ShadowView nonLoggedInShadowView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        contentLayout = view.findViewById(R.id.contentLayout);

        usernameText = view.findViewById(R.id.usernameTV);
        emailText = view.findViewById(R.id.emailTV);
        phoneNumberText = view.findViewById(R.id.phoneNumberTV);

        editProfileRow = view.findViewById(R.id.editProfileRow);
        manageAddressesRow = view.findViewById(R.id.manageAddressesRow);
        manageCreditCardsRow = view.findViewById(R.id.manageCreditCardsRow);
        changePasswordRow = view.findViewById(R.id.changePasswordRow);
        socialMediaRow = view.findViewById(R.id.socialMediaRow);
        communicationsRow = view.findViewById(R.id.communicationsRow);

        permanentMessageView = view.findViewById(R.id.permanentMessageView);
        nonLoggedInShadowView = view.findViewById(R.id.nonLoggedInShadowView);

        AppStyles.applyMediumTypeface(usernameText);
        usernameText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(emailText);
        emailText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(phoneNumberText);
        phoneNumberText.setTextColor(AppStyles.COLOR_GREY);

        // Each row gets a title and a click listener. The listener calls getBaseActivity when the
        // row is tapped, not when the row is set up, so the activity current at tap time starts
        // the target screen. EditProfileActivity is started through its own start helper; the
        // other rows pass their activity class to openActivity.
        editProfileRow.setup("Edit Profile", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileActivity.start(getBaseActivity());
            }
        });

        manageAddressesRow.setup("Manage Addresses", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().openActivity(ManageAddressesActivity.class);
            }
        });

        manageCreditCardsRow.setup("Manage Credit Cards", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().openActivity(ManageCreditCardsActivity.class);
            }
        });

        changePasswordRow.setup("Change Password", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().openActivity(ChangePasswordActivity.class);
            }
        });

        socialMediaRow.setup("Social Media", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().openActivity(SocialMediaActivity.class);
            }
        });

        communicationsRow.setup("Communications", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().openActivity(ConsentActivity.class);
            }
        });

        return view;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

        // The title and the accessibility announcement are set again on every show, because the
        // host activity's title is also set by the other screens that call setScreenTitle.
        getBaseActivity().setScreenTitle("My Account");
        ViewAnnouncer.announceForAccessibility(getView(), "My Account");

        // Logged in here means that App holds a user object. The three container views are toggled
        // together, so the content and the log-in prompt with its shadow are never visible at the
        // same time.
        if (App.getInstance().user != null) {
            contentLayout.setVisibility(View.VISIBLE);
            nonLoggedInShadowView.setVisibility(View.GONE);
            permanentMessageView.setVisibility(View.GONE);

            usernameText.setText(App.getInstance().user.getFullName());
            emailText.setText(App.getInstance().user.getEmail());

            // Fall back to the alternate number when the primary one is empty
            String phoneNumber = PhoneUtils.formatPhoneNumber(App.getInstance().user.getPhoneNumber1());
            // The blank check runs on the formatted value. A first number whose formatted result
            // is null or only whitespace therefore also triggers the fallback. For example, if the
            // first number formats to null and the second formats to a real number, the second is
            // shown.
            if (phoneNumber == null || phoneNumber.trim().length() <= 0) {
                phoneNumber = PhoneUtils.formatPhoneNumber(App.getInstance().user.getPhoneNumber2());
            }

            // When both numbers come out blank, the text is cleared and the view is set to GONE,
            // so it takes no space under the email. Clearing the text also keeps a number left
            // from an earlier show from lingering.
            if (phoneNumber == null || phoneNumber.trim().length() <= 0) {
                phoneNumberText.setText("");
                phoneNumberText.setVisibility(View.GONE);
            } else {
                phoneNumberText.setText(phoneNumber);
                phoneNumberText.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            nonLoggedInShadowView.setVisibility(View.VISIBLE);
            permanentMessageView.setVisibility(View.VISIBLE);
            // The prompt and its listener are set again on each logged-out show. Tapping Log in
            // hands the host activity to LoginNavigator.openLogin.
            permanentMessageView.setMessage("Please log in to see your\nAccount details", "Log in", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginNavigator.openLogin((Object) getBaseActivity());
                }
            });
        }
    }
}
