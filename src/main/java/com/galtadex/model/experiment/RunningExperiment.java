/*
 * Describes an experiment that is currently running, optionally tied to one business entity, and
 * serialises a list of them into a JSON object holding a RunningExperimentInfoList array.
 */
package com.galtadex.model.experiment;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningExperiment implements Serializable {

    private static final String TAG = RunningExperiment.class.getSimpleName();

    private int experimentID;
    /**
     * Boxed so that null can mean no business entity; toJson then leaves the BusinessEntityID key
     * out.
     */
    private Integer businessEntityID;

    public RunningExperiment(int experimentID, Integer businessEntityID) {
        this.experimentID = experimentID;
        this.businessEntityID = businessEntityID;
    }

    public RunningExperiment(int experimentID) {
        this(experimentID, null);
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            result.put("ExperimentID", experimentID);
            if(businessEntityID != null) {
                result.put("BusinessEntityID", businessEntityID.intValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty object rather than a partly filled one.
            result = new JSONObject();
        }

        return result;
    }

    /**
     * A null list gives an empty array. For experiment 5 alone and experiment 7 with entity 12 the
     * result is
     * {"RunningExperimentInfoList":[{"ExperimentID":5},{"ExperimentID":7,"BusinessEntityID":12}]}.
     */
    public static JSONObject toJsonList(ArrayList<RunningExperiment> list) {
        JSONObject result = new JSONObject();

        try {
            JSONArray children = new JSONArray();
            if(list != null) {
                for(RunningExperiment childItem : list) {
                    children.put(childItem.toJson());
                }
            }

            result.put("RunningExperimentInfoList", children);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Serialises this single experiment, not a list, and returns an empty string if conversion
     * throws.
     */
    public String toJsonString() {
        String result = "";

        try {
            result = toJson().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public int getExperimentID() {
        return experimentID;
    }
}
