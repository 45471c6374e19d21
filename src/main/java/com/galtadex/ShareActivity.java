/*
 * Shows the subject of a piece of share data and a list of apps the user can share it with, then
 * hands the share to the chosen app or to a Facebook feed dialog. onCreate picks the data from the
 * current restaurant or from the delivery info in GlobalState, depending on an intent extra, and
 * either shows it at once through showShareData or starts a loader that is given a callback.
 * isReceiverEnabled asks the package manager for plain-text send targets, keeps those whose labels
 * match known keywords, adds a built-in Facebook entry, orders the entries by keyword and inflates
 * one row per entry. The Facebook dialog appears only once openFacebookSession has set an active
 * session.
 */
package com.galtadex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.ShareDataCallback;
import com.galtadex.listeners.ShareRestaurantCallback;
import com.galtadex.models.AppShareItem;
import com.galtadex.models.ShareData;
import com.galtadex.tasks.ShareDataLoader;
import com.galtadex.tasks.ShareRestaurantLoader;
import com.galtadex.tracking.AnalyticsLogger;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class ShareActivity extends CustomActivity implements ActivityCallback2 {

	private Typeface typeface;
	private Typeface emptyTypeface;
	private ImageButton backButton;
	private RelativeLayout coveringLayout;

	private TextView titleText;
	private TextView subjectText;
	private TextView sharingUsingText;
	LinearLayout sharingAppsContainer;
	private TextView emptyListText;

	private LayoutInflater inflater;
	/**
	 * Set by showShareData and read by showFacebookFeedDialog; rows, including the Facebook one,
	 * are built only after it is set.
	 */
	ShareData shareData;

	ShareDataLoader shareDataLoader;
	ShareDataCallback shareDataListener;
	ShareRestaurantLoader restaurantLoader;
	ShareRestaurantCallback restaurantListener;

	GlobalState globalState;
	AnalyticsLogger analyticsLogger;
	
	private WebDialog feedDialog;
	
	private LinearLayout navBarContainer;
	
	int selectedPosition = -1;
	
	/**
	 * Lower-case fragments matched against lower-cased app labels; the same strings decide which
	 * apps are kept and, in filterAppsByKeywords, the order in which rows appear.
	 */
	private final String messagingKeyword = "messaging";
	private final String emailKeyword = "email";
	private final String emailDashKeyword = "e-mail";
	private final String gmailKeyword = "gmail";
	private final String googlePlusKeyword = "google+";
	private final String twitterKeyword = "twitter";
	private final String createPinKeyword = "create pin";
	private final String facebookKeyword = "facebook";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);

		globalState = GlobalState.getInstance();
		navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
    	navBarContainer.setVisibility(View.GONE);
		analyticsLogger = globalState.getAnalyticsTracker();
		typeface = globalState.getArialTypeface();
		emptyTypeface = globalState.getBlackboardTypeface();
		inflater = LayoutInflater.from(this);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new BackButtonListener(this));
		coveringLayout = (RelativeLayout) findViewById(R.id.covering_layout);

		titleText = (TextView) findViewById(R.id.share_activity_title);
		titleText.setTypeface(typeface);
		subjectText = (TextView) findViewById(R.id.share_subject);
		subjectText.setTypeface(typeface);
		sharingUsingText = (TextView) findViewById(R.id.share_using);
		sharingUsingText.setTypeface(typeface);
		sharingAppsContainer = (LinearLayout) findViewById(R.id.sharingAppsContainer);
		emptyListText = (TextView) findViewById(R.id.sharing_app_list_empty);
		emptyListText.setTypeface(emptyTypeface);

		shareDataListener = new ShareDataListenerImpl(this);
		restaurantListener = new ShareRestaurantListener(this);

		// The extra selects which GlobalState object supplies the data; without it the delivery
		// info is used.
		if (getIntent().getBooleanExtra("isShareRestaurantContext", false)) {
			if (globalState.getCurrentRestaurant() != null) {
				// Cached data is used only when subject, description, link and picture are all
				// present; any missing field starts a fresh load instead.
				if (globalState.getCurrentRestaurant().getShareData() != null
						&& globalState.getCurrentRestaurant().getShareData().getSubject() != null
						&& globalState.getCurrentRestaurant().getShareData().getDescription() != null
						&& globalState.getCurrentRestaurant().getShareData().getLink() != null
						&& globalState.getCurrentRestaurant().getShareData().getPicture() != null) {
					showShareData(globalState.getCurrentRestaurant().getShareData());
				} else {
					restaurantLoader = new ShareRestaurantLoader(globalState
							.getCurrentRestaurant().getRestaurantId(), globalState
							.getCurrentRestaurant().getRestaurantKey(), restaurantListener);
					restaurantLoader.execute();
				}
			} else {
				// With no current restaurant there is nothing to share, so the screen closes.
				onBackPressed();
			}
		} else {
			if (globalState.getDeliveryInfo() != null
					&& globalState.getDeliveryInfo().getShareData() != null
					&& globalState.getDeliveryInfo().getShareData().getSubject() != null
					&& globalState.getDeliveryInfo().getShareData().getDescription() != null
					&& globalState.getDeliveryInfo().getShareData().getLink() != null
					&& globalState.getDeliveryInfo().getShareData().getPicture() != null) {
				showShareData(globalState.getDeliveryInfo().getShareData());
			} else {
				shareDataLoader = new ShareDataLoader(shareDataListener);
				shareDataLoader.execute();
			}
		}
	}

	/**
	 * Stores the data for the Facebook dialog, shows its subject and builds the app list; any
	 * exception closes the screen instead of leaving it half built.
	 */
	private void showShareData(ShareData shareData) {
		try {
			this.shareData = shareData;
			subjectText.setText(shareData.getSubject());
			isReceiverEnabled();
		} catch (Exception e) {
			e.printStackTrace();
			onBackPressed();
		}
	}

	private void isReceiverEnabled() {
		try {
			// The covering layout is hidden before the list is built.
			coveringLayout.setVisibility(View.GONE);
			// initialize share intent
			Intent share = new Intent(Intent.ACTION_SEND);
			// set type
			share.setType("text/plain");
			// GET PACKAGE MANAGER
			PackageManager manager = getPackageManager();
			// GET LIST OF APPS
			List<ResolveInfo> listOfApps = manager.queryIntentActivities(share,
					PackageManager.MATCH_DEFAULT_ONLY);
			ArrayList<AppShareItem> appShareItems = new ArrayList<AppShareItem>();

			// The query uses MATCH_DEFAULT_ONLY, so it returns only activities that accept the
			// default category, as an implicit send needs. Each one is kept only if its label
			// passes isShareableApp, and its package and class names are stored so the click
			// listener can target that exact activity.
			for (ResolveInfo resolveInfo : listOfApps) {
				CharSequence appName = resolveInfo.loadLabel(manager);
				
				AppLog.debug("ShareActivity", "APP for text/plain:   " + appName);
				if (isShareableApp(appName)) {
					String packageName = resolveInfo.activityInfo.packageName;
					String className = resolveInfo.activityInfo.name;
					AppShareItem shareItem = new AppShareItem();
					shareItem.setPackageName(packageName);
					shareItem.setClassName(className);
					shareItem.setLabel(appName);
					shareItem.setIcon(resolveInfo.loadIcon(manager));

					// This share target is recognised by a label containing "create pin", so it
					// gets a readable display name and its own listener instead of the generic
					// one.
					if (isPinterestApp(appName)) {
						shareItem.setDisplayName("Pinterest");
						shareItem.setClickListener(new PinterestClickListener(this));
					} else {
						shareItem.setClickListener(new AppClickListener(this, shareItem,
								appName, packageName, className));
					}
					// add item to list
					appShareItems.add(shareItem);
				}
			}
			
			// Facebook is added without consulting the package manager; it has no package or
			// class, and its click goes through the SDK session and feed dialog.
			AppShareItem facebookShareItem = new AppShareItem();
			facebookShareItem.setLabel("Facebook");
			facebookShareItem.setIcon(getResources().getDrawable(R.drawable.facebook_icon));
			facebookShareItem.setClickListener(new FacebookClickListener(this));
			appShareItems.add(facebookShareItem);
			
			// Example: with installed labels Gmail, Messaging and Twitter plus the added Facebook
			// entry, the keywords in this order give Facebook, Gmail, Messaging, Twitter; "email"
			// does not match "gmail" because the label has no e before "mail".
			ArrayList<AppShareItem> filteredItems = filterAppsByKeywords(new String[] {facebookKeyword, emailKeyword, emailDashKeyword, gmailKeyword, messagingKeyword, twitterKeyword, googlePlusKeyword, createPinKeyword}, appShareItems);
			// filterAppsByKeywords returns null only after an exception; that case falls back to
			// every matched app in package-manager order.
			ArrayList<AppShareItem> actualShareItems = (filteredItems == null || filteredItems.size() <= 0) ? appShareItems : filteredItems;

			// Clearing first keeps rows from piling up if the list is built again.
			sharingAppsContainer.removeAllViews();
			for (AppShareItem loopItem : actualShareItems) {
				View itemLayout = inflater.inflate(
						R.layout.share_choice_layout, null);
				LinearLayout shareChoiceSelectorLayout = (LinearLayout) itemLayout
						.findViewById(R.id.share_choice_selector_layout);
				ImageView appIcon = (ImageView) itemLayout
						.findViewById(R.id.share_app_icon);
				TextView appName = (TextView) itemLayout
						.findViewById(R.id.share_app_name);
				appName.setTypeface(typeface);
				appName.setText(loopItem.getDisplayName());
				appIcon.setImageDrawable(loopItem.getIcon());
				shareChoiceSelectorLayout.setOnClickListener(loopItem.getClickListener());

				// Icon work is posted to the container's message queue, so it runs after this
				// loop; the row's ImageView is handed to it.
				sharingAppsContainer.post(new IconLoadListener(this, loopItem, appIcon));

				sharingAppsContainer.addView(itemLayout);
			}
			
			// The child count decides between the "sharing using" label and the empty-list
			// message.
			if (sharingAppsContainer.getChildCount() > 0) {
				sharingUsingText.setVisibility(View.VISIBLE);
				emptyListText.setVisibility(View.GONE);
			} else {
				sharingUsingText.setVisibility(View.GONE);
				emptyListText.setVisibility(View.VISIBLE);
			}

			adjustIconSize2();
		} catch (Exception e) {
			e.printStackTrace();
			onBackPressed();
		}
	}

	/**
	 * Defers icon sizing by posting IconSizeAdjuster to the container, so it runs after the rows
	 * added by isReceiverEnabled; if posting throws, the screen closes.
	 */
	private void adjustIconSize2() {
		AppLog.debug("ShareActivity", "adjustIconSize()");

		try {
			sharingAppsContainer.post(new IconSizeAdjuster(this));

		} catch (Exception e) {
			e.printStackTrace();
			onBackPressed();
		}

	}

	/**
	 * Builds the display list in keyword order: each keyword adds at most one item, the first
	 * whose label contains it, and keywords with no match are skipped. Returns null if anything
	 * throws, which the caller treats as "use the unfiltered list".
	 */
	private ArrayList<AppShareItem> filterAppsByKeywords(String keywords[], ArrayList<AppShareItem> appShareItems) {
		ArrayList<AppShareItem> filteredShareItems = null;
		
		try {
			filteredShareItems = new ArrayList<AppShareItem>();
			
			for (int loop = 0 ; loop < keywords.length ; loop++) {
				AppShareItem foundAppShareItem = findAppByName(keywords[loop], appShareItems);
				if (foundAppShareItem != null) {
					filteredShareItems.add(foundAppShareItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			filteredShareItems = null;
		}
		
		return filteredShareItems;
	}
	
	/**
	 * Case-insensitive substring search over labels in list order; items without a label are
	 * skipped, and null comes back when nothing matches or an exception occurs.
	 */
	private AppShareItem findAppByName(CharSequence name, ArrayList<AppShareItem> appShareItems) {
		AppShareItem foundAppShareItem = null;
		
		try {
			for (AppShareItem loopShareItem : appShareItems) {
				if (loopShareItem.getLabel() != null && loopShareItem.getLabel().toString().toLowerCase(Locale.ENGLISH).contains(name.toString().toLowerCase(Locale.ENGLISH))) {
					foundAppShareItem = loopShareItem;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			foundAppShareItem = null;
		}
		
		return foundAppShareItem;
	}
	
	/**
	 * Each keyword predicate lower-cases the label with Locale.ENGLISH, so matching does not
	 * depend on the device locale, and returns false for a null label because the resulting
	 * exception is caught.
	 */
	private boolean isMessagingApp(CharSequence appName) {
		boolean isMessagingApp = false;
		
		try {
			isMessagingApp = appName.toString().toLowerCase(Locale.ENGLISH).contains(messagingKeyword);
		} catch (Exception e) {
			e.printStackTrace();
			isMessagingApp = false;
		}
		
		return isMessagingApp;
	}
	
	final boolean isEmailApp(CharSequence appName) {
		boolean isEmailApp = false;

		try {
			// Both spellings are accepted, so labels such as "Email" and "E-mail" both count.
			isEmailApp = appName.toString().toLowerCase(Locale.ENGLISH).contains(emailKeyword) || appName.toString().toLowerCase(Locale.ENGLISH).contains(emailDashKeyword);
		} catch (Exception e) {
			e.printStackTrace();
			isEmailApp = false;
		}

		return isEmailApp;
	}
	
	final boolean isGmailApp(CharSequence appName) {
		boolean isGmailApp = false;

		try {
			isGmailApp = appName.toString().toLowerCase(Locale.ENGLISH).contains(gmailKeyword);
		} catch (Exception e) {
			e.printStackTrace();
			isGmailApp = false;
		}

		return isGmailApp;
	}

	final boolean isGooglePlusApp(CharSequence appName) {
		boolean isGooglePlusApp = false;

		try {
			isGooglePlusApp = appName.toString().toLowerCase(Locale.ENGLISH).contains(googlePlusKeyword);
		} catch (Exception e) {
			e.printStackTrace();
			isGooglePlusApp = false;
		}

		return isGooglePlusApp;
	}
	
	final boolean isTwitterApp(CharSequence appName) {
		boolean isTwitterApp = false;

		try {
			isTwitterApp = appName.toString().toLowerCase(Locale.ENGLISH).contains(twitterKeyword);
		} catch (Exception e) {
			e.printStackTrace();
			isTwitterApp = false;
		}

		return isTwitterApp;
	}

	private boolean isPinterestApp(CharSequence appName) {
		boolean isPinterest = false;

		try {
			isPinterest = appName.toString().toLowerCase(Locale.ENGLISH).contains(createPinKeyword);
		} catch (Exception e) {
			e.printStackTrace();
			isPinterest = false;
		}

		return isPinterest;
	}
	
	/**
	 * Keeps an app when any keyword predicate matches; for example the label "Google+" passes
	 * through isGooglePlusApp, while a label matching no keyword is dropped. A null label gives
	 * false.
	 */
	private boolean isShareableApp(CharSequence appName) {
		boolean isShareableApp = false;
		
		try {
			String appNameString = appName.toString().toLowerCase(Locale.ENGLISH);
			
			if (isMessagingApp(appNameString) || isEmailApp(appNameString) || isGmailApp(appNameString) || isGooglePlusApp(appNameString) || isTwitterApp(appNameString) || isPinterestApp(appNameString)) {
				isShareableApp = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isShareableApp;
	}
	
	/**
	 * Opens a new read session using single sign-on with a fallback login, and makes it the active
	 * session; FacebookSessionCallback receives its state changes. onActivityResult forwards
	 * results to this session so an SSO login can complete.
	 */
	final void openFacebookSession() {
		try {
	        Session session = new Session(this);
	        Session.OpenRequest request = new Session.OpenRequest(this);
	        request.setCallback(new FacebookSessionCallback(this));
	        request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
	        session.openForRead(request);
	
	        Session.setActiveSession(session);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void showFacebookFeedDialog() {
		// No second dialog is built while one is already showing.
		if (feedDialog == null || !feedDialog.isShowing()) {
			Bundle params = new Bundle();
			// Each Facebook-specific field replaces its generic counterpart only when set;
			// otherwise subject, description, link and picture are used.
			params.putString("caption", shareData.getFacebookCaption() != null ? shareData.getFacebookCaption() : shareData.getSubject());
			params.putString("description", shareData.getFacebookDescription() != null ? shareData.getFacebookDescription() : shareData.getDescription());
			params.putString("link", shareData.getFacebookLink() != null ? shareData.getFacebookLink() : shareData.getLink());
			params.putString("picture", shareData.getFacebookPicture() != null ? shareData.getFacebookPicture() : shareData.getPicture());
			
			Session activeSession = Session.getActiveSession();
			
			// Without an active session, which openFacebookSession sets, no dialog is shown.
			if (activeSession != null) {
				feedDialog = (new WebDialog.FeedDialogBuilder(this, activeSession, params))
		            .build();
				
				feedDialog.show();
			}
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppLog.debug("ShareActivity", "onResume()");
		// A shutdown flag set elsewhere, for example by UpgradeRequiredActivity, closes this
		// screen whenever it returns to the foreground.
		if (globalState.isShutdown()) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppLog.debug("ShareActivity", "onBackPressed()");
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A login started in openFacebookSession may return here from another activity; passing
	    // the result to the active session lets the SDK finish it.
	    Session session = Session.getActiveSession();
	    
	    if (session != null) {
	        session.onActivityResult(this, requestCode, resultCode, data);
	    }
	}
}
