package com.galtadex.model.businessentity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One opening interval of a day, as HHMM integers (for example 1130 to 2200).
 */
public class OpenHours implements Serializable {

    private static final String TAG = OpenHours.class.getSimpleName();

    private int openTime;
    private int closeTime;

    /**
     * Reads the week's opening hours: one array per day, each holding [open, close] pairs. A
     * null array gives an empty list; a pair without two numbers is skipped.
     */
    public static ArrayList<ArrayList<OpenHours>> parseHours(JSONArray days) {
        ArrayList<ArrayList<OpenHours>> week = new ArrayList<>();
        if (days != null) {
            for (int i = 0; i < days.length(); i++) {
                ArrayList<OpenHours> day = new ArrayList<>();
                JSONArray intervals = days.optJSONArray(i);
                if (intervals != null) {
                    for (int j = 0; j < intervals.length(); j++) {
                        JSONArray pair = intervals.optJSONArray(j);
                        if (pair != null && pair.length() >= 2 && pair.optInt(0, -1) >= 0 && pair.optInt(1, -1) >= 0) {
                            OpenHours hours = new OpenHours();
                            hours.openTime = pair.optInt(0);
                            hours.closeTime = pair.optInt(1);
                            day.add(hours);
                        }
                    }
                }
                week.add(day);
            }
        }
        return week;
    }

    public int getOpenTime() {
        return openTime;
    }

    public int getCloseTime() {
        return closeTime;
    }
}
