/*
 * Builds a business entity from one JSON response by handing each section to its own parser: the
 * restaurant details first, then the menu, discounts and reviews. The restaurant is parsed before
 * the menu because its ID is passed into Menu.parse, and the same ID serves as the cache key
 * through getKey.
 */
package com.galtadex.model.businessentity;

import com.galtadex.core.cache.Keyed;
import com.galtadex.model.Suggestion;
import com.galtadex.model.businessentity.menu.Menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BusinessEntity implements Keyed<Object>, Serializable {

    private static final String TAG = BusinessEntity.class.getSimpleName();

    private Menu menu;
    private BusinessDetails restaurant;
    private ArrayList<Discount> discountList;
    private ArrayList<Review> reviewList;

    @Override
    public Object getKey() {
        return getRestaurantId();
    }

    private BusinessEntity() {

    }

    /**
     * Returns null for a null object; a missing section is passed to its parser as null.
     */
    public static BusinessEntity fromJson(JSONObject json, HashMap<Long, Suggestion> suggestionMap) {
        BusinessEntity businessEntity = null;

        if (json != null) {
            businessEntity = new BusinessEntity();

            businessEntity.restaurant = BusinessDetails.fromJson(json.optJSONObject("RestaurantInfo"));

            // Falls back to -1 when no restaurant section was parsed.
            long businessEntityID = businessEntity.restaurant != null ? businessEntity.restaurant.getBusinessEntityID() : -1;
            businessEntity.menu = Menu.parse(json.optJSONObject("BusinessEntityMenuInfo"), businessEntityID, suggestionMap);

            businessEntity.discountList = Discount.fromJsonArray(json.optJSONArray("DiscountList"));

            businessEntity.reviewList = Review.parseReviews(json.optJSONArray("ReviewList"));
        }

        return businessEntity;
    }

    public Menu getMenu() {
        return menu;
    }

    public BusinessDetails getRestaurant() {
        return restaurant;
    }

    public ArrayList<Discount> getDiscountList() {
        return discountList;
    }

    public ArrayList<Review> getReviewList() {
        return reviewList;
    }

    /**
     * Returns null rather than -1 when restaurant details are absent, so getKey may return null.
     */
    public Long getRestaurantId() {
        return restaurant != null ? restaurant.getBusinessEntityID() : null;
    }

}
