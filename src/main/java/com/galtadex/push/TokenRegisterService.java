/*
 * Registers the Firebase token for the current device with the ordering backend. An IntentService
 * runs onHandleIntent on a worker thread, one intent at a time, which is why the blocking token
 * lookup and HTTP call can run directly. The token is sent only when the user is logged in and the
 * token differs from the stored one, and it is stored only after the server confirms.
 */
package com.galtadex.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.networking.ApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TokenRegisterService extends IntentService {
	private static final String TAG = TokenRegisterService.class.getSimpleName();
	private static final OkHttpClient httpClient = ApiClient.createClient();

	public TokenRegisterService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Log.d(TAG, "=== TOKEN REGISTER SERVICE ===");

			if(App.getInstance().isLoggedIn()) {
				// This is a blocking call, and it can return null or an empty string; both lead to
				// the "unable to get token" branch.
				String token = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");
				if(token != null && token.trim().length() > 0) {
					if(PushNotifications.isTokenSaved(token)) {
						Log.d(TAG, "token already saved");
					} else {
						// Register it !
						JSONObject jsonObject = new JSONObject();
						// The server pairs this device id with the token, so both fields go into
						// the JSON body.
						jsonObject.put("MobileDeviceID", BusinessEntityUtils.getMobileDeviceId());
						jsonObject.put("Token", token);

						String url = "https://api.ordering.example/AppEndUser.aspx?action=customer.registerpushnotification";
						Request request = new Request.Builder()
								.url(url)
								.post(RequestBody.create(ApiClient.JSON_MEDIA_TYPE, jsonObject.toString()))
								.build();
						Response response = httpClient.newCall(request).execute();
						if(response.isSuccessful()) {
							JSONObject json = new JSONObject(response.body().string());
							// Only a ReturnValue of 1 counts as success, and a missing field
							// defaults to -1. Any other result leaves nothing stored, so the next
							// run retries the registration.
							if(json.optInt("ReturnValue", -1) == 1) {
								PushNotifications.saveToken(token);
								Log.d(TAG, "token saved");
							}
						}
						// Closed on both outcomes, but skipped if reading or parsing the body
						// throws first.
						response.close();
					}
				} else {
					Log.d(TAG, "unable to get token");
				}
			} else {
				Log.d(TAG, "user is not logged in");
			}

			Log.d(TAG, "==============================");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void start(Context context) {
		try {
			Intent intent = new Intent(context, TokenRegisterService.class);
			// Every call queues a new run; runs are processed one at a time.
			context.startService(intent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
