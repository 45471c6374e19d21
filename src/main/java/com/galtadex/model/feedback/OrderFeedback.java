/*
 * Holds the feedback a user gives for one past order: a service rating, a note, order-level tags
 * and per-item feedback. It serializes this feedback to a JSON request body. create seeds it from
 * the order details and the restaurant's business entity, and the setters let the UI fill it in.
 * toJson emits only what the user actually chose.
 */
package com.galtadex.model.feedback;

import com.galtadex.model.SelectableText;
import com.galtadex.model.OrderDetails;
import com.galtadex.model.businessentity.BusinessEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFeedback implements Serializable {
    private static final String TAG = OrderFeedback.class.getSimpleName();

    private long orderID;
    private ArrayList<MenuItemFeedback> orderFeedbackMenuItemList;
    private String note;
    /**
     * Starts at 0 from create; toJson sends whatever the setter stored, without range checks.
     */
    private int serviceRating;
    private ArrayList<SelectableText> orderFeedbackTagList;
    /**
     * Copied from the restaurant at creation; toJson does not send it.
     */
    private long businessEntityID;


    private OrderFeedback() {

    }

    /**
     * Returns null unless all of these are present: the order details, its history and cart list,
     * the business entity, its restaurant and its menu. Any exception thrown while building also
     * yields null. The per-item list comes from MenuItemFeedback.createList over the cart items,
     * and the other fields start empty or zero.
     */
    public static OrderFeedback create(OrderDetails orderDetails, BusinessEntity businessEntity) {
        try {
            if (orderDetails == null ||
                    orderDetails.getOrderHistory() == null ||
                    orderDetails.getCartItemList() == null ||
                    businessEntity == null ||
                    businessEntity.getRestaurant() == null ||
                    businessEntity.getMenu() == null) {
                return null;
            }

            OrderFeedback feedback = new OrderFeedback();
            feedback.orderID = orderDetails.getOrderHistory().getOrderID();
            feedback.orderFeedbackMenuItemList = MenuItemFeedback.createList(orderDetails.getCartItemList(), businessEntity.getMenu());
            feedback.note = "";
            feedback.serviceRating = 0;
            feedback.orderFeedbackTagList = new ArrayList<>();
            feedback.businessEntityID = businessEntity.getRestaurant().getBusinessEntityID();
            return feedback;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * On any exception the partly built object is discarded and an empty JSONObject is returned,
     * so callers never get null.
     */
    public JSONObject toJson() {
        try {
            JSONObject orderFeedbackJson = new JSONObject();

            orderFeedbackJson.put("OrderID", orderID);
            // A null note, possible through setNote, is sent as an empty string.
            orderFeedbackJson.put("Note", note != null ? note : "");
            orderFeedbackJson.put("ServiceRating", serviceRating);

            JSONArray orderFeedbackTagsJson = new JSONArray();
            if (orderFeedbackTagList != null) {
                for (SelectableText tag : orderFeedbackTagList) {
                    // Only tags with isSelected set are sent, as their text strings; the list on
                    // the object keeps every tag.
                    if (tag.isSelected()) {
                        orderFeedbackTagsJson.put(tag.getText());
                    }
                }
            }
            orderFeedbackJson.put("OrderFeedbackTagList", orderFeedbackTagsJson);


            JSONArray menuItemFeedbacksJson = new JSONArray();
            if (orderFeedbackMenuItemList != null) {
                for (MenuItemFeedback menuItemFeedback : orderFeedbackMenuItemList) {

                    // Unrated items are left out entirely. For example, items rated POSITIVE, NONE
                    // and NEGATIVE produce two entries, with MenuItemFeedbackTypeID 1 and 0.
                    int feedbackTypeID;
                    if (menuItemFeedback.getRating() == MenuItemFeedback.Sentiment.NEGATIVE) {
                        feedbackTypeID = 0;
                    } else if (menuItemFeedback.getRating() == MenuItemFeedback.Sentiment.POSITIVE) {
                        feedbackTypeID = 1;
                    } else {
                        continue;
                    }


                    JSONObject menuItemFeedbackJson = new JSONObject();

                    // Item ID and name come from the copy of the menu item made in
                    // MenuItemFeedback.create.
                    menuItemFeedbackJson.put("MenuItemID", menuItemFeedback.getItem().getId());
                    menuItemFeedbackJson.put("MenuItemName", menuItemFeedback.getItem().getName());

                    menuItemFeedbackJson.put("MenuItemFeedbackTypeID", feedbackTypeID);


                    JSONArray menuItemFeedbackTagsJson = new JSONArray();
                    if (menuItemFeedback.getTagList() != null) {
                        for (SelectableText tag : menuItemFeedback.getTagList()) {
                            if (tag.isSelected()) {
                                menuItemFeedbackTagsJson.put(tag.getText());
                            }
                        }
                    }
                    menuItemFeedbackJson.put("MenuItemFeedbackTagList", menuItemFeedbackTagsJson);

                    menuItemFeedbacksJson.put(menuItemFeedbackJson);
                }
            }
            // MenuItemFeedbackList and OrderFeedbackTagList are written even when no entry
            // qualifies, as empty arrays.
            orderFeedbackJson.put("MenuItemFeedbackList", menuItemFeedbacksJson);


            return orderFeedbackJson;

        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public long getOrderID() {
        return orderID;
    }

    public ArrayList<MenuItemFeedback> getOrderFeedbackMenuItemList() {
        return orderFeedbackMenuItemList;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getServiceRating() {
        return serviceRating;
    }

    public void setServiceRating(int serviceRating) {
        this.serviceRating = serviceRating;
    }

    public ArrayList<SelectableText> getOrderFeedbackTagList() {
        return orderFeedbackTagList;
    }

    public void setOrderFeedbackTagList(ArrayList<SelectableText> orderFeedbackTagList) {
        this.orderFeedbackTagList = orderFeedbackTagList;
    }

    public long getBusinessEntityID() {
        return businessEntityID;
    }
}
