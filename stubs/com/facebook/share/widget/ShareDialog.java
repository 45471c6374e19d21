// Stand-in for the Facebook Android SDK's ShareDialog (Facebook sharing is not rebuilt here).
// Link content can always be offered (the real SDK falls back to a web dialog). Showing it
// answers, on the main thread: a post for the device account that a test set with
// LoginManager.setDeviceAccount, else onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import org.json.JSONObject;

import java.util.UUID;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        final FacebookCallback<Sharer.Result> target = callback;
        final JSONObject account = LoginManager.getDeviceAccount();
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account != null) {
                target.onSuccess(new Sharer.Result(account.optString("id") + "_" + UUID.randomUUID()));
            } else {
                target.onCancel();
            }
        });
    }
}
