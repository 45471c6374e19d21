/*
 * Runs the Play in-app review flow: a progress dialog is shown while review info is requested,
 * then the review sheet is launched, and the caller's listener is notified when the flow
 * completes, when the request fails, or when a step throws. isReviewSupported reflects only a
 * settings flag.
 */
package com.galtadex.core;

import com.galtadex.util.LoadingDialogs;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class InAppReview {

    public interface ReviewFlowListener {
        void onFinished();
    }

    private static final String TAG = InAppReview.class.getSimpleName();

    private InAppReview() {
    }

    public static boolean isReviewSupported() {
        // False while settings are not loaded.
        return (App.getInstance().settings != null && App.getInstance().settings.isRateAppDialogEnabled());
    }

    public static void requestReview(final BaseActivity activity, final ReviewFlowListener listener) {

        try {

            // show loading while the review flow is requested
            LoadingDialogs.showProgress(activity);

            final ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();

            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {

                    try {

                        // Request done, close loading
                        LoadingDialogs.dismissProgress(activity);

                        // An unsuccessful request skips the review sheet and notifies the listener
                        // straight away.
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();

                            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);

                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    onReviewFlowDone(listener, task);
                                }
                            });

                        } else {
                            notifyDone(listener);
                        }

                    } catch (Exception ex) {
                        // The progress dialog is dismissed here too, in case the exception came
                        // before the dismiss call above, so the caller is not left waiting behind
                        // the dialog.
                        ex.printStackTrace();

                        LoadingDialogs.dismissProgress(activity);
                        notifyDone(listener);
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();

            // Errors while creating the manager or starting the request end the flow the same way,
            // so the listener still fires.
            LoadingDialogs.dismissProgress(activity);
            notifyDone(listener);
        }
    }


    private static void onReviewFlowDone(ReviewFlowListener listener, Task<Void> task) {
        // the result of the review flow is ignored, the app flow continues either way
        notifyDone(listener);
    }

    private static void notifyDone(ReviewFlowListener listener) {
        // A null listener is allowed.
        if (listener != null) {
            listener.onFinished();
        }
    }
}
