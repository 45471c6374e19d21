/*
 * Records which variant of a scheduled experiment applies, keeping only the schedule ID and the
 * variant index rather than the objects themselves.
 */
package com.galtadex.model.experiment;

import java.io.Serializable;

public class ExperimentAssignment implements Serializable {

    private static final String TAG = ExperimentAssignment.class.getSimpleName();

    private int expScheduleID;
    private int expVariantIndex;

    private ExperimentAssignment() {

    }

    /**
     * Returns null if either input is null; IDs left at -1 by the parsers are copied unchanged.
     */
    public static ExperimentAssignment create(ExperimentSchedule schedule, ExperimentVariant variant) {
        if(schedule == null || variant == null) {
            return null;
        }

        ExperimentAssignment result = new ExperimentAssignment();

        result.expScheduleID = schedule.getExpScheduleID();
        result.expVariantIndex = variant.getExpVariantIndex();

        return result;
    }

    public int getExpScheduleID() {
        return expScheduleID;
    }

    public int getExpVariantIndex() {
        return expVariantIndex;
    }
}
