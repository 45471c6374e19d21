/*
 * Holds one menu group parsed from JSON, along with its items and the day and time rules that
 * decide whether the group can be served right now. parseList and parse build groups from a JSON
 * array, and the item list is attached afterwards through setMenuItemList. copy makes a deep copy
 * down through MenuItem2.copy. The three static restriction methods share the private helpers
 * isAvailableToday and isWithinServiceTime. They always test the day first and the time window
 * second, so their results stay consistent with one another.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of menu items.
 */
public class MenuGroup implements Serializable {

    private static final String TAG = MenuGroup.class.getSimpleName();

    private long                         id;
    private long                         menuCategoryID;
    private String                       name;
    private String                       description;
    private boolean                      isServiceTimeEnforced;
    private int                          serviceStartTime;
    private int                          serviceEndTime;
    /**
     * Keys are Calendar.DAY_OF_WEEK constants. When the map is null, the group counts as available
     * on every day.
     */
    private HashMap<Integer, Boolean>    serviceAvailableDayMap;
    private ArrayList<MenuItem2>         menuItemList;
    private String                       imageUrlSmall;

    private boolean                      isDescriptionExpanded = false;

    /**
     * The constructor is private, so instances come only from parse, createDefault or copy.
     */
    private MenuGroup() {

    }

    // 复制菜单组
    public static MenuGroup copy(MenuGroup group) {
        // Items are deep-copied through MenuItem2.copy and any null results are dropped. The day
        // map goes into a new HashMap, so editing the clone's map leaves the source untouched.
        if (group != null) {
            MenuGroup clone = new MenuGroup();

            clone.id = group.id;
            clone.menuCategoryID = group.menuCategoryID;
            clone.name = group.name;
            clone.description = group.description;
            clone.isServiceTimeEnforced = group.isServiceTimeEnforced;
            clone.serviceStartTime = group.serviceStartTime;
            clone.serviceEndTime = group.serviceEndTime;

            if (group.menuItemList != null) {
                ArrayList<MenuItem2> itemList = new ArrayList<MenuItem2>();
                for (MenuItem2 item : group.menuItemList) {
                    if ((item = MenuItem2.copy(item)) == null) {
                        continue;
                    }
                    itemList.add(item);
                }
                clone.menuItemList = itemList;
            }

            if (group.serviceAvailableDayMap != null) {
                clone.serviceAvailableDayMap = new HashMap<Integer, Boolean>(group.serviceAvailableDayMap);
            }

            clone.imageUrlSmall = group.imageUrlSmall;

            return clone;
        }
        return null;
    }

    /**
     * Entries that are not JSON objects come back null from parse and are skipped. A null array
     * gives an empty list, never null.
     */
    public static ArrayList<MenuGroup> parseList(JSONArray jsonList) {
        ArrayList<MenuGroup> groupList = new ArrayList<MenuGroup>();
        if (jsonList != null) {
            for (int i = 0; i < jsonList.length(); i++) {
                MenuGroup group = parse(jsonList.optJSONObject(i));
                if (group != null) {
                    groupList.add(group);
                }
            }
        }
        return groupList;
    }

    private static MenuGroup parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            MenuGroup item = new MenuGroup();

            // Missing numeric fields default to -1. isWithinServiceTime treats a negative start or
            // end as having no time window.
            item.id = jsonObject.optLong("MenuGroupID", -1);
            item.menuCategoryID = jsonObject.optLong("MenuCatID", -1);
            item.name = JsonUtils.getString(jsonObject, "MenuGroupName");
            item.description = JsonUtils.getString(jsonObject, "MenuGroupDesc");
            item.isServiceTimeEnforced = jsonObject.optBoolean("ServiceTimeEnforced", false);
            item.serviceStartTime = jsonObject.optInt("ServiceStartTime", -1);
            item.serviceEndTime = jsonObject.optInt("ServiceEndTime", -1);

            // The menu items are not read here and must be set later through setMenuItemList.
            JSONArray jsonDayList = jsonObject.optJSONArray("ServiceAvailableDayList");

            if (jsonDayList != null) {
                // Only a list of exactly seven entries is used, with index 0 as Monday and index 6
                // as Sunday. Any other length leaves the map null, which makes the group available
                // every day. A missing or non-boolean entry inside a seven-entry list counts as
                // unavailable.
                if (jsonDayList.length() == 7) {
                    HashMap<Integer, Boolean> availableDayMap = new HashMap<Integer, Boolean>();

                    availableDayMap.put(Calendar.MONDAY,    jsonDayList.optBoolean(0, false));
                    availableDayMap.put(Calendar.TUESDAY,   jsonDayList.optBoolean(1, false));
                    availableDayMap.put(Calendar.WEDNESDAY, jsonDayList.optBoolean(2, false));
                    availableDayMap.put(Calendar.THURSDAY,  jsonDayList.optBoolean(3, false));
                    availableDayMap.put(Calendar.FRIDAY,    jsonDayList.optBoolean(4, false));
                    availableDayMap.put(Calendar.SATURDAY,  jsonDayList.optBoolean(5, false));
                    availableDayMap.put(Calendar.SUNDAY,    jsonDayList.optBoolean(6, false));

                    item.serviceAvailableDayMap = availableDayMap;
                }
            }

            return item;
        }
        return null;
    }

    /**
     * Builds a placeholder group with no day map, no enforced time and -1 ids. For its values,
     * getServiceRestriction always returns NONE.
     */
    public static MenuGroup createDefault() {
        MenuGroup item = new MenuGroup();

        item.id = -1;
        item.menuCategoryID = -1;
        item.name = "USERS RECOMMEND";
        item.description = "";
        item.isServiceTimeEnforced = false;
        item.serviceStartTime = -1;
        item.serviceEndTime = -1;

        return item;
    }

    public long getId() {
        return this.id;
    }

    public long getMenuCategoryID() {
        return this.menuCategoryID;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isServiceTimeEnforced() {
        return this.isServiceTimeEnforced;
    }

    public int getServiceStartTime() {
        return this.serviceStartTime;
    }

    public int getServiceEndTime() {
        return this.serviceEndTime;
    }

    public HashMap<Integer, Boolean> getServiceAvailableDayMap() {
        return this.serviceAvailableDayMap;
    }

    public ArrayList<MenuItem2> getMenuItemList() {
        return this.menuItemList;
    }

    public void setMenuItemList(ArrayList<MenuItem2> menuItemList) {
        this.menuItemList = menuItemList;
    }

    public String getImageUrlSmall() {
        return imageUrlSmall;
    }

    public void setImageUrlSmall(String imageUrlSmall) {
        this.imageUrlSmall = imageUrlSmall;
    }

    public boolean isDescriptionExpanded() {
        return isDescriptionExpanded;
    }

    // 获取服务信息
    public static ServiceRestriction getServiceRestriction(boolean isServiceTimeEnforced, HashMap<Integer, Boolean> serviceAvailableDayMap, int serviceStartTime, int serviceEndTime){
        boolean isAvailable = isAvailableToday(serviceAvailableDayMap);
        if (!isAvailable) {
            return ServiceRestriction.DAY_RESTRICTION;
        }

        isAvailable = !isServiceTimeEnforced || isWithinServiceTime(serviceStartTime, serviceEndTime);
        if (!isAvailable) {
            return ServiceRestriction.TIMEFRAME_RESTRICTION;
        }

        return ServiceRestriction.NONE;
    }

    // 获取服务讯息
    public static String getRestrictionMessage(boolean isServiceTimeEnforced, HashMap<Integer, Boolean> serviceAvailableDayMap, int serviceStartTime, int serviceEndTime){
        boolean isAvailable = isAvailableToday(serviceAvailableDayMap);
        if (!isAvailable) {
            return "Not available today!";
        }

        isAvailable = !isServiceTimeEnforced || isWithinServiceTime(serviceStartTime, serviceEndTime);
        if (!isAvailable) {
            return String.format(Locale.US, "Only available from %s to %s", DateUtils.formatTimeInt(serviceStartTime), DateUtils.formatTimeInt(serviceEndTime));
        }

        return "";
    }

    /**
     * Works like getRestrictionMessage but builds the longer confirmation-dialog text. Any change
     * to the checks must be mirrored in all three restriction methods.
     */
    public static String getRestrictionDialogMessage(boolean isServiceTimeEnforced,  HashMap<Integer, Boolean> serviceAvailableDayMap, int serviceStartTime, int serviceEndTime) {
        boolean isAvailable = isAvailableToday(serviceAvailableDayMap);
        if (!isAvailable) {
            return "This item is not available today.\nDo you want to continue?";
        }

        isAvailable = !isServiceTimeEnforced || isWithinServiceTime(serviceStartTime, serviceEndTime);
        if (!isAvailable) {
            return String.format(Locale.US, "This item is only available from %s to %s.\nDo you want to continue?", DateUtils.formatTimeInt(serviceStartTime), DateUtils.formatTimeInt(serviceEndTime));
        }

        return "";
    }

    private static boolean isAvailableToday(HashMap<Integer, Boolean> serviceAvailableDayMap) {
        if (serviceAvailableDayMap != null) {
            try {
                // Reads today's day of the week in the device's default time zone. The value
                // matches the keys that parse stores.
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(new Date());
                Boolean isAvailable = serviceAvailableDayMap.get(calendar.get(Calendar.DAY_OF_WEEK));
                // A day that has no entry in the map counts as available.
                if (isAvailable != null) {
                    return isAvailable;
                }
            } catch (Exception e) {
                // Any failure is logged and the group is treated as available.
                e.printStackTrace();
            }
        }
        return true;
    }

    private static boolean isWithinServiceTime(int serviceStartTime, int serviceEndTime) {
        // Both bounds are inclusive and are compared against DateUtils.toTimeInt of the current
        // time. If the start is greater than the end, no single value can satisfy both
        // comparisons, so the check fails at every moment.
        if (serviceStartTime >= 0 && serviceEndTime >= 0) {
            int now = DateUtils.toTimeInt(new Date());
            return now >= serviceStartTime && now <= serviceEndTime;
        }
        return true;
    }

    /**
     * Callers get the reason a group is blocked. A day restriction takes precedence over a
     * timeframe restriction.
     */
    public enum ServiceRestriction {
        NONE, TIMEFRAME_RESTRICTION, DAY_RESTRICTION
    }

}
