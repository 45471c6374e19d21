/*
 * Turns a JSON array of days, each with a name and opening-hour ranges, into OrderDateTime entries
 * whose times are HHMM integers, and expands each day's ranges into 5-minute slots. parseList
 * gives each day its position in the array as its index. parse computes the slots at once through
 * getTimeSlots, which caches them. The static helpers turn days and slots into CheckableItem
 * lists, find a day in another list by name and index, and test whether a time is one of a day's
 * slots.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;
import com.galtadex.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDateTime implements Serializable {

    private static final String TAG = OrderDateTime.class.getSimpleName();

    /**
     * Position of the day in the source array, counting skipped null entries, so indexes may have
     * gaps.
     */
    private int index;
    private String dayName;
    /**
     * Opening and closing times flattened from every inner array of OpeningHourList and read as
     * consecutive pairs.
     */
    private ArrayList<Integer> hourRanges;
    /**
     * Cached result of computeTimeSlots; once set, it is never rebuilt.
     */
    private ArrayList<Integer> timeSlots;

    private OrderDateTime() {}

    public static ArrayList<OrderDateTime> parseList(JSONArray json) {
        ArrayList<OrderDateTime> list = new ArrayList<>();
        if (json != null) {
            OrderDateTime orderDateTime;
            for (int i = 0; i < json.length(); i++) {
                orderDateTime = parse(json.optJSONObject(i), i);
                if (orderDateTime != null) {
                    list.add(orderDateTime);
                }
            }
        }
        return list;
    }

    private static OrderDateTime parse(JSONObject json, int index) {
        OrderDateTime orderDateTime = null;
        if (json != null) {
            orderDateTime = new OrderDateTime();
            orderDateTime.dayName = JsonUtils.getString(json, "DayName");
            ArrayList<Integer> hourRanges = new ArrayList<>();
            JSONArray hourRangesJson = json.optJSONArray("OpeningHourList");
            if (hourRangesJson != null) {
                JSONArray hoursJson;
                int hour;
                for (int h = 0; h < hourRangesJson.length(); h++) {
                    hoursJson = hourRangesJson.optJSONArray(h);
                    if (hoursJson != null) {
                        for (int i = 0; i < hoursJson.length(); i++) {
                            // Values optInt cannot read default to -1 and, like other negatives,
                            // are dropped. Because the inner arrays are flattened, a dropped value
                            // or an odd-length inner array shifts the pairing of every later time.
                            hour = hoursJson.optInt(i, -1);
                            if (hour >= 0) {
                                hourRanges.add(hour);
                            }
                        }
                    }
                }
            }
            orderDateTime.hourRanges = hourRanges;
            orderDateTime.index = index;
            // fill the hours right away
            orderDateTime.getTimeSlots();
        }
        return orderDateTime;
    }

    public ArrayList<Integer> getTimeSlots() {
        if (timeSlots == null) {
            timeSlots = computeTimeSlots();
        }
        return timeSlots;
    }

    // hourRanges holds opening/closing pairs; builds 5-minute slots between each pair
    private ArrayList<Integer> computeTimeSlots() {
        ArrayList<Integer> slots = new ArrayList<>();
        if (hourRanges != null) {
            int startSlot, endSlot;
            // Steps over pairs; with an odd count the last time is ignored.
            for (int i = 0; i < hourRanges.size() - 1; i += 2) {
                if (i+1 < hourRanges.size()) {      // do not exceed bounds
                    startSlot = hourRanges.get(i);
                    endSlot = hourRanges.get(i+1);
                    // round startSlot to the next time slot ending in x:00 or x:05, ..., x:55
                    if (startSlot % 5 != 0) {
                        // For example 1103 rounds up to 1105, and 1158 rounds to 1160, which the
                        // minute check below turns into 1200.
                        startSlot = (startSlot - (startSlot % 5)) + 5;
                    }
                    // round end hour to the previous 5 minutes
                    if (endSlot % 5 != 0) {
                        // For example 1358 rounds down to 1355. A window such as 1101 to 1104
                        // becomes 1105 to 1100 after rounding and so yields no slot.
                        endSlot = endSlot - (endSlot % 5);
                    }
                    // add 24 hours if the closing hour is before the opening hour
                    if (endSlot < startSlot) {
                        // A window that only ends before its start after rounding holds no slot.
                        if (hourRanges.get(i+1) >= hourRanges.get(i)) continue;
                        // For an overnight range such as 2200 to 200, the end becomes 2600, so
                        // slots after midnight are numbered from 2400 up to 2600.
                        endSlot += 2400;
                    }
                    // Trace for 1150 to 1210: k runs 1150, 1155, then 1160 jumps to 1200, then
                    // 1205 and 1210, giving five slots.
                    for (int k = startSlot; k <= endSlot; k += 5) {
                        // skip minutes 60-99 by moving to the next hour
                        if (k % 100 >= 60) {
                            k = k + (100 - (k % 100));
                        }
                        // moving to the next hour may pass the end slot
                        if (k <= endSlot) {
                            slots.add(k);
                        }
                    }
                }
            }
        }
        return slots;
    }

    //
    // Get / Set
    //

    public int getIndex() {
        return index;
    }

    public String getDayName() {
        return dayName;
    }

    //
    // Helper methods
    //

    public static ArrayList<CheckableItem> toDayCheckables(ArrayList<OrderDateTime> dates, int selectedIndex) {
        // Gives one item per day, labelled with its day name and checked when its index equals
        // selectedIndex; an index no day has checks nothing.
        ArrayList<CheckableItem> checkables = new ArrayList<>();
        if (dates != null) {
            for (OrderDateTime orderDateTime : dates) {
                checkables.add(new CheckableItem(orderDateTime.dayName, orderDateTime.index == selectedIndex));
            }
        }
        return checkables;
    }

    public static ArrayList<CheckableItem> toTimeCheckables(ArrayList<Integer> times, int selectedTime) {
        // Labels come from DateUtils.formatTimeInt. Only an exactly equal value is checked, so a
        // time off the 5-minute grid checks nothing.
        ArrayList<CheckableItem> checkables = new ArrayList<>();
        if (times != null) {
            for (int time : times) {
                checkables.add(new CheckableItem(DateUtils.formatTimeInt(time), time == selectedTime));
            }
        }
        return checkables;
    }

    public static OrderDateTime findMatch(OrderDateTime needle, ArrayList<OrderDateTime> haystack) {
        if (needle != null && haystack != null) {
            try {
                for (OrderDateTime orderDateTime : haystack) {
                    // Both day name and index must match. A needle with a null dayName throws, is
                    // caught and gives null.
                    if (needle.dayName.equals(orderDateTime.dayName) && needle.index == orderDateTime.index) {
                        return orderDateTime;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean containsTime(int time, OrderDateTime orderDateTime) {
        // Negative times are rejected at once; otherwise this is a linear scan of the cached
        // slots, so an after-midnight time must use the 2400-and-up numbering to match.
        if (time >= 0 && orderDateTime != null) {
            try {
                for (Integer integer : orderDateTime.getTimeSlots()) {
                    if (time == integer) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /*
     * Helper interfaces
     */

    public interface OnDaySelectedListener {
        void onDaySelected(OrderDateTime orderDateTime);
    }

    public interface OnHourSelectedListener {
        void onHourSelected(int hour);
    }
}
