/*
 * Builds the list of places a user can share to and sends content to the chosen one.
 * getShareTargets gathers a Facebook entry, when the Facebook share dialog can show link content,
 * and optionally every exported activity handling text/plain ACTION_SEND, then orders them.
 * showShareChooser shows that list in a dialog and hands the tapped target to a listener, which
 * then calls shareText or shareContent on it. A target is either the SDK-backed Facebook entry,
 * with customSDK set and no ActivityInfo, or an app entry, with ActivityInfo set and customSDK
 * null, and the share methods branch on that.
 */
package com.galtadex.model;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.galtadex.R;
import com.galtadex.adapter.ShareAppAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ToastUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareTarget implements Serializable {

    private static final String TAG = ShareTarget.class.getSimpleName();

    /**
     * A package's index in this list is its rank: listed packages sort ahead of every other app
     * target, lower index first.
     */
    private static final ArrayList<String> priorityPackages = new ArrayList<String>() {{
        add("com.whatsapp");
        add("com.skype.raider");
        add("com.google.android.gm");
        add("com.google.android.apps.plus");
        add("com.google.android.apps.messaging");
    }};

    private CharSequence label;
    private Drawable icon;
    private ActivityInfo activityInfo;

    /**
     * Set only for the Facebook entry; stays null for app targets found through the package
     * manager.
     */
    private ShareSdk customSDK = null;

    private ShareTarget(CharSequence label, Drawable icon, ActivityInfo activityInfo, ShareSdk customSDK) {
        this.label = label;
        this.icon = icon;
        this.activityInfo = activityInfo;
        this.customSDK = customSDK;
    }


    /**
     * Returns a possibly empty list, never null. An exception during discovery is printed, and
     * whatever was collected up to that point is returned.
     */
    private static ArrayList<ShareTarget> getShareTargets(boolean includeApps) {
        ArrayList<ShareTarget> shareTargets = new ArrayList<>();
        try {
            // Added before any app targets and even when includeApps is false.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareTargets.add(new ShareTarget("Facebook", App.getInstance().getResources().getDrawable(R.drawable.ic_facebook), null, ShareSdk.FACEBOOK));
            }

            if (includeApps) {
                PackageManager packageManager = App.getInstance().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
                if (resolveInfoList != null) {
                    for (ResolveInfo info : resolveInfoList) {
                        // Skips activities that are not exported, since other apps cannot launch
                        // them. Also skips the Facebook app package, so Facebook is not listed a
                        // second time beside the SDK entry.
                        if (info.activityInfo.exported && !"com.facebook.katana".equals(info.activityInfo.packageName)) {
                            shareTargets.add(new ShareTarget(info.loadLabel(packageManager), info.loadIcon(packageManager), info.activityInfo, null));
                        }
                    }
                }

                // Packages from priorityPackages come first, in that list's order
                Collections.sort(shareTargets, new Comparator() {
                    @Override
                    public int compare(Object o, Object o1) {
                        return compareTargets((ShareTarget) o, (ShareTarget) o1);
                    }

                    // Entries without ActivityInfo, such as the Facebook one, compare as 0. For
                    // example, ranks 2 and 0 put the index-0 package first, and a listed package
                    // beats an unlisted one (-1). Two unlisted packages compare equal and keep
                    // their query order, because Collections.sort is stable.
                    public int compareTargets(ShareTarget targetA, ShareTarget targetB) {
                        try {
                            if (targetA.getActivityInfo() != null && targetB.getActivityInfo() != null) {
                                int priorityA = priorityPackages.indexOf(targetA.getActivityInfo().packageName);
                                int priorityB = priorityPackages.indexOf(targetB.getActivityInfo().packageName);
                                if (priorityA < 0 && priorityB < 0) {
                                    return 0;
                                }
                                if (priorityA < 0 && priorityB >= 0) {
                                    return 1;
                                }
                                if (priorityA >= 0 && priorityB < 0) {
                                    return -1;
                                }
                                if (priorityA < priorityB) {
                                    return -1;
                                }
                                if (priorityA > priorityB) {
                                    return 1;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shareTargets;
    }

    /**
     * The target list is rebuilt on the calling thread each time, so installed apps are queried
     * per call. With a null listener, taps do nothing.
     */
    public static void showShareChooser(final BaseActivity activity, String dialogTitle, boolean includeApps, final OnTargetSelectedListener listener) {
        DialogHelper.showListDialog(activity, dialogTitle, new ShareAppAdapter(activity, getShareTargets(includeApps)), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    ShareTarget target = (ShareTarget) adapterView.getItemAtPosition(position);
                    if (listener != null) {
                        listener.onTargetSelected(target);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For Facebook, messageBody is parsed as the link URL and messageTitle is ignored. For app
     * targets, an explicit intent goes to the stored activity with title and body joined by a
     * newline, so "Hi" and "link" become "Hi\nlink". The Facebook callback is registered only when
     * both callbackManager and callback are non-null.
     */
    public void shareText(BaseActivity activity, String messageTitle, String messageBody, final CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        try {
            if (isFacebook()) {
                ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();
                linkContentBuilder.setContentUrl(Uri.parse(messageBody));
                ShareLinkContent linkContent = linkContentBuilder.build();
                ShareDialog shareDialog = new ShareDialog(activity);
                if (callbackManager != null && callback != null) {
                    shareDialog.registerCallback(callbackManager, callback);
                }
                shareDialog.show(linkContent);
            } else if (getActivityInfo() != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setClassName(getActivityInfo().packageName, getActivityInfo().name);
                intent.putExtra(Intent.EXTRA_TEXT, messageTitle + "\n" + messageBody);
                activity.startActivity(intent);
            } else {
                ToastUtils.showToast(activity, "Error!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text from ShareInfo; a null shareInfo does nothing. The Facebook variant's trimmed
     * URL is set only when it is non-blank. App targets send the default variant's buildShareText.
     * A Facebook target whose ShareInfo lacks a Facebook variant falls to the app branch, has no
     * ActivityInfo, and reaches the error toast.
     */
    public void shareContent(BaseActivity activity, ShareInfo shareInfo, final CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (shareInfo != null) {
            try {
                if (isFacebook() && shareInfo.getFacebookVariant() != null) {
                    ShareInfo.ShareVariant variant = shareInfo.getFacebookVariant();
                    ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();
                    if (variant.getUrl() != null && variant.getUrl().trim().length() > 0) {
                        linkContentBuilder.setContentUrl(Uri.parse(variant.getUrl().trim()));
                    }
                    ShareLinkContent linkContent = linkContentBuilder.build();
                    ShareDialog shareDialog = new ShareDialog(activity);
                    if (callbackManager != null && callback != null) {
                        shareDialog.registerCallback(callbackManager, callback);
                    }
                    shareDialog.show(linkContent);
                } else if (getActivityInfo() != null && shareInfo.getDefaultVariant() != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setClassName(getActivityInfo().packageName, getActivityInfo().name);
                    intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getDefaultVariant().buildShareText());
                    activity.startActivity(intent);
                } else {
                    ToastUtils.showToast(activity, "Oops, error!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public boolean isFacebook() {
        return customSDK == ShareSdk.FACEBOOK;
    }

    /**
     * Gives "Facebook" for the SDK entry, the package name (not the label) for app targets, and
     * "???" otherwise.
     */
    public String getDisplayName() {
        try {
            if (customSDK == ShareSdk.FACEBOOK) {
                return "Facebook";
            }
            if (activityInfo != null) {
                return activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "???";
    }

    private enum ShareSdk {
        FACEBOOK
    }


    public interface OnTargetSelectedListener {

        void onTargetSelected(ShareTarget shareTarget);
    }
}
