/*
 * Turns opening hours into lists of quarter-hour time slots per day that a user can pick from, and
 * formats a chosen slot for display. Days come either from a JSON array, where each day's nested
 * hour arrays are flattened into one list of hhmm values read as start/end pairs, or from
 * getUpcomingDays, which builds up to seven days from the device clock. Both paths fill the slot
 * list right away through getFormattedHourList, which caches what buildFormattedHours returns.
 * That method rounds each window inward to quarter hours and steps through it with
 * addMinutesToTime. The static helpers turn a day offset plus a slot back into a Date through
 * toDate, format it, and wrap days or slots as CheckableItem entries for dropdowns.
 */
package com.galtadex.model;

import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class for packing hours into days.
 */
public class ServiceDay implements Serializable {
    private static final String TAG = ServiceDay.class.getSimpleName();
    /**
     * Either the element's position in the source JSON array or the day offset from today, 0 to 6.
     * toDayOptions matches the current selection against it.
     */
    private int index;
    private String dayName;
    private ArrayList<Integer> hourList; // in 24h format. Ex: 800, 1230
    private ArrayList<Integer> formattedHourList; // safe list of 15 minute divisions.

    private ServiceDay() {
    }

    /* ****************** */
    /* Json Parsers */
    /* ****************** */

    public static ArrayList<ServiceDay> fromJsonArray(JSONArray array) {
        ArrayList<ServiceDay> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // The array position is passed even for elements that are skipped, so a day's
                // index can differ from its place in the returned list.
                ServiceDay day = ServiceDay.fromJson(array.optJSONObject(i), i);
                if (day != null) list.add(day);
            }
        }
        return list;
    }

    private static ServiceDay fromJson(JSONObject json, int index) {
        if (json == null) return null;

        ServiceDay day = new ServiceDay();
        day.dayName = JsonUtils.getString(json, "DayName");

        ArrayList<Integer> hourList = new ArrayList<>();
        JSONArray hourArray = json.optJSONArray("OpeningHourList");
        if (hourArray != null) {
            for (int i = 0; i < hourArray.length(); i++) {
                JSONArray hourList2 = hourArray.optJSONArray(i);
                if (hourList2 != null) {
                    for (int j = 0; j < hourList2.length(); j++) {
                        // Non-numeric or negative entries give -1 or less and are dropped, which
                        // can shift the start/end pairing of the values that follow.
                        int time = hourList2.optInt(j, -1);
                        if (time >= 0) hourList.add(time);
                    }
                }
            }
        }
        day.hourList = hourList;
        day.index = index;

        // Generate formattedHourList from hourList
        day.getFormattedHourList();

        return day;
    }

    /* ****************** */
    /* Generation */
    /* ****************** */

    public static ArrayList<ServiceDay> getUpcomingDays() {
        ArrayList<ServiceDay> list = new ArrayList<>();

        // Start From Today
        Date now = new Date();
        GregorianCalendar todayCal;

        // Day 0 may be left out, so the result holds six or seven days, and index still records
        // the offset from today.
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                // Today
                todayCal = new GregorianCalendar();
                todayCal.setTime(now);

                // Any Hours Remaining?
                int minShift = (15 - (todayCal.get(Calendar.MINUTE) % 15)) + 60;
                GregorianCalendar minShiftCal = new GregorianCalendar();
                minShiftCal.setTime(now);
                minShiftCal.add(Calendar.MINUTE, minShift);
                // If the lead time pushes past midnight, for example 23:00 plus 75 minutes gives
                // 00:15, the day of month differs and no "Today" entry is made.
                if (todayCal.get(Calendar.DAY_OF_MONTH) == minShiftCal.get(Calendar.DAY_OF_MONTH)) {
                    int startInt = DateUtils.toTimeInt(minShiftCal.getTime());
                    // The shifted start must come before the 2345 end. At 22:31 the shift is 14 +
                    // 60 = 74 minutes, which gives 23:45, so no slots remain and today is skipped.
                    if (startInt < 2345) {
                        ServiceDay day = new ServiceDay();
                        day.index = i;
                        day.dayName = "Today";
                        day.hourList = new ArrayList<>(Arrays.asList(
                                startInt, 2345 // Remaining service hours today
                        ));
                        day.getFormattedHourList();
                        list.add(day);
                    }
                }

            } else {
                // Following days
                todayCal = new GregorianCalendar();
                todayCal.setTime(now);
                todayCal.add(Calendar.DATE, i);

                // Uses the short weekday name with month/day, built with the US locale no matter
                // what the device language is.
                String dateName = todayCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
                int month = todayCal.get(Calendar.MONTH) + 1;
                int date = todayCal.get(Calendar.DAY_OF_MONTH);
                String abbrName = String.format(Locale.US, "%s %d/%d", dateName, month, date);

                ServiceDay day = new ServiceDay();
                day.index = i;
                day.dayName = abbrName;
                day.hourList = new ArrayList<>(Arrays.asList(
                        0, 2345 // All Day
                ));
                // A 0 to 2345 window yields 96 slots, one for every quarter hour of the day.
                day.getFormattedHourList();
                list.add(day);
            }
        }

        return list;
    }

    public ArrayList<Integer> getFormattedHourList() {
        // Built only once. Both parsing paths call this right after setting hourList, so the
        // cached list matches the hours given then.
        if (formattedHourList == null) {
            formattedHourList = buildFormattedHours();
        }
        return formattedHourList;
    }

    private ArrayList<Integer> buildFormattedHours() {
        ArrayList<Integer> formattedHours = new ArrayList<>();

        if (hourList == null) {
            return formattedHours;
        }

        // Entries are read in start/end pairs. With an odd count the last entry has no partner and
        // is ignored, and with fewer than two entries the result is empty.
        for (int i = 0; i < hourList.size() - 1; i += 2) {
            if (i + 1 >= hourList.size()) {
                break;
            }

            int startTime = hourList.get(i);
            // The start rounds up to a quarter hour. With 1107, 7 % 15 = 7, so 8 minutes are added
            // and the start becomes 1115.
            int startMinutes = startTime % 100;
            //noinspection UnnecessaryLocalVariable
            int startShiftMinutes = startMinutes % 15 != 0 ? (15 - startMinutes % 15) : 0;

            int endTime = hourList.get(i + 1);
            // The end rounds down. With 1452, 52 % 15 = 7, so 7 minutes come off and the end
            // becomes 1445, giving the slots 1115, 1130 and so on up to 1445.
            int endMinutes = endTime % 100;
            //noinspection UnnecessaryLocalVariable
            int endShiftMinutes = endMinutes % 15 != 0 ? -(endMinutes % 15) : 0;
            // Decided from the values as given, before rounding, so that rounding alone cannot
            // make a same-day window look like it wraps.
            boolean pastMidnight = endTime < startTime;

            startTime = addMinutesToTime(startTime, startShiftMinutes);
            endTime = addMinutesToTime(endTime, endShiftMinutes);

            // An end before the start, as given, means the window runs past midnight. Adding 2400
            // keeps the loop going, so slots after midnight come out as 2400 or more, for example
            // 2400 for 00:00. toDate reads that as the next day. A window that only ends before
            // its start after rounding holds no slot and is skipped.
            if (endTime < startTime) {
                if (!pastMidnight) continue;
                endTime += 2400; // Midnight transition to next day
            }

            // A do-while always adds the first slot, so a window whose rounded start and end are
            // equal still yields exactly one slot.
            do {
                formattedHours.add(startTime);
                startTime = addMinutesToTime(startTime, 15);
            } while (startTime <= endTime);
        }

        return formattedHours;
    }

    /**
     * Adds minutes to an hhmm value and carries into the hour part. 1150 + 15 gives 65 minutes,
     * which becomes 1205, and 2345 + 15 becomes 2400. The positive path never wraps the hour at
     * 24, so slots after midnight can run to 2400 and above.
     */
    private static int addMinutesToTime(int time, int addMin) {
        int tempTime = time / 100;
        int tempMin = (time % 100) + addMin;

        if (tempMin >= 0 && tempMin <= 59) {
            tempTime = ((tempTime * 100) + tempMin);
        } else {
            if (tempMin >= 60) {
                int quo = tempMin / 60;
                int remainder = tempMin % 60;
                tempTime = ((tempTime + quo) * 100) + remainder;

            } else {
                // For a negative minute result the time borrows from the hour part. 1000 - 7 gives
                // -7 minutes, so the remainder is 53, the quotient is 0, and the result is (10 -
                // 1) * 100 + 53 = 953.
                int remainder = 60 - Math.abs(tempMin) % 60;
                int quo = Math.abs(tempMin) / 60;

                // check whether time travel will be across days
                if (tempTime >= (quo + 1)) {
                    tempTime = ((tempTime - (quo + 1)) * 100 + remainder);

                } else {
                    // When the borrow goes below hour 0, the hour wraps back from 24. The value
                    // 0005 with -10 gives -5 minutes and hour 0, so the result is (24 - 1) * 100 +
                    // 55 = 2355.
                    tempTime = ((24 - ((((quo + 1) - tempTime) % 24))) * 100 + remainder);
                }

            }
        }

        return tempTime;
    }

    public int getIndex() {
        return index;
    }

    public String getDayName() {
        return dayName;
    }

    /**
     * Keeps only the days that have at least one slot, for example dropping a day whose JSON had
     * fewer than two valid hours.
     */
    public static ArrayList<ServiceDay> filterWithHours(ArrayList<ServiceDay> days) {
        ArrayList<ServiceDay> newList = new ArrayList<>();
        if (days != null) {
            for (ServiceDay day : days) {
                ArrayList<Integer> hours = day.getFormattedHourList();
                if (hours != null && hours.size() > 0) {
                    newList.add(day);
                }
            }
        }
        return newList;
    }

    /* ****************** */
    /* Helper Methods */
    /* ****************** */

    // Number of whole days between today and the given date
    public static int daysFromToday(Date date) {
        int days = -1;
        try {
            GregorianCalendar nowCal = new GregorianCalendar();
            nowCal.setTime(new Date());
            // Both dates are cut to midnight of their calendar day, so only the date part counts
            // and the time of day does not.
            GregorianCalendar nowDateCal = new GregorianCalendar(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DATE));

            GregorianCalendar dateCal = new GregorianCalendar();
            dateCal.setTime(date);
            //noinspection ConstantConditions
            GregorianCalendar dateDateCal = new GregorianCalendar(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal.get(Calendar.DATE));

            // The absolute value makes past and future dates alike give a positive count.
            long diff = Math.abs(dateDateCal.getTime().getTime() - nowDateCal.getTime().getTime());
            long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            // Rounding the hours to days absorbs a 23- or 25-hour daylight-saving day. For
            // example, 47 hours gives 1.96, which rounds to 2. If anything above throws, -1 is
            // returned.
            days = Math.round(hours / 24f);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return days;
    }

    // Time Of Day
    public static int timeOfDay(Date date) {
        int time = -1;
        try {
            GregorianCalendar dateCal = new GregorianCalendar();
            dateCal.setTime(date);
            //noinspection ConstantConditions
            time = (dateCal.get(Calendar.HOUR_OF_DAY) * 100) + dateCal.get(Calendar.MINUTE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return time;
    }

    /**
     * Reads a slot value of 2400 or more as a later day. 2415 gives hourDays 1 and hourTime 15, so
     * the result is 00:15 on dayOffset + 1 days from now.
     */
    public static Date toDate(int dayOffset, int hour) {
        Date date = null;
        try {
            int hourDays = hour / 2400;
            int hourTime = hour % 2400;
            int timeHours = hourTime / 100;
            int timeMinutes = hourTime % 100;

            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, dayOffset + hourDays);
            cal.set(Calendar.HOUR_OF_DAY, timeHours);
            cal.set(Calendar.MINUTE, timeMinutes);
            // Milliseconds are not set here and keep the value they had in the current time.
            cal.set(Calendar.SECOND, 0);

            date = cal.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /* ****************** */
    /* Utils */
    /* ****************** */

    public static String formatSlot(int dayOffset, int timeInt, boolean splitLine) {
        // A slot value of -1 stands for ASAP. A Date is still computed for it, but formatDateTime
        // ignores that Date when isASAP is true.
        boolean isASAP = (timeInt == -1);
        Date timeInDate = toDate(dayOffset, timeInt);
        return formatDateTime(isASAP, timeInDate, splitLine);
    }

    public static String formatDateTime(boolean isASAP, Date timeIn, boolean splitLine) {
        String text = "";
        try {
            String timeString = "";
            if (isASAP) {
                timeString = "ASAP";

            } else {
                String daysString;
                // Today shows as "Today". Other days use the full weekday name plus month/day in
                // the US locale, unlike the short names in getUpcomingDays.
                if (DateUtils.isToday(timeIn)) {
                    daysString = "Today";

                } else {
                    GregorianCalendar cal = new GregorianCalendar();
                    cal.setTime(timeIn);
                    String dateName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int date = cal.get(Calendar.DAY_OF_MONTH);
                    daysString = String.format(Locale.US, "%s %d/%d", dateName, month, date);
                }

                String hoursString = DateUtils.formatTimeOfDay(timeIn);
                // splitLine puts the time on a second line below the day instead of after a space.
                String hourSplitter = splitLine ? "\n" : " ";
                timeString = String.format(Locale.US, "%s%s%s", daysString, hourSplitter, hoursString);
            }

            text = timeString;
        } catch (Exception ex) {
            // Any failure while formatting leaves the empty string as the result.
            ex.printStackTrace();
        }
        return text;
    }

    public interface OnDaySelectedListener {
        void onDaySelected(ServiceDay serviceDay);
    }

    /**
     * Builds one option per day, in list order, and checks the day whose index equals
     * currentSelection. At most one is checked when the indexes differ, and none is checked when
     * no index matches.
     */
    public static ArrayList<CheckableItem> toDayOptions(
            ArrayList<ServiceDay> days, int currentSelection) {
        // prepare items for dropdown
        ArrayList<CheckableItem> dows = new ArrayList<>();
        if (days != null) {
            for (ServiceDay day : days) {
                dows.add(new CheckableItem(day.dayName,
                        day.index == currentSelection));
            }
        }
        return dows;
    }

    public interface OnHourSelectedListener {
        void onHourSelected(int time);
    }

    /**
     * Shows each slot through DateUtils.formatTimeInt and checks the slot equal to
     * currentSelection. A selection of -1 (ASAP) matches none of the slots built in this class.
     */
    public static ArrayList<CheckableItem> toHourOptions(
            ArrayList<Integer> hours, int currentSelection) {
        // prepare items for dropdown
        ArrayList<CheckableItem> list = new ArrayList<>();
        if (hours != null) {
            for (Integer time : hours) {
                list.add(new CheckableItem(DateUtils.formatTimeInt(time), time == currentSelection));
            }
        }
        return list;
    }
}
