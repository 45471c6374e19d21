/*
 * Logs the outcome of a coupon share to the server off the calling thread. logSharedCoupon packs
 * the menu item, business entity, platform name and success flag into a serializable ShareRecord
 * and starts the service. The record travels under the Helper extra. onHandleIntent reads it back
 * and sends it through ApiExecutor.sendWithRetry.
 */
package com.galtadex.networking;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import okhttp3.OkHttpClient;

public class SharedCouponLogService extends IntentService {
    private static final String TAG = SharedCouponLogService.class.getSimpleName();
    private static final OkHttpClient client = ApiClient.getHttpClient();


    public SharedCouponLogService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ShareRecord shareRecord = (ShareRecord) intent.getSerializableExtra("Helper");

            // The response is ignored. A missing Helper extra makes shareRecord null, and the
            // resulting exception is only printed.
            ApiCall<ResponseHandler> request = ApiRequests2.logShareCoupon(
                    shareRecord.menuItemID,
                    shareRecord.businessEntityID,
                    shareRecord.sharePlatformName,
                    shareRecord.isSuccessful,
                    null
            );

            ApiExecutor.sendWithRetry(request, null, client);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Any failure in building the intent or starting the service is printed and swallowed, so
     * callers get no signal that logging failed.
     */
    public static void logSharedCoupon(Context context, long menuItemID, long businessEntityID, String sharePlatformName, boolean isSuccessful) {
        try {
            ShareRecord shareRecord = new ShareRecord(menuItemID, businessEntityID, sharePlatformName, isSuccessful);
            Intent intent = new Intent(context, SharedCouponLogService.class);
            intent.putExtra("Helper", shareRecord);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serializable so it can travel as one intent extra from logSharedCoupon to onHandleIntent.
     */
    private static class ShareRecord implements Serializable {
        private long menuItemID;
        private long businessEntityID;
        private String sharePlatformName;
        private boolean isSuccessful;

        public ShareRecord(long menuItemID, long businessEntityID, String sharePlatformName, boolean isSuccessful) {
            this.menuItemID = menuItemID;
            this.businessEntityID = businessEntityID;
            this.sharePlatformName = sharePlatformName;
            this.isSuccessful = isSuccessful;
        }
    }
}
