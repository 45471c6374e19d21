package legacy;

import android.app.Activity;

import com.galtadex.core.BusinessEntityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the login that the native app saved (BusinessEntityUtils: "savedUserName"/"savedPassword",
 * encrypted in the preferences) to the Flutter side, so a user who signed in there stays signed in.
 */
public class LegacyCredentialReader {

    public interface Callback {
        void onResponse(String response);
    }

    /**
     * Reads off the main thread (a first read may migrate a legacy file) and answers on it, where
     * Flutter results must be sent. The answer is {"userName":..,"password":..}, or null when no
     * login is saved.
     */
    public static void read(final Activity activity, final Callback callback) {
        new Thread(() -> {
            String response = null;
            if (BusinessEntityUtils.hasSavedCredentials()) {
                try {
                    response = new JSONObject()
                            .put("userName", BusinessEntityUtils.getSavedUserName())
                            .put("password", BusinessEntityUtils.getSavedPassword())
                            .toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final String answer = response;
            activity.runOnUiThread(() -> callback.onResponse(answer));
        }).start();
    }
}
