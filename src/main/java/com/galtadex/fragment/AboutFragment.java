/*
 * Builds a static contact and about screen from a single inflated layout and wires each row to an
 * outside action: dialing a phone, composing an email, sending feedback, opening the licenses
 * activity, the privacy policy, or an accessibility web page in a browser. onCreateView looks up
 * every view and fills all text and click listeners in one pass, so the listeners only work after
 * it has run. onFragmentShown runs separately to set the screen title and announce it for screen
 * readers. getAppVersionString builds the version label both for display and for the feedback
 * action.
 */
package com.galtadex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.activity.LicensesActivity;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.ExternalLinkHelper;
import com.galtadex.util.PhoneUtils;
import com.galtadex.util.PrivacyNavigator;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.restaurant.RestaurantRowView;

import java.util.Locale;

public class AboutFragment extends BaseFragment {
	private static final String TAG = AboutFragment.class.getSimpleName();

	// Instance fields
	private CellHeaderView addressHeader;
	/**
	 * View references are assigned only in onCreateView and are not cleared, so they point at the
	 * most recently inflated layout.
	 */
	private RestaurantRowView addressRow;
	private CellHeaderView generalHeader;
	private TextView generalDescription;
	private RestaurantRowView generalPhoneRow;
	private RestaurantRowView generalEmailRow;
	private CellHeaderView salesHeader;
	private TextView salesDescription;
	private RestaurantRowView salesPhoneRow;
	private RestaurantRowView salesEmailRow;
	private CellHeaderView aboutHeader;
	private TextView appVersionText;
	private RestaurantRowView licensesRow;
	private RestaurantRowView privacyPolicyRow;
	private RestaurantRowView accessibilityRow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the root view to the fragment framework; the returned
		// view is attached by the caller.
		final View fragmentView = inflater.inflate(R.layout.fragment_about, container, false);
		
		addressHeader = fragmentView.findViewById(R.id.addressHV);
		addressRow = fragmentView.findViewById(R.id.addressRow);
		generalHeader = fragmentView.findViewById(R.id.generalHV);
		generalDescription = fragmentView.findViewById(R.id.generalDescriptionTV);
		generalPhoneRow = fragmentView.findViewById(R.id.generalPhoneRow);
		generalEmailRow = fragmentView.findViewById(R.id.generalEmailRow);
		salesHeader = fragmentView.findViewById(R.id.salesHV);
		salesDescription = fragmentView.findViewById(R.id.salesDescriptionTV);
		salesPhoneRow = fragmentView.findViewById(R.id.salesPhoneRow);
		salesEmailRow = fragmentView.findViewById(R.id.salesEmailRow);
		aboutHeader = fragmentView.findViewById(R.id.aboutThisAppHV);
		appVersionText = fragmentView.findViewById(R.id.appVersionTV);
		licensesRow = fragmentView.findViewById(R.id.licensesRow);
		privacyPolicyRow = fragmentView.findViewById(R.id.privacyPolicyRow);
		accessibilityRow = fragmentView.findViewById(R.id.accessibilityRow);

		// Initialize views
		AppStyles.applyRegularTypeface(generalDescription);
		// Each of the three description texts gets the same typeface and dark grey colour, as none
		// of them is a styled header or row view.
		generalDescription.setTextColor(AppStyles.COLOR_GREY_DARK);
		AppStyles.applyRegularTypeface(salesDescription);
		salesDescription.setTextColor(AppStyles.COLOR_GREY_DARK);
		AppStyles.applyRegularTypeface(appVersionText);
		appVersionText.setTextColor(AppStyles.COLOR_GREY_DARK);

		// Set data
		addressHeader.setHeader("Address");
		addressRow.setIconAndTitle(R.drawable.ic_arrow_location, "Example Corp.\n100 Main Street, Suite 1\nAnytown, ST 00000");

		// Declared final because the click listener below captures it and dials the formatted
		// display string rather than the raw digits.
		final String displayPhone = PhoneUtils.formatPhoneNumber("5555550100");

		generalHeader.setHeader("General");
		generalDescription.setText("For general information, questions, or comments:");
		generalPhoneRow.setIconAndTitle(R.drawable.ic_arrow_phone, displayPhone);
		generalPhoneRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				PhoneUtils.dialPhone(getContext(), displayPhone);
			}
		});
		generalEmailRow.setIconAndTitle(R.drawable.ic_arrow_email, "info@company.example");
		generalEmailRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				EmailValidator.sendEmail(getContext(), "info@company.example");
			}
		});
		// Formatted separately so the sales row and its listener have their own captured value.
		final String salesPhone = PhoneUtils.formatPhoneNumber("5555550100");
		salesHeader.setHeader("Sales");
		salesDescription.setText("To discuss your hosting, development, or technology consulting needs:");
		salesPhoneRow.setIconAndTitle(R.drawable.ic_arrow_phone, salesPhone);
		salesPhoneRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				PhoneUtils.dialPhone(getContext(), salesPhone);
			}
		});
		salesEmailRow.setIconAndTitle(R.drawable.ic_arrow_email, "sales@company.example");
		salesEmailRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				EmailValidator.sendEmail(getContext(), "sales@company.example");
			}
		});
		aboutHeader.setHeader("About this app");
		appVersionText.setText(getAppVersionString());
		// Tapping the version text starts feedback and passes the version string, which is rebuilt
		// on each tap rather than read back from the view.
		appVersionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				ExternalLinkHelper.sendFeedback(getBaseActivity(), getAppVersionString());
			}
		});
		licensesRow.setTitle("View Open Source Licenses...");
		licensesRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Switch to licenses activity
				getBaseActivity().openActivity(LicensesActivity.class);
			}
		});
		privacyPolicyRow.setTitle("Privacy Policy");
		privacyPolicyRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PrivacyNavigator.openPrivacyPolicy(getBaseActivity());
			}
		});
		accessibilityRow.setTitle("Accessibility");
		accessibilityRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any failure to start the browser, such as no app handling the view intent, is
				// printed and the tap does nothing else.
				try {
					Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);
					// NO_HISTORY keeps the browser activity out of the back stack once the user
					// leaves it, and MULTIPLE_TASK with NEW_DOCUMENT opens the page as its own
					// document task.
					openBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					openBrowserIntent.setData(Uri.parse("https://www.company.example/accessibility.aspx"));
					startActivity(openBrowserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return fragmentView;
	}

	/**
	 * Returns an empty string when reading the version name or code throws, so the version text is
	 * blank rather than the screen failing.
	 */
	private static String getAppVersionString() {
		String result = "";
		try {
			String versionName = DeviceInfo.getAppVersionName();
			int versionCode = DeviceInfo.getAppVersionCode();
			// Locale.US keeps the digits ASCII whatever the device locale; a name "2.3" with code
			// 41 gives "OrderApp v2.3.41".
			result = String.format(Locale.US, "OrderApp v%s.%d",versionName, versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onFragmentShown() {
		super.onFragmentShown();

		// The title is set on each show and not in onCreateView, so it is restored when this
		// fragment becomes visible again in a shared activity.
		getBaseActivity().setScreenTitle("About us");

		// Announce title
		ViewAnnouncer.announceForAccessibility(getView(), "About us");
	}

}
