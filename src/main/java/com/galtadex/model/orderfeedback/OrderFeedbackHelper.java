/*
 * Collects a customer's feedback on a past order and turns it into a JSON body. create seeds it
 * from the order details and restaurant with an empty note, a zero rating and one unselected
 * recommendation per usable cart item. Callers then change the note, rating, selections and flag
 * through the setters. toJson sends the order id, the ids of the selected items, the note text and
 * the rating.
 */
package com.galtadex.model.orderfeedback;

import com.galtadex.model.OrderHistoryDetail;
import com.galtadex.model.businessentity.Restaurant;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFeedbackHelper implements Serializable {
    // PRIVATE STATIC FIELDS
    private static final String TAG = OrderFeedbackHelper.class.getSimpleName();

    // PRIVATE FIELDS

    private long orderId;
    /**
     * Holds one entry per usable cart item; only entries marked selected reach toJson.
     */
    private ArrayList<RecommendedItem> recommendedItems;
    private OrderFeedbackNote note;
    private OrderFeedbackRating rating;
    /**
     * Copied from the order detail's enable-feedback setting at creation; toJson does not send it.
     */
    private boolean flagged;
    private String restaurantName;
    /**
     * Read by RecommendedItem.shareOnFacebook as the link to share.
     */
    private String restaurantUrl;

    // CONSTRUCTOR

    private OrderFeedbackHelper() {
    }

    // STATIC METHODS

    public static OrderFeedbackHelper create(OrderHistoryDetail orderHistoryDetail, Restaurant restaurant) {
        try {
            // Every one of these must be non-null, or null is returned. An exception while
            // building is printed and also yields null.
            if (orderHistoryDetail != null
                    && orderHistoryDetail.getOrderHistory() != null
                    && orderHistoryDetail.getCartItems() != null
                    && restaurant != null) {
                OrderFeedbackHelper helper = new OrderFeedbackHelper();
                helper.orderId = orderHistoryDetail.getOrderHistory().getOrderId();
                helper.recommendedItems = RecommendedItem.fromCartItems(orderHistoryDetail.getCartItems());
                helper.note = OrderFeedbackNote.create("");
                helper.rating = OrderFeedbackRating.create(0);
                helper.restaurantName = restaurant.getBusinessName();
                helper.restaurantUrl = restaurant.getOnlineOrderUrl();
                helper.flagged = orderHistoryDetail.isEnableOrderFeedback();
                return helper;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    // PUBLIC METHODS

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("OrderID", orderId);

            JSONArray selectedMenuItemIds = new JSONArray();
            if (recommendedItems != null) {
                for (RecommendedItem recommendedItem : recommendedItems) {
                    if (recommendedItem.isSelected()) {
                        // Sends the menu item's id. With three recommendations where only the
                        // second, id 42, is selected, the list is [42]; with none selected it is
                        // an empty array.
                        selectedMenuItemIds.put(recommendedItem.getMenuItem().getId());
                    }
                }
            }
            json.put("RecommendedItemIDList", selectedMenuItemIds);

            // A missing note or note text becomes "", and a missing rating becomes 0, so all four
            // keys are always written.
            json.put("Note", (note != null && note.getText() != null) ? note.getText() : "");
            json.put("ServiceRating", rating != null ? rating.getRating() : 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Replaces any partly filled object, so a failure returns {} rather than a body with
            // some keys missing.
            json = new JSONObject();
        }

        return json;
    }

    // GETTERS AND SETTERS

    public ArrayList<RecommendedItem> getRecommendedItems() {
        return recommendedItems;
    }

    public OrderFeedbackNote getNote() {
        return note;
    }

    public void setNote(OrderFeedbackNote note) {
        this.note = note;
    }

    public OrderFeedbackRating getRating() {
        return rating;
    }

    public void setRating(OrderFeedbackRating rating) {
        this.rating = rating;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getRestaurantUrl() {
        return restaurantUrl;
    }
}
