/*
 * Lists the installed apps whose activities can handle a mailto: link and lets one of them be
 * opened. Each entry keeps the label, icon and ActivityInfo resolved through the PackageManager.
 */
package com.galtadex.model;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.galtadex.core.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailApp implements Serializable
{
	private static final String TAG = MailApp.class.getSimpleName();
	
	private ActivityInfo activityInfo;
	private CharSequence label;
	private Drawable icon;
	
	private MailApp(CharSequence label, Drawable icon, ActivityInfo activityInfo)
	{
		this.label = label;
		this.icon = icon;
		this.activityInfo = activityInfo;
	}
	
	/**
	 * Returns a possibly empty list, never null. Entries without ActivityInfo are skipped, and an
	 * exception leaves whatever was collected up to that point.
	 */
	public static ArrayList<MailApp> queryMailApps()
	{ 
		ArrayList<MailApp> mailApps = new ArrayList<MailApp>();
		
		try
		{
			PackageManager packageManager = App.getInstance().getPackageManager();
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("mailto:"));
			
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
			if (resolveInfos != null)
			{
				for (ResolveInfo resolveInfo : resolveInfos)
				{
					if (resolveInfo == null || resolveInfo.activityInfo == null)
						continue;

					mailApps.add(new MailApp(resolveInfo.loadLabel(packageManager),
						resolveInfo.loadIcon(packageManager), resolveInfo.activityInfo));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return mailApps;
	}
	
	/**
	 * Opens the app's main launch intent for its package, not the mailto handler itself, so no
	 * address is passed on; failures are only printed.
	 */
	public void launch()
	{ 
		try
		{
			App.getInstance().startActivity(App.getInstance().getPackageManager().getLaunchIntentForPackage(activityInfo.packageName));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public CharSequence getLabel()
	{
		return label;
	}

	public Drawable getIcon()
	{
		return icon;
	}
}
