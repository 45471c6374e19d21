/*
 * Shows a static contact screen. onCreate inflates the layout, applies the shared Arial typeface
 * from the GlobalState singleton to the title and the three headers, and fills two text views with
 * HTML holding tel: and mailto: links. Both link views share one LinkMovementHelper, so their
 * anchors respond to taps. onResume closes the screen once GlobalState reports shutdown, and
 * onBackPressed finishes it after the default back handling.
 */
package com.galtadex;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageButton;

import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.LinkMovementHelper;

import org.holoeverywhere.widget.TextView;

public class AboutActivity extends CustomActivity {

	private TextView titleView;

	private TextView addressHeader;

	private TextView generalHeader;

	private TextView generalInfo;

	private TextView salesHeader;

	private TextView salesInfo;

	private GlobalState globalState;

	private LinkMovementHelper linkMovement;

	private ImageButton backButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		globalState = GlobalState.getInstance();

		linkMovement = (LinkMovementHelper) LinkMovementHelper.getInstance(this);

		titleView = (TextView) findViewById(R.id.about_activity_title);
		backButton = (ImageButton) findViewById(R.id.back_button);
		addressHeader = (TextView) findViewById(R.id.about_address_header);
		generalHeader = (TextView) findViewById(R.id.about_general_header);
		generalInfo = (TextView) findViewById(R.id.about_general_info);
		salesHeader = (TextView) findViewById(R.id.about_sales_header);
		salesInfo = (TextView) findViewById(R.id.about_sales_info);

		// Set custom fonts
		titleView.setTypeface(globalState.getArialTypeface());
		addressHeader.setTypeface(globalState.getArialTypeface());
		generalHeader.setTypeface(globalState.getArialTypeface());
		salesHeader.setTypeface(globalState.getArialTypeface());

		// Set activity's listeners
		backButton.setOnClickListener(new BackClickListener2(this));

		// Html.fromHtml turns the br tags into line breaks and the anchors into link spans.
		// Without the movement method set on the next line, the spans would be drawn but would not
		// react to taps.
		generalInfo.setText(Html.fromHtml("For general information, questions, or comments"
				+ "<br>Phone: <a href='tel:1-555-010-0100'>1-555-010-0100</a>" + "<br>E-mail: <a href='mailto:information_desk@company.example'>information_desk@company.example</a>"));
		generalInfo.setMovementMethod(linkMovement);

		salesInfo.setText(Html.fromHtml("To discuss your hosting, development, or technology consulting needs"
				+ "<br>Phone: <a href='tel:1-555-010-0100'>1-555-010-0100</a>" + "<br>E-mail: <a href='mailto:sales@company.example'>sales@company.example</a>"));
		salesInfo.setMovementMethod(linkMovement);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is checked on every resume, not only at creation, so a screen left in the back
		// stack also closes once the app reports shutdown.
		if (globalState.isShutdown()) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
