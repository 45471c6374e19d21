/*
 * Shown when an upgrade is required. It sets the global shutdown flag, which screens such as
 * ShareActivity and UserProfileActivity check in onResume to close themselves, and offers one
 * upgrade button handled by UpgradeButtonListener; SplashActivity clears the flag on the next
 * start.
 */
package com.galtadex;

import android.os.Bundle;

import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

public class UpgradeRequiredActivity extends CustomActivity implements ActivityCallback2 {
	
	private GlobalState globalState;
	private TextView upgradeText;
	private Button upgradeButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_required_activity);
		
		globalState = GlobalState.getInstance();
		globalState.setShutdown(true);
		
		upgradeText = (TextView)findViewById(R.id.upgrade_text);
		upgradeButton = (Button)findViewById(R.id.upgrade_button);
		
		upgradeText.setTypeface(globalState.getArialTypeface());
		upgradeButton.setTypeface(globalState.getArialTypeface());
		upgradeButton.setOnClickListener(new UpgradeButtonListener(this));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
