// Stand-in for the Facebook Android SDK's GraphRequest (the Graph API is not reached here). A
// /me request answers, on the main thread, with the requested fields of the device account that
// a test set with LoginManager.setDeviceAccount, while the token is current and not expired;
// otherwise with a null object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = null;
        JSONObject account = LoginManager.getDeviceAccount();
        if (account != null && accessToken != null && accessToken == AccessToken.getCurrentAccessToken() && !accessToken.isExpired()) {
            String fields = parameters.getString("fields");
            try {
                me = fields == null ? account : new JSONObject(account, fields.split(","));
            } catch (JSONException e) {
                me = null;
            }
        }
        final JSONObject object = me;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse(object)));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
