// Stand-in for play-services-auth-api-phone's SmsRetrieverClient (not rebuilt here): starting
// the retriever succeeds at once; the SMS itself comes as a broadcast (see SmsRetriever).
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
