/*
 * Adds a home screen shortcut that opens a business menu through a deep link into SplashActivity.
 * createShortcut first checks support. On Android O and later it asks ShortcutManager to pin a
 * shortcut, and on older releases it broadcasts the launcher's install shortcut action. Both paths
 * build their intent and label with the same private helpers, and both give up silently when
 * either one is null. Each method catches its own exceptions and only prints them.
 */
package com.galtadex.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.galtadex.R;
import com.galtadex.activity.SplashActivity;
import com.galtadex.core.App;
import com.galtadex.model.businessentity.BusinessDetails;

import java.util.Locale;

public class ShortcutSupport {
	private static final String TAG = ShortcutSupport.class.getSimpleName();
	
	private ShortcutSupport() {
	}
	
	public static boolean isPinShortcutSupported() {
		try {
			boolean installShortcutPermissionGranted = false;
			// From O onward, the ShortcutManager answer is used. Before O, support depends on
			// whether this app holds the launcher's install shortcut permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ShortcutManager shortcutManager = App.getInstance().getSystemService(ShortcutManager.class);
				installShortcutPermissionGranted = shortcutManager.isRequestPinShortcutSupported();
			}
			else {
				// Before Oreo, check the launcher's install shortcut permission at runtime
				installShortcutPermissionGranted = App.getInstance().getPackageManager()
						.checkPermission("com.android.launcher.permission.INSTALL_SHORTCUT", App.getInstance().getPackageName()) ==
						PackageManager.PERMISSION_GRANTED;
			}
			return installShortcutPermissionGranted;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	/**
	 * True for exactly the releases that take the broadcast path in createShortcut.
	 */
	public static boolean isLegacyDevice() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
	}
	
	public static void createShortcut(BusinessDetails businessDetails) {
		try {
			// An unsupported launcher and null details both lead to doing nothing, and the caller
			// is told nothing either way.
			if (isPinShortcutSupported()) {
				if (businessDetails != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						createPinnedShortcut(businessDetails);
					}
					else {
						createLegacyShortcut(businessDetails);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static void createLegacyShortcut(BusinessDetails businessDetails) {
		try {
			Intent intent = buildShortcutIntent(businessDetails);
			String label = getShortcutLabel(businessDetails);
			// Without a target intent or a label, no broadcast is sent.
			if (intent == null || label == null) return;
			
			// Then, broadcast the intent to home screen
			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			// Set up label, icon and target scene of shortcut
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(App.getInstance(),
					R.mipmap.icon));
			// "INSTALL_SHORTCUT" asks the launcher to add a shortcut on home screen
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			// The duplicate extra asks the launcher not to add a second shortcut with the same
			// name.
			addIntent.putExtra("duplicate", false);
			
			App.getInstance().sendBroadcast(addIntent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void createPinnedShortcut(BusinessDetails businessDetails) {
		try {
			// Checked again because ShortcutManager and ShortcutInfo exist only from O onward,
			// even though createShortcut already branches on the version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				
				// The ID depends only on the business, so repeated requests for one business use
				// the same shortcut ID.
				String shortcutId = buildShortcutId(businessDetails);
				Intent intent = buildShortcutIntent(businessDetails);
				String label = getShortcutLabel(businessDetails);
				
				if (shortcutId == null || intent == null || label == null) {
					return;
				}
				
				ShortcutManager shortcutManager = App.getInstance().getSystemService(ShortcutManager.class);
				ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(App.getInstance(), shortcutId)
						.setIcon(Icon.createWithAdaptiveBitmap(BitmapFactory.decodeResource(App.getInstance()
								.getResources(), R.drawable.launcher_logo_foreground)))
						.setShortLabel(label)
						.setLongLabel(label)
						.setIntent(intent)
						.build();

				// No callback is passed, so the app isn't told whether the user accepted the pin
				// request.
				shortcutManager.requestPinShortcut(pinShortcutInfo, null);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static Intent buildShortcutIntent(BusinessDetails businessDetails) {
		if (businessDetails != null) {
			try {
				Intent intent = new Intent(App.getInstance(), SplashActivity.class);
				intent.setAction(Intent.ACTION_MAIN);
				// NEW_TASK is needed because the shortcut starts the activity from outside any
				// task. CLEAR_TOP together with SINGLE_TOP hands the intent to an existing
				// SplashActivity instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setData(Uri.parse(String.format(Locale.US, "galtadex://shortcut_menu?beid=%d", businessDetails.getBusinessEntityID())));
				return intent;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	private static String buildShortcutId(BusinessDetails businessDetails) {
		if (businessDetails != null) {
			try {
				// For entity ID 42 this gives "menu_42".
				return "menu_" + businessDetails.getBusinessEntityID();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	private static String getShortcutLabel(BusinessDetails businessDetails) {
		try {
			if (businessDetails != null) {
				// The name is trimmed but not checked for blankness, so a name made only of spaces
				// gives an empty label rather than null, and that label passes the null checks.
				if (businessDetails.getBusinessName() != null) {
					return businessDetails.getBusinessName().trim();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
