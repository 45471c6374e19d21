/*
 * Turns a JSON array of flash sales into FlashSale objects, reading the IDs, the service and
 * pickup windows and the availability flags. Each sale is later tied to its MenuGroup, either
 * through fromJsonArray or through Menu.parse. The display getters then turn the group name, order
 * type and pickup window into text. The date formats are static and shared, and timeFormat is
 * built from App.getInstance() when the class loads, so the application instance must exist before
 * this class is first used.
 */
package com.galtadex.model.businessentity.menu;

import android.text.SpannableString;
import android.text.format.DateFormat;

import com.galtadex.core.App;
import com.galtadex.model.OrderLineItem;
import com.galtadex.model.businessentity.BusinessEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlashSale implements Serializable {

    private static final String TAG = FlashSale.class.getSimpleName();

    private long id;
    private long menuGroupID;
    private int orderTypeID;
    private Date allowServiceStartTime;
    private Date allowServiceEndTime;
    private Date allowPickupStartTime;
    private Date allowPickupEndTime;
    private boolean isActive;
    private boolean isOrderingAvailable;
    private int availableQuantity;
    private MenuGroup menuGroup;

    /**
     * Used for timestamps without a trailing Z; it has no time zone set, so those are read in the
     * device's default zone.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static final SimpleDateFormat utcDateTimeFormat = utcFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static final SimpleDateFormat preciseDateTimeFormat = utcFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
    /**
     * Follows the device's locale and 12/24-hour setting, unlike dayFormat, which is pinned to US
     * English.
     */
    private static final java.text.DateFormat timeFormat = DateFormat.getTimeFormat(App.getInstance());
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, MMM dd", Locale.US);

    private FlashSale() {
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped because
     * optJSONObject returns null for them.
     */
    public static ArrayList<FlashSale> parseList(JSONArray jsonArray) {
        ArrayList<FlashSale> flashSaleList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                FlashSale flashSale = parse(jsonArray.optJSONObject(i));
                if (flashSale != null) {
                    flashSaleList.add(flashSale);
                }
            }
        }
        return flashSaleList;
    }

    private static FlashSale parse(JSONObject jsonObject) {
        FlashSale result = null;
        if (jsonObject != null) {
            FlashSale flashSale = new FlashSale();
            // Missing IDs and the quantity fall back to -1, and missing flags fall back to false,
            // so a sale without IsActive reads as inactive.
            flashSale.id = jsonObject.optLong("FlashSaleID", -1);
            flashSale.menuGroupID = jsonObject.optLong("MenuGroupID", -1);
            flashSale.orderTypeID = jsonObject.optInt("OrderTypeID", -1);

            JSONArray servingPeriodOnMenu = jsonObject.optJSONArray("AllowServiceTime");
            // A window is read only when the array has at least two entries. Entries after the
            // second are ignored, and a shorter or missing array leaves both dates null.
            if (servingPeriodOnMenu != null && servingPeriodOnMenu.length() >= 2) {
                Date startTime = parseDate(servingPeriodOnMenu.optString(0));
                flashSale.allowServiceStartTime = startTime;
                Date endTime = parseDate(servingPeriodOnMenu.optString(1));
                flashSale.allowServiceEndTime = endTime;
            }

            JSONArray pickupPeriodOnMenu = jsonObject.optJSONArray("AllowPickupTime");
            if (pickupPeriodOnMenu != null && pickupPeriodOnMenu.length() >= 2) {
                Date startTime = parseDate(pickupPeriodOnMenu.optString(0));
                flashSale.allowPickupStartTime = startTime;
                Date endTime = parseDate(pickupPeriodOnMenu.optString(1));
                flashSale.allowPickupEndTime = endTime;
            }

            flashSale.isActive = jsonObject.optBoolean("IsActive", false);
            flashSale.isOrderingAvailable = jsonObject.optBoolean("IsOrderingAvailable", false);
            flashSale.availableQuantity = jsonObject.optInt("AvailableQuantity", -1);
            result = flashSale;
        }
        return result;
    }

    /**
     * The trailing Z picks the format: with it the string is read as UTC, without it in the
     * default zone. SimpleDateFormat.parse(String) may stop before the end of the text, so the
     * seconds-only patterns also accept strings that carry fractions or a Z. The six-digit
     * fraction pattern is tried only when the first parse fails. An empty or unparsable string
     * gives null, and optString returns an empty string for a missing entry.
     */
    private static Date parseDate(String dateString) {
        Date date = null;
        if (dateString != null) {
            try {
                date = (dateString.endsWith("Z") ? utcDateTimeFormat : dateTimeFormat).parse(dateString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (date == null) {
                try {
                    date = preciseDateTimeFormat.parse(dateString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return date;
    }

    /**
     * Builds a US-locale format whose zone is fixed to UTC, so parsed instants do not shift with
     * the device's zone.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Parses the list and links each sale to its group in the business entity's menu.
     */
    public static ArrayList<FlashSale> fromJsonArray(JSONArray jsonArray, BusinessEntity businessEntity) {
        // Links the very instance found in the menu's group map, not a copy as Menu.parse does.
        // With no business entity or no menu the sales come back unlinked, and an unknown group ID
        // links null.
        ArrayList<FlashSale> flashSaleList = parseList(jsonArray);
        if (businessEntity != null && businessEntity.getMenu() != null) {
            for (FlashSale flashSale : flashSaleList) {
                flashSale.setMenuGroup(businessEntity.getMenu().getMenuGroup(flashSale.menuGroupID));
            }
        }
        return flashSaleList;
    }

    public long getId() {
        return id;
    }

    public long getMenuGroupID() {
        return menuGroupID;
    }

    public MenuGroup getMenuGroup() {
        return menuGroup;
    }

    public int getOrderType() {
        return orderTypeID;
    }

    /** The menu group's name; empty before the sale is linked to its group. */
    public SpannableString getDisplayName() {
        return new SpannableString(menuGroup != null && menuGroup.getName() != null ? menuGroup.getName().trim() : "");
    }

    /** Order type 1 is pickup and 2 is delivery. */
    public String getServiceName() {
        if (orderTypeID == 1) {
            return "Pickup";
        } else if (orderTypeID == 2) {
            return "Delivery";
        }
        return "";
    }

    /**
     * Only the pickup window counts; a sale with a service window but no complete pickup window
     * still hides its time.
     */
    public boolean isTimeHidden() {
        return allowPickupStartTime == null || allowPickupEndTime == null;
    }

    /** The pickup window, for example "Fri, Dec 12, 5:00 PM - 7:00 PM". */
    public String getTimeText() {
        if (isTimeHidden()) {
            return "";
        }
        return String.format(Locale.US, "%s, %s - %s", dayFormat.format(allowPickupStartTime),
                timeFormat.format(allowPickupStartTime), timeFormat.format(allowPickupEndTime));
    }

    public void setMenuGroup(MenuGroup menuGroup) {
        this.menuGroup = menuGroup;
    }

    /**
     * Returns true as soon as any line item's menu group ID equals any sale's, and null lists give
     * false. An exception anywhere in a line item's getter chain ends the whole search and returns
     * false, even if a later item would have matched.
     */
    public static boolean hasMatchingMenuGroup(ArrayList<FlashSale> flashSaleList, ArrayList<OrderLineItem> orderLineItemList) {
        if (flashSaleList != null && orderLineItemList != null) {
            try {
                for (OrderLineItem orderLineItem : orderLineItemList) {
                    long menuGroupID = orderLineItem.getOrderItem().getItem().getMenuGroupID();
                    for (FlashSale flashSale : flashSaleList) {
                        if (flashSale.getMenuGroupID() == menuGroupID) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
