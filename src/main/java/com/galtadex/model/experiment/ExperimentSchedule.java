/*
 * Parses one experiment schedule from JSON; its ID feeds ExperimentAssignment.create, which stores
 * it alongside a variant index.
 */
package com.galtadex.model.experiment;

import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class ExperimentSchedule implements Serializable {

    private static final String TAG = ExperimentSchedule.class.getSimpleName();

    private int expScheduleID;
    private int experimentID;
    private Date startDate;
    private Date endDate;
    private boolean isActive;
    private String addedBy;
    private Date addDateTime;

    private ExperimentSchedule() {

    }

    /**
     * Returns null for a null object. Missing integer fields become -1 and a missing IsActive
     * becomes false; the three dates are read as strings and handed to DateUtils.parseIso.
     */
    public static ExperimentSchedule fromJson(JSONObject json) {
        if(json == null) {
            return null;
        }

        ExperimentSchedule result = new ExperimentSchedule();

        // -1 marks an absent ID, and ExperimentAssignment copies it as it is.
        result.expScheduleID = json.optInt("ExpScheduleID", -1);
        result.experimentID = json.optInt("ExperimentID", -1);
        result.startDate = DateUtils.parseIso(JsonUtils.getString(json, "StartDate"));
        result.endDate = DateUtils.parseIso(JsonUtils.getString(json, "EndDate"));
        result.isActive = json.optBoolean("IsActive", false);
        result.addedBy = JsonUtils.getString(json, "AddedBy");
        result.addDateTime = DateUtils.parseIso(JsonUtils.getString(json, "AddDateTime"));

        return result;
    }

    public int getExpScheduleID() {
        return expScheduleID;
    }

    public int getExperimentID() {
        return experimentID;
    }
}
