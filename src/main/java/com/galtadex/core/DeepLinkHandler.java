/*
 * Resolves the link that opened the splash screen by trying three sources in turn: Firebase
 * Dynamic Links, then a Branch session, then the intent's raw URI. A source that errors or yields
 * no usable link hands off to the next one. A used link, or the final raw-URI step, ends by
 * calling the callback's onComplete. Each source may extract an auto-login token from the deeplink
 * path and pass it to the splash activity. handleDeepLinkUrl then stores the parsed link in App
 * and records the channel and the install campaign.
 */
package com.galtadex.core;

import android.net.Uri;

import com.galtadex.activity.SplashActivity;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.deeplink.DeepLink;
import com.galtadex.model.deeplink.UnknownLink;
import com.galtadex.util.JsonUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.net.URLDecoder;

import org.json.JSONObject;

public class DeepLinkHandler
{
	private static final String logTag = DeepLinkHandler.class.getSimpleName();
	
	private SplashActivity splashActivity;
	private DeepLinkCallback callback;
	
	
	public static interface DeepLinkCallback
	{
		void onComplete();
	}
	
	
	public DeepLinkHandler(final SplashActivity splashActivity, final DeepLinkCallback callback)
	{
		this.splashActivity = splashActivity;
		this.callback = callback;
	}
	
	
	/**
	 * Call once. Results arrive asynchronously through the listener fields below, and the callback
	 * runs when the chain ends.
	 */
	public void start()
	{
		this.resolveFirebaseLink();
	}
	
	
	private void resolveFirebaseLink()
	{
		try
		{
			// The listeners are bound to the activity, so the Tasks API removes them if the
			// activity stops before the lookup completes.
			FirebaseDynamicLinks.getInstance().getDynamicLink(this.splashActivity.getIntent())
				.addOnSuccessListener(this.splashActivity, this.onFirebaseDynamicLinkSuccess)
				.addOnFailureListener(this.splashActivity, this.onFirebaseDynamicLinkFailure);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.resolveBranchLink();
		}
	}
	
	
	private void resolveBranchLink()
	{
		try
		{
			Branch branchSession = Branch.getInstance(this.splashActivity);
			// Passing the intent's URI lets Branch resolve a link click; its answer arrives in
			// onBranchLinkCallback.
			branchSession.initSession(this.onBranchLinkCallback, this.splashActivity.getIntent().getData(), this.splashActivity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.handleOtherLink();
		}
	}
	
	
	/**
	 * Last step of the chain. It always ends in notifyFinished, even when there is no URI or an
	 * exception occurs.
	 */
	private void handleOtherLink()
	{
		try
		{
			final Uri uri = this.splashActivity.getIntent().getData();
			
			if (uri != null)
			{
				// A raw link carries its path as deeplink_path or, for galtadex://autologin/secure/<code>,
				// as host and path.
				final String deeplinkPath = DeepLinkHandler.getDeeplinkPathFromUri(uri);
				final String autologinToken = DeepLinkHandler.extractAutoLoginToken(deeplinkPath != null ? deeplinkPath : uri.getHost() + uri.getPath());
				if (autologinToken != null && autologinToken.trim().length() > 0)
					this.splashActivity.setAuthorizationCode(autologinToken);
				
				final String universalLink = uri.toString();
				final boolean isUsed = this.handleDeepLinkUrl(universalLink);
				if (isUsed)
					PiwikTracker.trackAppOpen(universalLink, PiwikTracker.TrackingSource.OTHER);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		this.notifyFinished();
	}
	
	
	private void notifyFinished()
	{
		if (this.callback != null)
			this.callback.onComplete();
	}
	
	
	/**
	 * Returns true only when the URL decodes and parses to a known link type. An UnknownLink is
	 * still stored in App but counts as unused, which sends the chain on to the next source.
	 */
	private boolean handleDeepLinkUrl(final String deepLinkUrl)
	{
		boolean isUsed = false;
		
		if (deepLinkUrl != null)
		{
			try
			{
				final String unescapedDeepLinkUrl = URLDecoder.decode(deepLinkUrl, "UTF-8");
				
				final DeepLink deepLink = DeepLink.parse(unescapedDeepLinkUrl);
				if (deepLink != null)
				{
					isUsed = !(deepLink instanceof UnknownLink);
					
					App.getInstance().setDeepLink(deepLink);
					
					final String restaurantName = deepLink.getQueryParam("restaurant_name");
					if (restaurantName != null && restaurantName.trim().length() > 0)
					{
						this.splashActivity.showPreparingRestaurant(restaurantName);
					}
					
					final String channel = deepLink.getQueryParam("channel");
					final String utmSource = deepLink.getQueryParam("utm_source");
					
					final String utmCampaign = deepLink.getQueryParam("utm_campaign");
					
					final String channelOrUtmSource;
					// channel takes priority over utm_source for the saved channel, so
					// channel=a&utm_source=b saves a.
					if (channel != null && channel.trim().length() > 0)
						channelOrUtmSource = channel.trim();
					else if (utmSource != null && utmSource.trim().length() > 0)
						channelOrUtmSource = utmSource.trim();
					else
						channelOrUtmSource = null;
						
					if (channelOrUtmSource != null && channelOrUtmSource.trim().length() > 0)
						ChannelStorage.saveChannel(channelOrUtmSource.trim());
					
					// On first launch, utm_campaign takes priority over channel as the install
					// source. On later launches this method leaves the install source untouched.
					if (SplashLaunchCounter.isFirstLaunch())
					{
						final String installationCampaign;
						if (utmCampaign != null && utmCampaign.trim().length() > 0)
							installationCampaign = utmCampaign.trim();
						else if (channel != null && channel.trim().length() > 0)
							installationCampaign = channel.trim();
						else
							installationCampaign = null;
							
						if (installationCampaign != null && installationCampaign.trim().length() > 0)
							InstallSource.saveInstallationSource(installationCampaign.trim());
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return isUsed;
	}
	
	
	/**
	 * Branch's params use the key with a leading $. A missing key gives null.
	 */
	private static String getDeeplinkPathFromJson(final JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			try
			{
				return JsonUtils.getStringOrDefault(jsonObject, "$deeplink_path", null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	
	private static String getDeeplinkPathFromUri(final Uri uri)
	{
		if (uri != null)
		{
			try
			{
				// Removing every $ lets a $deeplink_path parameter be read as deeplink_path. The
				// parsed Uri is used only for that lookup.
				final String escapedDeepLinkUrl = uri.toString().replaceAll("\\$", "");
				final Uri escapedUri = Uri.parse(escapedDeepLinkUrl);
				return escapedUri.getQueryParameter("deeplink_path");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	
	/**
	 * Returns the text after the autologin/secure/ prefix, or null when the path lacks the prefix
	 * or nothing follows it. Spaces become '+', restoring plus signs that query decoding turned
	 * into spaces. Example: autologin/secure/ab cd gives ab+cd.
	 */
	private static String extractAutoLoginToken(final String deeplinkPath)
	{
		if (deeplinkPath == null)
			return null;
		
		try
		{
			final String beginsWith = "autologin/secure/";
			if (deeplinkPath.startsWith(beginsWith))
			{
				final String[] split = deeplinkPath.split(beginsWith);
				if (split.length >= 2)
					return split[1].replaceAll(" ", "+");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * A null link, a missing URI, an unused link or an exception all move on to Branch. Only a
	 * used link finishes the chain here.
	 */
	private OnSuccessListener<PendingDynamicLinkData> onFirebaseDynamicLinkSuccess = new OnSuccessListener<PendingDynamicLinkData>()
	{
		@Override
		public void onSuccess(PendingDynamicLinkData firebaseDynamicLink)
		{
			boolean isUsed = false;
			
			if (firebaseDynamicLink != null)
			{
				try
				{
					final Uri uri = firebaseDynamicLink.getLink();
					if (uri != null)
					{
						final String deeplinkPath = DeepLinkHandler.getDeeplinkPathFromUri(uri);
						final String autologinToken = DeepLinkHandler.extractAutoLoginToken(deeplinkPath);
						if (autologinToken != null && autologinToken.trim().length() > 0)
							splashActivity.setAuthorizationCode(autologinToken);
							
						final String universalLink = uri.toString();
						isUsed = DeepLinkHandler.this.handleDeepLinkUrl(universalLink);
						
						if (isUsed)
							PiwikTracker.trackAppOpen(universalLink, PiwikTracker.TrackingSource.FIREBASE);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if (isUsed == false)
				DeepLinkHandler.this.resolveBranchLink();
			else
				DeepLinkHandler.this.notifyFinished();
		}
	};
	
	
	/**
	 * Any Firebase error skips straight to the Branch step.
	 */
	private OnFailureListener onFirebaseDynamicLinkFailure = new OnFailureListener()
	{
		@Override
		public void onFailure(Exception e)
		{
			DeepLinkHandler.this.resolveBranchLink();
		}
	};
	
	
	/**
	 * The auto-login token is taken from $deeplink_path whether or not a link was clicked. The
	 * link itself is handled only when +clicked_branch_link is true and ~referring_link is
	 * non-blank; otherwise the raw-URI step runs.
	 */
	private Branch.BranchReferralInitListener onBranchLinkCallback = new Branch.BranchReferralInitListener()
	{
		@Override
		public void onInitFinished(JSONObject referringParams, BranchError error)
		{
			boolean isUsed = false;
			
			if (referringParams != null)
			{
				try
				{
					final String deeplinkPath = DeepLinkHandler.getDeeplinkPathFromJson(referringParams);
					final String autologinToken = DeepLinkHandler.extractAutoLoginToken(deeplinkPath);
					if (autologinToken != null && autologinToken.trim().length() > 0)
						splashActivity.setAuthorizationCode(autologinToken);
					
					final boolean clickedBranchLink = referringParams.optBoolean("+clicked_branch_link", false);
					if (clickedBranchLink)
					{
						final String referringLink = JsonUtils.getString(referringParams, "~referring_link");
						if (referringLink != null && referringLink.trim().length() > 0)
						{
							isUsed = DeepLinkHandler.this.handleDeepLinkUrl(referringLink);
							
							if (isUsed)
								PiwikTracker.trackAppOpen(referringLink, PiwikTracker.TrackingSource.BRANCH);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if (isUsed == false)
				DeepLinkHandler.this.handleOtherLink();
			else
				DeepLinkHandler.this.notifyFinished();
		}
	};
}
