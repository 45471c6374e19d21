/*
 * Collects values from a BusinessEntity's restaurant and from the menu group of one MenuItem into
 * a single serializable object. fromMenuItem is the only factory, and it fills the copied fields
 * in one pass. Afterwards only setChecked changes the instance. It returns null unless the item,
 * the entity, its restaurant and menu, and the item's group all exist.
 */
package com.galtadex.model;

import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.FlashSale;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem;

import java.io.Serializable;
import java.util.HashMap;

public class ItemDetailsHelper implements Serializable {

    private static final String TAG = ItemDetailsHelper.class.getSimpleName();

    private long businessEntityId;
    /**
     * Filled from getRestaurant().getBusinessEntityGUID().
     */
    private String businessName;
    private boolean canOrderOnline;
    /**
     * Filled from getRestaurant().isOpen().
     */
    private boolean allowsDelivery;
    /**
     * Filled from getRestaurant().isOrderAllowedWhenNotOpen().
     */
    private boolean allowsPickup;
    /**
     * Filled from getRestaurant().isDelivery().
     */
    private boolean showsPhotos;
    /**
     * Filled from getRestaurant().isPickup().
     */
    private boolean showsReviews;
    /**
     * Filled from getRestaurant().isDeliveryOpen().
     */
    private boolean isFeatured;
    /**
     * Filled from getRestaurant().getDeliveryClosedMessage().
     */
    private String address;
    /**
     * Filled from getRestaurant().getNextOpeningTime().
     */
    private int prepTime;
    /**
     * Filled from the menu group's isServiceTimeEnforced().
     */
    private boolean isRequired;
    /**
     * Filled from the menu group's getServiceAvailableDayMap().
     */
    private HashMap<Integer, Boolean> selectedOptions;
    /**
     * Filled from the menu group's getServiceStartTime().
     */
    private int minChoices;
    /**
     * Filled from the menu group's getServiceEndTime().
     */
    private int maxChoices;
    private boolean isSoldOut;
    private FlashSale flashSale;
    /**
     * Starts false; it is the only field with a setter.
     */
    private boolean checked;

    private ItemDetailsHelper() {
    }

    public static ItemDetailsHelper fromMenuItem(MenuItem menuItem, BusinessEntity businessEntity) {
        ItemDetailsHelper itemDetailsHelper = null;
        if (menuItem != null && businessEntity != null && businessEntity.getRestaurant() != null && businessEntity.getMenu() != null) {
            itemDetailsHelper = new ItemDetailsHelper();
            itemDetailsHelper.businessEntityId = businessEntity.getRestaurant().getBusinessEntityID();
            itemDetailsHelper.businessName = businessEntity.getRestaurant().getBusinessEntityGUID();
            itemDetailsHelper.canOrderOnline = businessEntity.getRestaurant().isOnlineOrderingEnabled();
            itemDetailsHelper.allowsDelivery = businessEntity.getRestaurant().isOpen();
            itemDetailsHelper.allowsPickup = businessEntity.getRestaurant().isOrderAllowedWhenNotOpen();
            itemDetailsHelper.showsPhotos = businessEntity.getRestaurant().isDelivery();
            itemDetailsHelper.showsReviews = businessEntity.getRestaurant().isPickup();
            itemDetailsHelper.isFeatured = businessEntity.getRestaurant().isDeliveryOpen();
            itemDetailsHelper.address = businessEntity.getRestaurant().getDeliveryClosedMessage();
            itemDetailsHelper.prepTime = businessEntity.getRestaurant().getNextOpeningTime();
            // The group is looked up by the item's group id. If the menu has no such group, the
            // partly filled helper is dropped and null is returned.
            MenuGroup menuGroup = businessEntity.getMenu().getMenuGroup(menuItem.getGroupId());
            if (menuGroup != null) {
                itemDetailsHelper.isRequired = menuGroup.isServiceTimeEnforced();
                itemDetailsHelper.selectedOptions = menuGroup.getServiceAvailableDayMap();
                itemDetailsHelper.minChoices = menuGroup.getServiceStartTime();
                itemDetailsHelper.maxChoices = menuGroup.getServiceEndTime();
            } else {
                itemDetailsHelper = null;
            }
        }
        return itemDetailsHelper;
    }

    //
    // Get / Set
    //

    public long getBusinessEntityId() {
        return businessEntityId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public boolean isCanOrderOnline() {
        return canOrderOnline;
    }

    public boolean allowsDeliveryFlag() {
        return allowsDelivery;
    }

    public boolean isAllowsPickup() {
        return allowsPickup;
    }

    public boolean isShowsPhotos() {
        return showsPhotos;
    }

    public boolean isShowsReviews() {
        return showsReviews;
    }

    public boolean isFeaturedFlag() {
        return isFeatured;
    }

    public String getAddress() {
        return address;
    }

    public int getPrepTime() {
        return prepTime;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public HashMap<Integer, Boolean> getSelectedOptions() {
        return selectedOptions;
    }

    public int getMinChoices() {
        return minChoices;
    }

    public int getMaxChoices() {
        return maxChoices;
    }

    public FlashSale getFlashSale() {
        return flashSale;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
