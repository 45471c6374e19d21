/*
 * Converts between Date values and the app's text and integer forms. The ISO, month-day and clock
 * formats turn dates into strings, and the HHMM helpers map a clock time to and from values such
 * as 1435. The comparison helpers work on Calendar copies of the dates. Most methods catch any
 * exception and return a neutral value (null, an empty string, -1 or false) instead of failing.
 * The pattern formatters are static instances shared by every caller, while the clock format is
 * fetched again from the app context on each call.
 */
package com.galtadex.util;

import com.galtadex.core.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils
{
    private static final String TAG = DateUtils.class.getSimpleName();


    /**
     * The pattern has no zone or offset, so strings are read and written in the device's default
     * time zone.
     */
    private static final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static final SimpleDateFormat BLANK_FORMAT = new SimpleDateFormat("", Locale.US);
    private static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MMM d", Locale.US);



    private static DateFormat getTimeFormat()
    {
        // Follows the user's 12- or 24-hour setting, so 14:35 can come out as a 12-hour or a
        // 24-hour time.
        return android.text.format.DateFormat.getTimeFormat(App.getContext());
    }



    public static Date parseIso(String isoString)
    {
        try
        {
            // Null or blank input returns null without parsing. SimpleDateFormat.parse also
            // accepts text that runs past the pattern, such as a trailing zone suffix, and ignores
            // that part.
            if(isoString != null && isoString.trim().length() > 0)
            {
                return DateUtils.ISO_FORMAT.parse(isoString);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }



    public static String formatIso(Date date)
    {
        try
        {
            if(date != null)
            {
                return DateUtils.ISO_FORMAT.format(date);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }


    public static String formatMonthDay(Date date)
    {
        try
        {
            if(date != null)
            {
                return DateUtils.MONTH_DAY_FORMAT.format(date);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    public static String formatDateAndTime(Date date)
    {
        try
        {
            if(date != null)
            {
                // Produces the English month-day text, a space, then the clock time in the user's
                // format.
                return String.format(Locale.US, "%s %s", formatMonthDay(date), formatClock(date));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }


    public static String formatClock(Date date)
    {
        try
        {
            if(date != null)
            {
                return DateUtils.getTimeFormat().format(date);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }


    public static int toTimeInt(Date date)
    {
        try
        {
            final Calendar calendar = new GregorianCalendar();
            // A null date throws here, so the caller gets -1. Otherwise 14:35 becomes 14*100 + 35
            // = 1435.
            calendar.setTime(date);
            final int hours = calendar.get(Calendar.HOUR_OF_DAY);
            final int minutes = calendar.get(Calendar.MINUTE);

            return (hours * 100) + minutes;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    public static int toMinutes(int timeInt)
    {
        // Splits HHMM into hours and minutes: 1435 gives 14 and 35, so 875 minutes since midnight.
        // Values past 2400 count on, so 2530 gives 1530.
        final int hours = timeInt / 100;
        final int minutes = timeInt % 100;

        return (hours * 60) + minutes;
    }

    public static String formatTimeInt(int timeInt)
    {
        int hours = timeInt / 100;
        final int minutes = timeInt % 100;

        // Times after midnight written as 2400 or more wrap once, so 2530 becomes hour 1, minute
        // 30. Only a single wrap is applied.
        if(hours >= 24)
        {
            hours -= 24;
        }


        // Only hour and minute are set here, so the remaining fields keep the values of the
        // current moment.
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);

        return DateUtils.getTimeFormat().format(calendar.getTime());
    }


    public static String formatTimeOfDay(Date date)
    {
        try
        {
            if(date != null)
            {
                return DateUtils.getTimeFormat().format(date);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }


    public static boolean isBefore(Date left, Date right)
    {
        try
        {
            // A null date makes toCalendarPair return null, so get throws and the catch returns
            // false. Equal instants also give false.
            final ArrayList<Calendar> calendarPair = DateUtils.toCalendarPair(left, right);

            return calendarPair.get(0).before(calendarPair.get(1));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isAfter(Date left, Date right)
    {
        try
        {
            final ArrayList<Calendar> calendarPair = DateUtils.toCalendarPair(left, right);

            return calendarPair.get(0).after(calendarPair.get(1));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Index 0 holds left and index 1 holds right, and isBefore and isAfter rely on that order.
     * Both use the default time zone.
     */
    private static ArrayList<Calendar> toCalendarPair(Date left, Date right)
    {
        try
        {
            final Calendar leftCalendar = new GregorianCalendar(Locale.US);
            final Calendar rightCalendar = new GregorianCalendar(Locale.US);

            leftCalendar.setTime(left);
            rightCalendar.setTime(right);

            final ArrayList<Calendar> pairOfCalendars = new ArrayList<>();
            pairOfCalendars.add(leftCalendar);
            pairOfCalendars.add(rightCalendar);

            return pairOfCalendars;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isToday(Date someDay)
    {
        if(someDay != null)
        {
            try
            {
                final Calendar someDayCalendar = new GregorianCalendar(Locale.US);
                someDayCalendar.setTime(someDay);

                final Calendar todayCalendar = new GregorianCalendar(Locale.US);
                todayCalendar.setTime(new Date());

                // True when the date falls on the same calendar day in the default time zone,
                // compared by year, month and day of month, so the time of day does not matter.
                return    someDayCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                       && someDayCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                       && someDayCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
