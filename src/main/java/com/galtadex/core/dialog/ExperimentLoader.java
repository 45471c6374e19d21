/*
 * Sends the given experiments to a server in the background. Each returned assignment is stored in
 * ExperimentRegistry under the local experiment with the same ID. The callback runs at once when
 * there is nothing to send. Otherwise it runs after the response is handled, whether the call
 * succeeded or parsing failed.
 */
package com.galtadex.core.dialog;

import com.galtadex.core.BaseActivity;
import com.galtadex.model.experiment.ExperimentAssignment;
import com.galtadex.model.experiment.ExperimentSchedule;
import com.galtadex.model.experiment.ExperimentVariant;
import com.galtadex.model.experiment.RunningExperiment;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperimentLoader {

	private static final String TAG = ExperimentLoader.class.getSimpleName();

	private ExperimentLoader() {}

	public static void loadRunningExperiments(BaseActivity activity, final ArrayList<RunningExperiment> originalExperiments, final LoadCallback callback) {
		if (originalExperiments == null || originalExperiments.size() <= 0) {
			invokeCallback(callback);
			return;
		}
		ApiCall<ResponseHandler> apiCall = new ApiCall<ResponseHandler>(new DefaultResponseHandler(activity) {
			@Override
			public void onResponse(JSONObject json, int success, String errorMessage, ApiCall<ResponseHandler> call) {
				// Only a success flag of 1 with a body is read; any other response goes straight
				// to the callback.
				if (success == 1 && json != null) {
					try {
						JSONArray array = json.optJSONArray("RunningExperimentResponseInfoList");
						if (array != null) {
							for (int i = 0; i < array.length(); ++i) {
								JSONObject obj = array.optJSONObject(i);
								if (obj != null) {
									ExperimentSchedule schedule = ExperimentSchedule.fromJson(obj.optJSONObject("ExpScheduleData"));
									ExperimentVariant variant = ExperimentVariant.fromJson(obj.optJSONObject("ExpVariantData"));
									ExperimentAssignment assignment = ExperimentAssignment.create(
											schedule, variant
									);
									// Entries without a parsable schedule are skipped, because the
									// ID used for matching comes from the schedule.
									if (schedule != null) {
										for (RunningExperiment originalExp : originalExperiments) {
											if (originalExp.getExperimentID() == schedule.getExperimentID()) {
												ExperimentRegistry.register(originalExp, assignment);
												// Only the first matching experiment gets the assignment.
												break;
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// An exception stops the remaining entries, but assignments already
						// registered stay in place.
						e.printStackTrace();
					}
				}
				invokeCallback(callback);
			}
		});
		apiCall.setUrl("https://www2.service.example/AppEndUser.aspx?action=system2.runningexperiments");
		// The request body is built from the same list that the response is matched against.
		apiCall.setParams(RunningExperiment.toJsonList(originalExperiments));
		ApiExecutor.executeInBackground(apiCall);
	}

	private static void invokeCallback(LoadCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
	}

	public interface LoadCallback {
		public void onComplete();
	}
}
