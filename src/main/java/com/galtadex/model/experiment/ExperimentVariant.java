/*
 * Parses one variant of an experiment from JSON; its index, not its ID, is what
 * ExperimentAssignment.create keeps to identify the chosen variant.
 */
package com.galtadex.model.experiment;

import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class ExperimentVariant implements Serializable {

    private static final String TAG = ExperimentVariant.class.getSimpleName();

    private int expVariantID;
    private int experimentID;
    private int expVariantIndex;
    private String name;
    private String params;
    private String addedBy;
    private Date addDateTime;

    private ExperimentVariant() {

    }

    /**
     * Returns null for a null object; missing integer fields default to -1 and the add date goes
     * through DateUtils.parseIso from its string form.
     */
    public static ExperimentVariant fromJson(JSONObject json) {
        if(json == null) {
            return null;
        }

        ExperimentVariant result = new ExperimentVariant();

        result.expVariantID = json.optInt("ExpVariantID", -1);
        result.experimentID = json.optInt("ExperimentID", -1);
        result.name = JsonUtils.getString(json, "Name");
        // Params is kept as a raw string and is not parsed further here.
        result.params = JsonUtils.getString(json, "Params");
        result.addedBy = JsonUtils.getString(json, "AddedBy");
        result.addDateTime = DateUtils.parseIso(JsonUtils.getString(json, "AddDateTime"));
        result.expVariantIndex = json.optInt("ExpVariantIndex", -1);

        return result;
    }

    public int getExpVariantIndex() {
        return expVariantIndex;
    }
}
