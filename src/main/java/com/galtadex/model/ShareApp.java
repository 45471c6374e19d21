/*
 * Builds the list of share targets for the app's share dialog and carries out the share for the
 * one the user picks. loadShareApps gathers Facebook and WeChat entries backed by their SDKs and,
 * optionally, exported plain-text ACTION_SEND activities. showShareChooser presents that list and
 * hands the picked entry to a listener. The caller then calls shareLink or share on that ShareApp,
 * which dispatches on sdkType to a Facebook ShareDialog, a WeChat SendMessageToWX request through
 * the shared static wxApi, or an explicit ACTION_SEND intent. WeChat shares made through share may
 * first fetch a thumbnail asynchronously through Picasso, and the target is held in
 * THUMBNAIL_TARGETS until it reports back.
 */
package com.galtadex.model;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.galtadex.R;
import com.galtadex.adapter.ShareAppAdapter;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ToastUtils;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.wxapi.WXEntryActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ShareApp implements Serializable {

    private final static String TAG = ShareApp.class.getSimpleName();

    // Picasso keeps targets only weakly, so pending thumbnail targets are held here until they call back.
    private final static Set<Target> THUMBNAIL_TARGETS = Collections.synchronizedSet(new HashSet<Target>());

    /**
     * Packages listed here are sorted to the top of the intent-based entries, in this order. For
     * example, a WhatsApp entry (index 0) sorts before a Gmail entry (index 2).
     */
    private final static ArrayList<String> PREFERRED_PACKAGES = new ArrayList<String>() {{
        add("com.whatsapp");
        add("com.skype.raider");
        add("com.google.android.gm");
        add("com.google.android.apps.plus");
        add("com.google.android.apps.messaging");
    }};


    //wechat share api
    private static IWXAPI wxApi = WXAPIFactory.createWXAPI(App.getInstance(), "");

    static {
        // The static block runs once at class load, after wxApi has been assigned above, so every
        // later share goes through an instance that has already had registerApp called.
        wxApi.registerApp("");
    }

    /**
     * Marks entries shared through an SDK instead of an Android intent. These entries carry a null
     * activityInfo, while intent entries carry a null sdkType.
     */
    private enum CustomSDK {
        FACEBOOK, WECHAT_CHAT, WECHAT_MOMENTS
    }

    private CharSequence label;
    private Drawable icon;
    private ActivityInfo activityInfo;
    private CustomSDK sdkType = null;


    /**
     * Private, so the only instances are the ones loadShareApps creates. Each of them has either
     * an sdkType or an activityInfo.
     */
    private ShareApp(CharSequence label, Drawable icon, ActivityInfo activityInfo, CustomSDK sdkType) {
        this.label = label;
        this.icon = icon;
        this.activityInfo = activityInfo;
        this.sdkType = sdkType;
    }


    /**
     * Adds entries in this order: Facebook, WeChat chat and WeChat Moments, then the intent apps.
     * Any exception is printed and the entries added so far are still returned, so the list can be
     * partial or empty but is never null.
     */
    private static ArrayList<ShareApp> loadShareApps(boolean includeOthers) {
        ArrayList<ShareApp> apps = new ArrayList<ShareApp>();

        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                apps.add(new ShareApp("Facebook",
                        App.getInstance().getResources().getDrawable(R.drawable.share_icon_facebook), null,
                        CustomSDK.FACEBOOK));
            }

            // Both WeChat entries use the same label source and icon. Only sdkType differs, and
            // that later picks the session or timeline scene.
            if (wxApi != null && wxApi.isWXAppInstalled()) {
                apps.add(new ShareApp("WeChat",
                        App.getInstance().getResources().getDrawable(R.drawable.share_icon_wechat), null,
                        CustomSDK.WECHAT_CHAT));
                apps.add(new ShareApp("WeChat Moments",
                        App.getInstance().getResources().getDrawable(R.drawable.share_icon_wechat), null,
                        CustomSDK.WECHAT_MOMENTS));
            }

            if (includeOthers) {
                PackageManager pm = App.getInstance().getPackageManager();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                if (resInfo != null) {
                    for (ResolveInfo ri : resInfo) {
                        // Only exported activities can be started by this app. The Facebook and
                        // WeChat packages are dropped so those apps appear only through their SDK
                        // entries above.
                        if (ri.activityInfo.exported
                                && !"com.facebook.katana".equals(ri.activityInfo.packageName)
                                && !"com.tencent.mm".equals(ri.activityInfo.packageName)) {

                            apps.add(new ShareApp(
                                    ri.loadLabel(pm),
                                    ri.loadIcon(pm),
                                    ri.activityInfo,
                                    null
                            ));
                        }
                    }
                }

                // The sort only happens when intent apps were included. Any comparison that
                // involves an SDK entry returns 0, because compareApps checks for activityInfo
                // first.
                Collections.sort(apps, new Comparator() {
                    @Override
                    public int compare(Object a1, Object a2) {
                        return compareApps((ShareApp) a1, (ShareApp) a2);
                    }

                    public int compareApps(ShareApp a1, ShareApp a2) {
                        int result = 0;

                        try {
                            //move some apps to top of the list
                            if (a1.getActivityInfo() != null && a2.getActivityInfo() != null) {
                                int r1 = PREFERRED_PACKAGES.indexOf(a1.getActivityInfo().packageName);
                                int r2 = PREFERRED_PACKAGES.indexOf(a2.getActivityInfo().packageName);

                                // A preferred package beats a non-preferred one (index -1), and
                                // two preferred packages order by their index. For example, r1 =
                                // -1 and r2 = 2 gives 1, so a2 moves ahead. Two non-preferred
                                // packages compare as 0.
                                if (r1 >= 0 || r2 >= 0) {
                                    if (r1 < 0 && r2 >= 0)
                                        result = 1;
                                    else if (r1 >= 0 && r2 < 0)
                                        result = -1;
                                    else if (r1 < r2)
                                        result = -1;
                                    else if (r1 > r2)
                                        result = 1;
                                }
                            }
                        } catch (Exception ex) {
                            //ignore
                            ex.printStackTrace();
                        }

                        return result;
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return apps;
    }

    public static void showShareChooser(final BaseActivity activity, String title,
                                        boolean includeOthers,
                                        final OnShareAppSelectedListener listener) {

        // The list is loaded synchronously on the calling thread before the dialog appears. A
        // click passes the adapter's item straight to the listener, and a failed cast or listener
        // exception is caught and printed.
        DialogHelper.showListDialog(activity, title, new ShareAppAdapter(activity, loadShareApps(includeOthers)),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            ShareApp app = (ShareApp) adapterView.getItemAtPosition(i);
                            if (listener != null)
                                listener.onShareAppSelected(app);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Facebook receives only the url, and the title is not sent. WeChat sends the trimmed url as
     * the page and the trimmed title as the description. An intent app gets "title\nurl" as its
     * text, and a null title or url is concatenated as the word null. An entry with no SDK and no
     * activity shows an error toast.
     */
    public void shareLink(BaseActivity activity, String title, String url,
                          CallbackManager callbackManager,
                          FacebookCallback<Sharer.Result> shareCallback) {
        try {
            if (isFacebook()) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                builder.setContentUrl(Uri.parse(url));
                ShareLinkContent content = builder.build();

                ShareDialog dialog = new ShareDialog(activity);
                // Results reach shareCallback only when both the callback manager and the callback
                // are given. Otherwise the dialog still shows, but no result is delivered.
                if (callbackManager != null && shareCallback != null) {
                    dialog.registerCallback(callbackManager, shareCallback);
                }
                dialog.show(content);
            } else if (isWeChat()) {
                WXWebpageObject webpage = new WXWebpageObject();
                if (url != null && url.trim().length() > 0)
                    webpage.webpageUrl = url.trim();

                WXMediaMessage msg = new WXMediaMessage(webpage);
                if (title != null && title.trim().length() > 0)
                    msg.description = title.trim();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // The transaction key comes from WXEntryActivity and depends on whether this is a
                // Moments share. The Moments flag also selects the timeline scene over a
                // one-to-one chat.
                req.transaction = WXEntryActivity.createCallbackKey(sdkType == CustomSDK.WECHAT_MOMENTS);
                req.scene = (sdkType == CustomSDK.WECHAT_MOMENTS ?
                        SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);

                wxApi.sendReq(req);
            } else if (getActivityInfo() != null) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Setting the class name makes the intent explicit, so the chosen app opens
                // directly without a system chooser.
                shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n" + url);
                activity.startActivity(shareIntent);
            } else {
                ToastUtils.showToast(activity, "Error!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each platform uses its own variant of the share. If the matching variant is null, the next
     * branch is tried. For example, a Facebook entry with no Facebook variant fails the WeChat and
     * activity checks and ends at the toast. A null share does nothing at all.
     */
    public void share(BaseActivity activity, final Share share, CallbackManager callbackManager,
                      FacebookCallback<Sharer.Result> shareCallback) {

        try {
            if (share != null) {
                if (isFacebook() && share.getFacebook() != null) {

                    final Share.ShareVariant shareVariant = share.getFacebook();

                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

                    if (shareVariant.getUrl() != null && shareVariant.getUrl().trim().length() > 0)
                        builder.setContentUrl(Uri.parse(shareVariant.getUrl().trim()));

                    ShareLinkContent content = builder.build();

                    ShareDialog dialog = new ShareDialog(activity);

                    if (callbackManager != null && shareCallback != null) {
                        dialog.registerCallback(callbackManager, shareCallback);
                    }
                    dialog.show(content);

                } else if (isWeChat() && share.getWeChat() != null) {
                    final Share.ShareVariant shareVariant = share.getWeChat();

                    // With an image URL the WeChat send waits for the asynchronous thumbnail load.
                    // A failed load still shares, just without thumbnail data.
                    if (shareVariant.getImageUrl() != null && shareVariant.getImageUrl().trim().length() > 0) {
                        loadThumbnail(shareVariant.getImageUrl().trim(), new ThumbnailCallback() {
                            @Override
                            public void onLoaded(byte[] bytes) {
                                shareWeChat(shareVariant, bytes);
                            }
                        });
                    } else {
                        shareWeChat(shareVariant, null);
                    }

                } else if (getActivityInfo() != null && share.getDefaultVariant() != null) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share.getDefaultVariant().buildShareText());
                    activity.startActivity(shareIntent);
                } else {
                    ToastUtils.showToast(activity, "Oops, error!");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls back with PNG bytes of the scaled image, or null when the bitmap is null, compression
     * throws, Picasso reports failure, or starting the load throws.
     */
    private static void loadThumbnail(final String imageUrl, final ThumbnailCallback callback) {
        Target target = null;
        try {
            target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
                            // The target is removed first on each outcome, so the set only holds
                            // loads that are still pending.
                            THUMBNAIL_TARGETS.remove(this);
                            byte[] content = null;
                            try {
                                if (bmp != null) {
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    // Any compression exception leaves content null, so the
                                    // callback still runs and the share still goes ahead.
                                    bmp.compress(Bitmap.CompressFormat.PNG, 85, output);
                                    content = output.toByteArray();
                                    output.close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (callback != null)
                                callback.onLoaded(content);
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {
                            THUMBNAIL_TARGETS.remove(this);
                            if (callback != null)
                                callback.onLoaded(null);
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                            //ignore
                        }
                    };
            // The target is added before into() so it is already held if Picasso reports back at
            // once, for example from its cache. The removal in the callback then finds it.
            THUMBNAIL_TARGETS.add(target);
            // The image is fitted inside 100x100 while keeping its aspect ratio, and never
            // enlarged. For example, 400x200 becomes 100x50, and 60x40 stays as it is.
            Picasso.with(App.getInstance())
                    .load(imageUrl)
                    .config(Bitmap.Config.ARGB_8888)
                    .resize(100, 100)
                    .onlyScaleDown()
                    .centerInside()
                    .into(target);
        } catch (Exception ex) {
            THUMBNAIL_TARGETS.remove(target);
            ex.printStackTrace();
            if (callback != null)
                callback.onLoaded(null);
        }
    }

    /**
     * Title and message are trimmed, and blank ones are left off the message. The thumbnail is
     * attached only when bytes arrived. The scene and transaction are chosen the same way as in
     * shareLink.
     */
    private void shareWeChat(Share.ShareVariant shareVariant, byte[] thumbData) {
        try {
            if (shareVariant != null) {
                WXWebpageObject webpage = new WXWebpageObject();
                if (shareVariant.getUrl() != null && shareVariant.getUrl().trim().length() > 0)
                    webpage.webpageUrl = shareVariant.getUrl().trim();

                WXMediaMessage msg = new WXMediaMessage(webpage);
                if (shareVariant.getTitle() != null && shareVariant.getTitle().trim().length() > 0)
                    msg.title = shareVariant.getTitle().trim();
                if (shareVariant.getMessage() != null && shareVariant.getMessage().trim().length() > 0)
                    msg.description = shareVariant.getMessage().trim();

                if (thumbData != null) {
                    msg.thumbData = thumbData;
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.transaction = WXEntryActivity.createCallbackKey(sdkType == CustomSDK.WECHAT_MOMENTS);
                req.scene = (sdkType == CustomSDK.WECHAT_MOMENTS ?
                        SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);

                wxApi.sendReq(req);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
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
        return sdkType == CustomSDK.FACEBOOK;
    }

    public boolean isWeChat() {
        return (sdkType == CustomSDK.WECHAT_CHAT || sdkType == CustomSDK.WECHAT_MOMENTS);
    }

    /**
     * SDK entries return fixed names. Intent entries return their label as text. "???" is returned
     * only when neither sdkType nor activityInfo is set, or when formatting throws.
     */
    public String getDisplayName() {
        try {
            if (sdkType == CustomSDK.FACEBOOK)
                return "Facebook";
            else if (sdkType == CustomSDK.WECHAT_CHAT)
                return "WeChat";
            else if (sdkType == CustomSDK.WECHAT_MOMENTS)
                return "WeChat Moments";
            else if (activityInfo != null)
                return String.format(Locale.US, "%s", label, activityInfo.packageName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "???";
    }

    /**
     * SDK entries return their display name in place of a package name, so these values can't be
     * used to look up an installed package.
     */
    public String getPackageName() {
        try {
            if (sdkType == CustomSDK.FACEBOOK)
                return "Facebook";
            else if (sdkType == CustomSDK.WECHAT_CHAT)
                return "WeChat";
            else if (sdkType == CustomSDK.WECHAT_MOMENTS)
                return "WeChat Moments";
            else if (activityInfo != null)
                return activityInfo.packageName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "???";
    }

    /**
     * Receives the entry the user tapped in showShareChooser. Calling shareLink or share on it is
     * the listener's job.
     */
    public interface OnShareAppSelectedListener {
        void onShareAppSelected(ShareApp selectedApp);
    }

    /**
     * Called once per load, with null when no thumbnail could be produced.
     */
    private interface ThumbnailCallback {
        void onLoaded(byte[] thumbData);
    }
}
