/*
 * Models one restaurant in a search listing and derives display text from its fields; Jackson
 * fills the fields from the server JSON keys named in the setter annotations. fromJsonArray turns
 * each array entry into an instance through fromJsonObject, which parses the entry and then calls
 * updateMoreInfo to build a one-line styled summary and propagateBusinessInfo to stamp this
 * restaurant's id, GUID and name onto its featured items. updateMoreInfo uses the time-based
 * status from buildStatusText first and falls back to delivery fee, minimum and pickup text only
 * when that returns null. copyOf gives a separate instance with its own featured-item list, and
 * formatDistance and toString produce text for display and logs.
 */
package com.galtadex.model;

import android.graphics.Color;
import android.text.SpannableString;

import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.FeaturedItem;
import com.galtadex.util.AddressFormatter;
import com.galtadex.util.DateUtils;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.PriceFormatter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.apache.commons.lang3.StringUtils;

public class BriefRestaurant implements Serializable {
    
    private static final String TAG = BriefRestaurant.class.getSimpleName();
    
    private int countryID;
    private int businessEntityID;
    private String businessEntityGUID;
    private String businessName;
    private BigDecimal deliveryMinimum;
    private BigDecimal deliveryFee;
    private String cuisineNameList;
    private boolean isDelivery;
    private boolean isPickup;
    private boolean hasDiscounts;
    private boolean isOpen;
    private String storeClosedMessage;
    private double distance;
    /**
     * Both times are in the DateUtils time-int form; buildStatusText skips a negative closing time
     * and treats an opening time whose minute value is negative as unknown.
     */
    private int nextOpeningTime;
    private int nextClosingTime;
    private boolean showRating;
    private float ratingValue;
    private int ratingCount;
    /**
     * hasHighSearchPriority compares this against 2; any other value, including the default 0,
     * counts as normal priority.
     */
    private int searchPriorityTypeID;
    private List<FeaturedItem> featuredItemList;
    
    /**
     * updateMoreInfo sets this to true whenever it uses a status line, and nothing in this class
     * sets it back to false, so a later call that finds no status leaves it true.
     */
    private boolean analytics_isDangerous = false;
    /**
     * Marked transient, so Java serialization drops it; a deserialized instance has null here
     * until updateMoreInfo runs again.
     */
    private transient SpannableString moreInfoSpannable;
    
    public BriefRestaurant() {
    }
    
    public int getCountryID() {
        return this.countryID;
    }
    
    @JsonProperty("CountryID")
    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }
    
    public int getBusinessEntityID() {
        return this.businessEntityID;
    }
    
    @JsonProperty("BusinessEntityID")
    public void setBusinessEntityID(int businessEntityID) {
        this.businessEntityID = businessEntityID;
    }
    
    public String getBusinessEntityGUID() {
        return this.businessEntityGUID;
    }

    @JsonProperty("BusinessEntityGUID")
    public void setBusinessEntityGUID(String businessEntityGUID) {
        this.businessEntityGUID = businessEntityGUID;
    }
    
    public String getBusinessName() {
        return this.businessName;
    }
    
    @JsonProperty("BusinessName")
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }
    
    public BigDecimal getDeliveryMinimum() {
        return this.deliveryMinimum;
    }
    
    @JsonProperty("DeliveryOrderMinimumAmount")
    public void setDeliveryMinimum(BigDecimal deliveryMinimum) {
        this.deliveryMinimum = deliveryMinimum;
    }
    
    public BigDecimal getDeliveryFee() {
        return this.deliveryFee;
    }
    
    @JsonProperty("DeliveryFee")
    public void setDeliveryFee(BigDecimal deliveryFee) {
        this.deliveryFee = deliveryFee;
    }
    
    public String getCuisineNameList() {
        return this.cuisineNameList;
    }

    @JsonProperty("CuisineNameList")
    public void setCuisineNameList(String cuisineNameList) {
        // Example: "Pizza,Thai," becomes "Pizza, Thai". A null input makes removeEnd return null,
        // so replaceAll throws and the catch stores the null unchanged.
        try {
            String s = StringUtils.removeEnd(cuisineNameList, ",");
            // Make comma delimiters more readable:
            s = s.replaceAll(",", ", ");
            this.cuisineNameList = s;
        } catch (Exception e) {
            e.printStackTrace();
            this.cuisineNameList = cuisineNameList;
        }
    }
    
    public boolean isDelivery() {
        return this.isDelivery;
    }
    
    @JsonProperty("DeliveryOrderEnable")
    public void setIsDelivery(boolean isDelivery) {
        this.isDelivery = isDelivery;
    }
    
    @JsonProperty("TakeOutOrderEnable")
    public void setIsPickup(boolean isPickup) {
        this.isPickup = isPickup;
    }
    
    public boolean hasDiscounts() {
        return this.hasDiscounts;
    }
    
    @JsonProperty("HaveDiscount")
    public void setHasDiscounts(boolean hasDiscounts) {
        this.hasDiscounts = hasDiscounts;
    }
    
    public boolean isOpen() {
        return this.isOpen;
    }
    
    @JsonProperty("BusinessIsOpen")
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
    
    public String getStoreClosedMessage() {
        return this.storeClosedMessage;
    }

    @JsonProperty("StoreClosedMessage")
    public void setStoreClosedMessage(String storeClosedMessage) {
        this.storeClosedMessage = storeClosedMessage;
    }
    
    public double getDistance() {
        return this.distance;
    }
    
    @JsonProperty("Distance")
    public void setDistance(double distance) {
        this.distance = distance;
    }
    
    public int getNextOpeningTime() {
        return this.nextOpeningTime;
    }

    @JsonProperty("NextOpeningTime")
    public void setNextOpeningTime(int nextOpeningTime) {
        this.nextOpeningTime = nextOpeningTime;
    }
    
    public int getNextClosingTime() {
        return this.nextClosingTime;
    }

    @JsonProperty("NextClosingTime")
    public void setNextClosingTime(int nextClosingTime) {
        this.nextClosingTime = nextClosingTime;
    }
    
    public float getRatingValue() {
        return this.ratingValue;
    }
    
    @JsonProperty("RatingValue")
    public void setRatingValue(float ratingValue) {
        this.ratingValue = ratingValue;
    }
    
    public int getRatingCount() {
        return this.ratingCount;
    }
    
    @JsonProperty("RatingCount")
    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }
    
    public boolean showRating() {
        return this.showRating;
    }
    
    @JsonProperty("ShowRating")
    public void setShowRating(boolean showRating) {
        this.showRating = showRating;
    }
    
    public int getSearchPriorityTypeID() {
        return this.searchPriorityTypeID;
    }
    
    @JsonProperty("SearchPriorityTypeID")
    public void setSearchPriorityTypeID(int searchPriorityTypeID) {
        this.searchPriorityTypeID = searchPriorityTypeID;
    }
    
    public List<FeaturedItem> getFeaturedItemList() {
        return this.featuredItemList;
    }
    
    @JsonProperty("FeaturedItemList")
    public void setFeaturedItemList(List<FeaturedItem> featuredItemList) {
        this.featuredItemList = featuredItemList;
    }
    
    public boolean hasHighSearchPriority() {
        return (this.searchPriorityTypeID == 2);
    }
    
    /**
     * True once a time-based status line (closing soon, closed) was built for this restaurant.
     */
    public boolean isDangerous() {
        return this.analytics_isDangerous;
    }

    public SpannableString getMoreInfoSpannableString() {
        return this.moreInfoSpannable;
    }
    
    /**
     * Fills moreInfoSpannable in priority order: status text from buildStatusText, then delivery
     * terms, then "Pickup only", then an empty string, so every branch assigns it. The result is
     * cached and not recomputed by the getter, so this must run after all fields are set, and
     * because buildStatusText reads the clock the text reflects the moment of this call.
     */
    public void updateMoreInfo() {
        SpannableString statusText = this.buildStatusText();
        if (statusText != null) {
            this.moreInfoSpannable = statusText;
            this.analytics_isDangerous = true;
        } else if (this.isDelivery) {
            // feeMinAmounts collects the exact amount strings, or the "Free Delivery"/"No Minimum"
            // wording, so they can be styled again after the full grey text is built.
            final StringBuilder stringBuilder = new StringBuilder();
            final ArrayList<String> feeMinAmounts = new ArrayList<String>();
            // A null fee or minimum leaves its part out entirely, and only a value above zero is
            // shown as a charge. Example: a fee of 0, a minimum of 10 and pickup off give "Free
            // Delivery  •  Minimum " plus the formatted 10, followed by "  •  Delivery only".
            if (this.deliveryFee != null) {
                if (this.deliveryFee.compareTo(BigDecimal.ZERO) > 0) {
                    final String format = PriceFormatter.formatWithCurrency(this.deliveryFee);
                    feeMinAmounts.add(format);
                    stringBuilder.append("Delivery " + format + "  " + "\u2022" + "  ");
                }
                else {
                    final String s = "Free Delivery";
                    feeMinAmounts.add(s);
                    stringBuilder.append(s + "  " + "\u2022" + "  ");
                }
            }
            if (this.deliveryMinimum != null) {
                if (this.deliveryMinimum.compareTo(BigDecimal.ZERO) > 0) {
                    final String format2 = PriceFormatter.formatWithCurrency(this.deliveryMinimum);
                    feeMinAmounts.add(format2);
                    stringBuilder.append("Minimum " + format2);
                }
                else {
                    final String s2 = "No Minimum";
                    feeMinAmounts.add(s2);
                    stringBuilder.append(s2);
                }
            }
            if (!this.isPickup) {
                stringBuilder.append("  " + "\u2022" + "  " + "Delivery only");
            }
            // The base text is grey regular, and the loop passes each collected amount string to
            // applyStyle with black so the amounts stand out from the separators.
            final SpannableString value = EmailValidator.createStyledText(stringBuilder.toString(), AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY);
            for (final String s3 : feeMinAmounts) {
                EmailValidator.applyStyle(value, s3, AppStyles.TYPEFACE_REGULAR, Color.BLACK);
            }
            this.moreInfoSpannable = value;
        } else if (this.isPickup) {
            this.moreInfoSpannable = EmailValidator.createStyledText("Pickup only", AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY);
        } else {
            this.moreInfoSpannable = EmailValidator.createStyledText("", AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_DARK);
        }
    }
    
    /**
     * Returns null when there is nothing time-related to warn about, which lets updateMoreInfo
     * show delivery terms instead; a negative clock value from DateUtils.toTimeInt also gives
     * null. It compares the minute values that DateUtils.toMinutes returns for now, for the next
     * closing time and for the next opening time.
     */
    public SpannableString buildStatusText() {
        final int currentTimeInt = DateUtils.toTimeInt(new Date());
        if (currentTimeInt < 0) {
            return null;
        }
        final int minutes = DateUtils.toMinutes(currentTimeInt);
        if (this.isOpen) {
            if (this.nextClosingTime >= 0) {
                // Example: if closing converts to 1290 and now to 1260, n is 30 and the orange
                // "Closes at" line is returned; an n of 0 or less, or of 60 and above, gives null.
                final int n = DateUtils.toMinutes(this.nextClosingTime) - minutes;
                if (n > 0 && n < 60) {
                    return EmailValidator.createStyledText(String.format(Locale.US, "Closes at %s", DateUtils.formatTimeInt(this.nextClosingTime)), AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_ORANGE);
                }
            }
            return null;
        }
        // For a closed restaurant, a non-blank server message takes precedence over any computed
        // opening time and is shown trimmed.
        if (this.storeClosedMessage != null && this.storeClosedMessage.trim().length() > 0) {
            return EmailValidator.createStyledText(this.storeClosedMessage.trim(), AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_RUST);
        }
        final int minutes2 = DateUtils.toMinutes(this.nextOpeningTime);
        if (minutes2 < 0) {
            return EmailValidator.createStyledText("Restaurant is closed", AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_RUST);
        }
        // An opening minute value not earlier than now is read as later today; an earlier one,
        // such as opening 600 against now 1200, is read as the next day and gives "Opens tomorrow
        // at".
        if (minutes2 >= minutes) {
            return EmailValidator.createStyledText(String.format(Locale.US, "Opens at %s", DateUtils.formatTimeInt(this.nextOpeningTime)), AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_RUST);
        }
        return EmailValidator.createStyledText(String.format(Locale.US, "Opens tomorrow at %s", DateUtils.formatTimeInt(this.nextOpeningTime)), AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_RUST);
    }
    
    /**
     * Needs the id, GUID and name set first, which is why fromJsonObject calls it after parsing. A
     * null or empty list does nothing, and an exception is printed and swallowed, so items after
     * the failing one stay unstamped.
     */
    public void propagateBusinessInfo() {
        try {
            if (this.featuredItemList != null && this.featuredItemList.size() > 0) {
                for (FeaturedItem featuredItem: this.featuredItemList) {
                    featuredItem.setBusinessEntity(
                            this.businessEntityID, this.businessEntityGUID, this.businessName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses two decimals with Locale.US, so the decimal separator is a dot whatever the device
     * locale: a distance of 1.5 outside country 2 gives "1.50 mi". Any exception yields an empty
     * string.
     */
    public String formatDistance() {
        try {
            if (this.countryID == 2) {
                // Distance is stored in miles; this country shows kilometres.
                return String.format(Locale.US,
                        "%.2f km", AddressFormatter.milesToKilometers(this.distance));
            } else {
                return String.format(Locale.US, "%.2f mi", this.distance );
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String toString() {
        // toPlainString is called on both delivery amounts, so if either is null the call throws
        // and the catch returns the fixed fallback message.
        try {
            return String.format(Locale.US, "BEID: [%d], BEGUID: [%s], BusinessName: "
                    + "[%s], DeliveryMin: [%s], DeliveryFee: [%s], Cuisines: [%s], "
                    + "IsDelivery: [%b], IsPickup: [%b], HasDiscounts: [%b], "
                    + "IsOpen: [%b], Distance: [%f], NextOpeningTime: [%d], NextClosingTime: "
                    + "[%d]",
                    this.businessEntityID,
                    this.businessEntityGUID,
                    this.businessName,
                    this.deliveryMinimum.toPlainString(),
                    this.deliveryFee.toPlainString(),
                    this.cuisineNameList,
                    this.isDelivery,
                    this.isPickup,
                    this.hasDiscounts,
                    this.isOpen,
                    this.distance,
                    this.nextOpeningTime,
                    this.nextClosingTime);
        } catch (Exception e) {
            e.printStackTrace();
            return "BriefRestaurant: toString exception!";
        }
    }
    
    /**
     * Copies the scalar fields and shares the String and BigDecimal references and the same
     * moreInfoSpannable object. The featured-item list is rebuilt from FeaturedItem.copyOf
     * results, dropping any that come back null, so changing the copy's list leaves the source's
     * list unchanged. A null source gives null.
     */
    public static BriefRestaurant copyOf(BriefRestaurant src) {
        if (src != null) {
            BriefRestaurant destination = new BriefRestaurant();
            destination.countryID = src.countryID;
            destination.businessEntityID = src.businessEntityID;
            destination.businessEntityGUID = src.businessEntityGUID;
            destination.businessName = src.businessName;
            destination.deliveryMinimum = src.deliveryMinimum;
            destination.deliveryFee = src.deliveryFee;
            destination.cuisineNameList = src.cuisineNameList;
            destination.isDelivery = src.isDelivery;
            destination.isPickup = src.isPickup;
            destination.hasDiscounts = src.hasDiscounts;
            destination.isOpen = src.isOpen;
            destination.storeClosedMessage = src.storeClosedMessage;
            destination.distance = src.distance;
            destination.nextOpeningTime = src.nextOpeningTime;
            destination.nextClosingTime = src.nextClosingTime;
            destination.moreInfoSpannable = src.moreInfoSpannable;
            destination.ratingValue = src.ratingValue;
            destination.ratingCount = src.ratingCount;
            destination.showRating = src.showRating;
            destination.searchPriorityTypeID = src.searchPriorityTypeID;
            if (src.featuredItemList != null) {
                List<FeaturedItem> featuredItemList = new ArrayList<FeaturedItem>();
                for (FeaturedItem item : src.featuredItemList) {
                    FeaturedItem featuredItem = FeaturedItem.copyOf(item);
                    if (featuredItem != null) {
                        featuredItemList.add(featuredItem);
                    }
                }
                destination.featuredItemList = featuredItemList;
            }
            return destination;
        } else {
            return null;
        }
    }
    
    /**
     * Always returns a list, which is empty for a null array. Entries that are not JSON objects,
     * for which optJSONObject gives null, and entries that fail to parse are skipped, so the
     * result keeps input order but can be shorter than the input.
     */
    public static ArrayList<BriefRestaurant> fromJsonArray(JSONArray briefRestaurantList) {
        ArrayList<BriefRestaurant> restaurants = new ArrayList<BriefRestaurant>();              
        if (briefRestaurantList != null) {
            for (int i = 0; i < briefRestaurantList.length(); i++) {
                BriefRestaurant restaurant = fromJsonObject(briefRestaurantList.optJSONObject(i));
                if (restaurant != null) {
                    restaurants.add(restaurant);
                }
            }
        }
        return restaurants;
    }
    
    private static BriefRestaurant fromJsonObject(JSONObject briefRestaurant) {            
        if (briefRestaurant != null) {
            // A new mapper is built for each entry; unknown keys are ignored so extra server
            // fields don't fail the parse, and the known keys reach the fields through the setter
            // annotations.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                BriefRestaurant item = objectMapper.readValue(briefRestaurant.toString(), 
                        BriefRestaurant.class);
                if (item != null) {
                    // The summary is built first and the business info is stamped second, both
                    // after Jackson has set every field. A parse error is printed and yields null,
                    // which fromJsonArray drops.
                    item.updateMoreInfo();
                    item.propagateBusinessInfo();
                    return item;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
