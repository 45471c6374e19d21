/*
 * Holds one featured menu item, filled through setters whose JSON property names map the incoming
 * keys, plus the owning business's ID, GUID and name, which setBusinessEntity sets together. The
 * image address is built from the app's configured image domain, the business entity ID and the
 * image ID. Both the setters and setBusinessEntity must have run before getImageUrl or loadImage
 * give an address for the right business.
 */
package com.galtadex.model.businessentity.menu;

import android.widget.ImageView;

import com.galtadex.core.App;
import com.galtadex.core.ImageLoader;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Locale;

public class FeaturedItem implements Serializable {

    private static final String TAG = FeaturedItem.class.getSimpleName();

    private long menuItemID;
    private String name;
    private String description;
    private String displayPrice;
    private int recommendationCount;
    private long menuItemImageID;

    // fields from business entity
    private int businessEntityID;
    private String businessEntityGUID;
    private String businessName;

    /**
     * The no-argument constructor is private, so instances come only from copyOf or from
     * reflection-based JSON deserialization through the annotated setters.
     */
    private FeaturedItem() {
    }

    /**
     * Copies only the six menu item fields. The business entity ID, GUID and name stay at 0 and
     * null, so a copy needs setBusinessEntity again before its image URL names the right business.
     * Null input returns null.
     */
    public static FeaturedItem copyOf(FeaturedItem featuredItem) {
        FeaturedItem result = null;
        if (featuredItem != null) {
            result = new FeaturedItem();
            result.menuItemID = featuredItem.menuItemID;
            result.name = featuredItem.name;
            result.description = featuredItem.description;
            result.displayPrice = featuredItem.displayPrice;
            result.recommendationCount = featuredItem.recommendationCount;
            result.menuItemImageID = featuredItem.menuItemImageID;
        }
        return result;
    }

    public long getMenuItemID() {
        return menuItemID;
    }

    @JsonProperty("MenuItemID")
    public void setMenuItemID(long menuItemID) {
        this.menuItemID = menuItemID;
    }

    public String getName() {
        return name;
    }

    @JsonProperty("MenuItemName")
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    @JsonProperty("MenuItemDesc")
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    @JsonProperty("MenuItemDisplayPrice")
    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public int getRecommendationCount() {
        return recommendationCount;
    }

    @JsonProperty("RecommendationCount")
    public void setRecommendationCount(int recommendationCount) {
        this.recommendationCount = recommendationCount;
    }

    public long getMenuItemImageID() {
        return menuItemImageID;
    }

    @JsonProperty("MenuItemImageID")
    public void setMenuItemImageID(long menuItemImageID) {
        this.menuItemImageID = menuItemImageID;
    }

    public void setBusinessEntity(int businessEntityID, String businessEntityGUID, String businessName) {
        this.businessEntityID = businessEntityID;
        this.businessEntityGUID = businessEntityGUID;
        this.businessName = businessName;
    }

    public int getBusinessEntityID() {
        return businessEntityID;
    }

    public String getBusinessEntityGUID() {
        return businessEntityGUID;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * Only a positive image ID counts, so 0 (the unset default) and negative IDs mean no image.
     */
    public boolean hasImage() {
        return menuItemImageID > 0;
    }

    /**
     * With domain D, business entity 12 and image 345 the result is "D/12/Menu/345/624.jpg". Any
     * exception while reading the settings is printed and leaves the empty string. Locale.US keeps
     * the numbers in plain ASCII digits.
     */
    public String getImageUrl() {
        String imageUrl = "";
        try {
            imageUrl = String.format(Locale.US, "%s/%d/Menu/%d/624.jpg",
                    App.getInstance().settings.getImageDownloadDomain(), businessEntityID, menuItemImageID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    /**
     * Does not consult hasImage: an item with image ID 0 still requests a URL ending in
     * "/0/624.jpg", and an empty URL from a failed build is passed on as it is.
     */
    public void loadImage(ImageView imageView) {
        String imageUrl = getImageUrl();
        ImageLoader.load(imageView, imageUrl, ImageView.ScaleType.CENTER_CROP);
    }

}
