/*
 * Persists, through ORMLite, a per-business tally of orders along with whether the user accepted
 * or declined a shortcut offer for that business. fromRestaurant creates the first record from
 * business details with a count of one, and each mutator changes one value and stamps modifyDate
 * with the current time.
 */
package com.galtadex.model;

import com.galtadex.model.businessentity.BusinessDetails;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Tallies the number of times a particular consumer has ordered from this business entity. 
 */
@DatabaseTable(tableName = "restaurant_order_counters")
public class RestaurantOrderCounter implements Serializable {
    
    private static final String TAG = RestaurantOrderCounter.class.getSimpleName();
    
    /**
     * The business entity id is the table's primary key, so there is one row per business.
     */
    @DatabaseField(id = true)
    private long businessEntityID;
    
    @DatabaseField
    private String businessEntityGUID;
    
    @DatabaseField
    private String businessName;
    
    @DatabaseField
    private int orderCount;
    
    /**
     * The two flags are set independently and never cleared here, so both can be true;
     * didUserTakeShortcutAction reports whether either one is.
     */
    @DatabaseField
    private boolean shortcutAccepted;
    
    @DatabaseField
    private boolean shortcutDeclined;
    
    @DatabaseField
    private Date modifyDate;
    
    /**
     * Required empty no-argument constructor.
     */
    private RestaurantOrderCounter() {
    }
    
    /**
     * Returns null for null details; otherwise returns a new record with a count of 1, both flags
     * false and modifyDate set to now. The record is not saved to the database here.
     */
    public static RestaurantOrderCounter fromRestaurant(BusinessDetails restaurant) {
        if (restaurant != null) {
            RestaurantOrderCounter recent = new RestaurantOrderCounter();
            recent.businessEntityID = restaurant.getBusinessEntityID();
            recent.businessEntityGUID = restaurant.getBusinessEntityGUID();
            recent.businessName = restaurant.getBusinessName();
            recent.orderCount = 1;
            recent.shortcutAccepted = false;
            recent.shortcutDeclined = false;
            recent.updateModifyDate();
            return recent;
        }
        return null;
    }
    
    public long getBusinessEntityID() {
        return this.businessEntityID;
    }
    
    public String getBusinessEntityGUID() {
        return this.businessEntityGUID;
    }
    
    public String getBusinessName() {
        return this.businessName;
    }
    
    public int getOrderCount() {
        return this.orderCount;
    }
    
    public boolean isShortcutAccepted() {
        return this.shortcutAccepted;
    }
    
    public boolean isShortcutDeclined() {
        return this.shortcutDeclined;
    }
    
    public Date getModifyDate() {
        return this.modifyDate;
    }
    
    /**
     * No upper bound is applied, and each call also refreshes modifyDate.
     */
    public void incrementOrderCount() {
        this.orderCount++;
        this.updateModifyDate();
    }
    
    public void setShortcutAccepted() {
        this.shortcutAccepted = true;
        this.updateModifyDate();
    }
    
    public void setShortcutDeclined() {
        this.shortcutDeclined = true;
        this.updateModifyDate();
    }
    
    public boolean didUserTakeShortcutAction() {
        return (shortcutAccepted || shortcutDeclined);
    }
    
    private void updateModifyDate() {
        this.modifyDate = new Date();
    }
}
