/*
 * Startup screen: it draws a radial gradient background, clears the global shutdown flag and, when
 * the network is available, reads an order deep link from the launch intent into GlobalState
 * before starting SplashLoader with the current startup mode. Analytics receives the app start
 * together with whether the launch came from a complete order link. Without a network it shows a
 * dialog that cannot be cancelled, instead of loading. The loader, retry button and dialog
 * callbacks are created here and bound to this activity.
 */
package com.galtadex;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.DialogBuilder;
import com.galtadex.listeners.LoadCallback;
import com.galtadex.listeners.ShareDataCallback;
import com.galtadex.listeners.SplashCallback;
import com.galtadex.models.PendingOrder;
import com.galtadex.tasks.SplashLoader;
import com.galtadex.tracking.AnalyticsLogger;
import com.galtadex.listeners.ActivityCallback2;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class SplashActivity extends CustomActivity implements
		ActivityCallback2 {

	GlobalState globalState;
	AnalyticsLogger analyticsLogger;

	private RelativeLayout gradientLayout;
	LinearLayout loadingLayout;
	LinearLayout retryLayout;
	private TextView retryText;
	private TextView retryButton;
	CustomDialog noConnectionDialog;
	CustomDialog secondaryDialog;

	private TextView logoText;
	private TextView loadingText;

	LoadCallback loadCallback;
	SplashCallback taskCallback;
	ShareDataCallback statusCallback;
	SplashLoader loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stays true only when the launch URI carried both order parameters; every other path
		// below clears it.
		boolean shouldTrackEvent = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		globalState = GlobalState.getInstance();
		analyticsLogger = globalState.getAnalyticsTracker();

		// Resets any shutdown left set by an earlier screen, for example UpgradeRequiredActivity,
		// so other screens do not close themselves on resume.
		globalState.setShutdown(false);

		gradientLayout = (RelativeLayout) findViewById(R.id.gradient_layout);
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, new int[] {
						Color.parseColor(getString(R.color.splash_color_start)),
						Color.parseColor(getString(R.color.splash_color_end)) });

		gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

		// The radius is 160 multiplied by the value from getDensity, so it scales with the screen.
		gradientDrawable.setGradientRadius(160f * globalState.getDensity());
		gradientLayout.setBackgroundDrawable(gradientDrawable);

		loadingLayout = (LinearLayout) findViewById(R.id.splash_loading_layout);
		retryLayout = (LinearLayout) findViewById(R.id.splash_retry_layout);

		retryText = (TextView) findViewById(R.id.splash_retry_text);
		retryButton = (TextView) findViewById(R.id.splash_retry_button);
		logoText = (TextView) findViewById(R.id.splash_logo_text);
		loadingText = (TextView) findViewById(R.id.splash_loading_text);

		logoText.setTypeface(globalState.getArialTypeface());
		loadingText.setTypeface(globalState.getArialTypeface());
		retryText.setTypeface(globalState.getArialTypeface());
		retryButton.setTypeface(globalState.getArialTypeface());
		retryButton.setOnClickListener(new RetryButtonListener(this));

		AppLog.debug("SplashActivity",
				"is UserProfile null?: "
						+ (globalState.getUserProfile2() == null));

		loadCallback = new SplashLoadCallback(this);
		statusCallback = new SplashStatusListener(this);

		taskCallback = new SplashTaskCallback(this);

		if (globalState.isNetworkAvailable(this)) {
			try {
				Uri fullUri = getIntent().getData();

				if (fullUri != null) {
					AppLog.debug("Uri handling", "full uri: " + fullUri.toString());

					String host = fullUri.getHost();

					AppLog.debug("Uri handling", "host: " + host);

					List<NameValuePair> queryParamsList = URLEncodedUtils
							.parse(
									new URI(fullUri.toString()),
									"UTF-8");

					// Query names and values are decoded as UTF-8. Fewer than two parameters
					// cannot hold both beid and beguid, so a blank PendingOrder is stored.
					// Example: host shop with query beid=42&beguid=abc gives PendingOrder("shop",
					// 42, "abc"); when a name repeats, the later value wins in the map.
					if (queryParamsList != null && queryParamsList.size() >= 2) {
						Map<String, String> queryParams = new HashMap<String, String>();

						for (NameValuePair loopNameValuePair : queryParamsList) {
							queryParams.put(loopNameValuePair.getName(),
									loopNameValuePair.getValue());
						}

						String orderId = queryParams.get("beid");
						String guid = queryParams.get("beguid");

						// A non-numeric beid makes parseInt throw; the catch below then clears
						// tracking and leaves the primary order as it was.
						if (orderId != null && guid != null) {
							PendingOrder pendingOrder = new PendingOrder(host,
									Integer.parseInt(orderId), guid);

							globalState.setPrimaryOrder(pendingOrder);
						} else {
							globalState.setPrimaryOrder(new PendingOrder());
							shouldTrackEvent = false;
						}
					} else {
						// full uri has fewer than two query parameters
						globalState.setPrimaryOrder(new PendingOrder());
						shouldTrackEvent = false;
					}
				} else {
					shouldTrackEvent = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				shouldTrackEvent = false;
			}

			// flurry event
			if (analyticsLogger != null) {
				// Logged after the link decision, so analytics records whether this launch came
				// from an order link.
				analyticsLogger.setLaunchedFromOrderLink(shouldTrackEvent);
				analyticsLogger.logAppStart(SplashActivity.this);
			} else {
				AppLog.debug("SplashActivity", "FLURRY LOGGER IS NULL !!");
			}

			// Loading starts only on this branch; the no-connection branch stops at the dialog.
			loader = new SplashLoader(globalState.getStartupMode(), taskCallback);
			loader.execute();
		} else {
			// Not cancelable, so the only way out is the negative button handled by
			// NoConnectionListener.
			noConnectionDialog = new DialogBuilder(this)
					.setTitle(R.string.no_connection_title)
					.setMessage(R.string.no_connection_message).setCancelable(false).build();

			noConnectionDialog.setNegativeButton(R.string.no_connection_negative_button,
					new NoConnectionListener(this));
			noConnectionDialog.show();
		}

	}

	@Override
	public void onBackPressed() {
		// After the default handling the whole process is killed, so leaving the splash ends the
		// app.
		super.onBackPressed();

		// kill process
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
