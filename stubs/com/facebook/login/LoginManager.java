// Stand-in for the Facebook Android SDK's LoginManager (Facebook sign-in is not rebuilt here).
// A login answers, on the main thread, for the device account that a test sets with
// setDeviceAccount (its Graph /me JSON, with at least "id"): the callback registered last gets
// onSuccess with a fresh token good for one hour; with no account set it gets onCancel.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static JSONObject deviceAccount;

    private FacebookCallback<LoginResult> callback;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        return instance;
    }

    public static synchronized void setDeviceAccount(JSONObject me) {
        deviceAccount = me;
    }

    public static synchronized JSONObject getDeviceAccount() {
        return deviceAccount;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target;
        synchronized (this) {
            target = callback;
        }
        final JSONObject account = getDeviceAccount();
        final LoginResult result;
        if (account != null) {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.optString("id"),
                    new Date(System.currentTimeMillis() + 3600 * 1000L));
            AccessToken.setCurrentAccessToken(token);
            result = new LoginResult(token, new LinkedHashSet<>(permissions));
        } else {
            result = null;
        }
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null) {
                    target.onSuccess(result);
                } else {
                    target.onCancel();
                }
            });
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
