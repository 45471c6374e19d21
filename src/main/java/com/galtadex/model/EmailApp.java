/*
 * Lists the installed activities that can handle a mailto: view intent and wraps each with its
 * label, icon and ActivityInfo. queryEmailApps reads them from the application's PackageManager.
 * launch then starts the chosen app's package through its launcher intent, not through the mailto
 * intent. Errors in each step are printed and swallowed.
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
import java.util.Locale;

public class EmailApp implements Serializable {

    private static final String TAG = EmailApp.class.getSimpleName();

    private CharSequence label;
    private Drawable icon;
    private ActivityInfo activityInfo;

    private EmailApp(CharSequence label, Drawable icon, ActivityInfo activityInfo) {
        this.label = label;
        this.icon = icon;
        this.activityInfo = activityInfo;
    }

    public static ArrayList<EmailApp> queryEmailApps() {
        ArrayList<EmailApp> list = new ArrayList<>();
        try {
            PackageManager packageManager = App.getInstance().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mailto:"));
            // Flags 0 applies no extra filtering. Entries without activityInfo are skipped because
            // launch and getDisplayLabel need its package name.
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
            if (infos != null) {
                for (ResolveInfo info : infos) {
                    if (info != null && info.activityInfo != null) {
                        list.add(new EmailApp(info.loadLabel(packageManager), info.loadIcon(packageManager), info.activityInfo));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void launch() {
        try {
            // Opens the launcher activity of the package rather than a compose screen; any
            // exception is caught and printed.
            Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(activityInfo.packageName);
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDisplayLabel() {
        // Shown as "label (package.name)"; "???" is returned if formatting throws.
        String s = "???";
        try {
            s = String.format(Locale.US, "%s (%s)", label, activityInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
