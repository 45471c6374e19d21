/*
 * Keeps separate pickup and delivery time-slot tables parsed from one JSON object, and answers
 * whether a given service, day and hour can be requested. fromJson passes each table to
 * RequestTimeSlots.fromJson. isTimeSlotAvailable picks the table by service type, then checks
 * either the ASAP flag or the hour list of one day.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RequestTimeInfo implements Serializable
{
    private static final String TAG = RequestTimeInfo.class.getSimpleName();

    private RequestTimeSlots pickupRequestTimeInfo;
    private RequestTimeSlots deliveryRequestTimeInfo;

    @SuppressWarnings("UnusedDeclaration")
    private RequestTimeInfo()
    {

    }

    public static RequestTimeInfo fromJson(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            try
            {
                RequestTimeInfo requestTimeInfo = new RequestTimeInfo();

                // Either table is null when its key is missing or is not an object, because
                // RequestTimeSlots.fromJson returns null for null input.
                requestTimeInfo.pickupRequestTimeInfo = RequestTimeSlots.fromJson(jsonObject.optJSONObject("PickupRequestTimeInfo"));
                requestTimeInfo.deliveryRequestTimeInfo = RequestTimeSlots.fromJson(jsonObject.optJSONObject("DeliveryRequestTimeInfo"));

                return requestTimeInfo;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Service type 1 reads the pickup table and 2 the delivery table. Any other type, or a null
     * table, gives false.
     */
    public boolean isTimeSlotAvailable(int serviceTypeID, int dayIndex, int timeSlotHour)
    {
        try
        {
            RequestTimeSlots requestTimeSlots = null;

            if (serviceTypeID == 1)
            {
                requestTimeSlots = this.pickupRequestTimeInfo;
            }
            else if (serviceTypeID == 2)
            {
                requestTimeSlots = this.deliveryRequestTimeInfo;
            }

            if (requestTimeSlots != null)
            {
                // An hour of -1 is answered by the table's flag alone, without looking at any day.
                if (timeSlotHour == -1) // ASAP
                {
                    return requestTimeSlots.isAsapAvailable();
                }
                else
                {
                    // dayIndex must be below the day count. A negative index passes this test but
                    // makes get throw, and the catch then returns false.
                    if (requestTimeSlots.getOrderDateTimeList() != null &&
                            requestTimeSlots.getOrderDateTimeList().size() > dayIndex)
                    {
                        ServiceDay day = requestTimeSlots.getOrderDateTimeList().get(dayIndex);
                        ArrayList<Integer> formattedHourList = day.getFormattedHourList();
                        if (formattedHourList != null && formattedHourList.size() > 0)
                        {
                            // Matches only exact values. With hours [11, 12, 13], an hour of 12
                            // returns true, while 14 falls through to false.
                            for (int formattedHour : formattedHourList)
                            {
                                if (formattedHour == timeSlotHour)
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public RequestTimeSlots getPickupRequestTimeInfo()
    {
        return pickupRequestTimeInfo;
    }

    public RequestTimeSlots getDeliveryRequestTimeInfo()
    {
        return deliveryRequestTimeInfo;
    }

}
