// Stand-in for Google Pay's AutoResolveHelper (play-services-wallet is not served; billing is
// not rebuilt here). When the task ends it reports to the activity's onActivityResult through a
// pending result: RESULT_OK, RESULT_CANCELED for a canceled status, else RESULT_ERROR with the
// status in the Intent.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(activity, completed -> {
            Intent data = new Intent();
            int resultCode = Activity.RESULT_OK;
            if (!completed.isSuccessful()) {
                Status status = completed.getException() instanceof ApiException
                        ? ((ApiException) completed.getException()).getStatus() : Status.RESULT_INTERNAL_ERROR;
                resultCode = status.isCanceled() ? Activity.RESULT_CANCELED : RESULT_ERROR;
                data.putExtra(EXTRA_STATUS, status);
            }
            try {
                activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT).send(resultCode);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data != null ? (Status) data.getParcelableExtra(EXTRA_STATUS) : null;
    }
}
