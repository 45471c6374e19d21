/*
 * Holds whether ASAP ordering is allowed and the list of service days with their hours, built
 * either from JSON or as a default. hasAvailableTime reports whether anything at all can be
 * requested.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RequestTimeSlots implements Serializable
{
    private static final String TAG = RequestTimeSlots.class.getSimpleName();

    private boolean isAsapAvailable;
    private ArrayList<ServiceDay> orderDateTimeList;

    @SuppressWarnings("UnusedDeclaration")
    private RequestTimeSlots()
    {

    }

    public static RequestTimeSlots fromJson(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            try
            {
                RequestTimeSlots requestTimeSlots = new RequestTimeSlots();

                // A missing RequestDateTimeList passes null to ServiceDay.fromJsonArray. The ASAP
                // flag defaults to false when absent.
                requestTimeSlots.orderDateTimeList = ServiceDay.fromJsonArray(jsonObject.optJSONArray("RequestDateTimeList"));

                requestTimeSlots.isAsapAvailable = jsonObject.optBoolean("IsAsapAvailable", false);

                return requestTimeSlots;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds slots without server data, with ASAP on and the day list taken from
     * ServiceDay.getUpcomingDays.
     */
    public static RequestTimeSlots createAsapDefault()
    {
        RequestTimeSlots requestTimeSlots = new RequestTimeSlots();

        requestTimeSlots.orderDateTimeList = ServiceDay.getUpcomingDays();
        requestTimeSlots.isAsapAvailable = true;

        return requestTimeSlots;
    }

    /**
     * ASAP alone makes a time available. Otherwise at least one day must survive
     * ServiceDay.filterWithHours, and a null or empty filtered list gives false.
     */
    public boolean hasAvailableTime()
    {
        if (isAsapAvailable)
        {
            return true;
        }

        ArrayList<ServiceDay> filtered = ServiceDay.filterWithHours(this.orderDateTimeList);
        if (filtered != null && filtered.size() > 0)
        {
            return true;
        }

        return false;
    }

    public ArrayList<ServiceDay> getOrderDateTimeList()
    {
        return orderDateTimeList;
    }

    public boolean isAsapAvailable()
    {
        return isAsapAvailable;
    }

}
