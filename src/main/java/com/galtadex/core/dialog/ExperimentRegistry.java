/*
 * Holds a process-wide static map from an experiment's JSON string to its assignment;
 * ExperimentLoader fills it and getVariant reads it. Two experiment objects match only when their
 * toJsonString outputs are identical. A later register replaces the earlier entry, and null or
 * blank strings are neither stored nor looked up.
 */
package com.galtadex.core.dialog;

import com.galtadex.model.experiment.ExperimentAssignment;
import com.galtadex.model.experiment.RunningExperiment;

import java.util.HashMap;

public class ExperimentRegistry {

	private static final String TAG = ExperimentRegistry.class.getSimpleName();
	private static final HashMap<String, ExperimentAssignment> variantsByName;
	
	static {
		variantsByName = new HashMap<String, ExperimentAssignment>();
	}

	private ExperimentRegistry() {}

	public static void register(RunningExperiment experiment, ExperimentAssignment assignment) {
		if (experiment == null || assignment == null) return;
		String experimentName = experiment.toJsonString();
		if (experimentName == null || experimentName.trim().length() <= 0) return;
		variantsByName.put(experimentName, assignment);
	}
	
	public static ExperimentAssignment getVariant(RunningExperiment experiment) {
		if (experiment == null) return null;
		String experimentName = experiment.toJsonString();
		if (experimentName == null || experimentName.trim().length() <= 0) return null;
		return variantsByName.get(experimentName);
	}
}
