/*
 * Resolves a deep link on a background worker. It reads the UserAgent and BranchDeeplink intent
 * extras and sends them to the server through ApiExecutor.sendWithRetry with the shared HTTP
 * client.
 */
package com.galtadex.networking;

import android.app.IntentService;
import android.content.Intent;

import com.galtadex.util.JsonUtils;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ResolveDeeplinkService extends IntentService {
    private static final String TAG = ResolveDeeplinkService.class.getSimpleName();
    private static final OkHttpClient client = ApiClient.getHttpClient();


    public ResolveDeeplinkService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String userAgent = intent.getStringExtra("UserAgent");
            String branchDeeplink = intent.getStringExtra("BranchDeeplink");

            ApiCall<ResponseHandler> request = ApiRequests2.resolveDeepLink(userAgent, branchDeeplink, null);
            ApiResponse response = ApiExecutor.sendWithRetry(request, null, client);
            // A null response or a ReturnValue other than 1 ends the work without reading the
            // body; exceptions are only printed.
            if (response == null || response.getReturnValue() != 1) {
                return;
            }

            JSONObject responseJson = response.getResponseJSON();
            JsonUtils.getStringOrDefault(responseJson, "Path", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
