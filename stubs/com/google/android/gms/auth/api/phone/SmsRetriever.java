// Stand-in for play-services-auth-api-phone's SmsRetriever (not rebuilt here): the broadcast
// action and extras under which a retrieved SMS arrives. No SMS is read on this build; a test
// sends the SMS_RETRIEVED_ACTION broadcast itself with EXTRA_STATUS and EXTRA_SMS_MESSAGE.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
