/*
 * Builds one feedback entry per purchased item of an order, each starting unrated with no tags,
 * for the user to fill in through the setters. createList walks the order lines and calls create
 * for each one. create resolves the menu item and drops lines it cannot resolve, so the result may
 * be shorter than the input.
 */
package com.galtadex.model.feedback;

import com.galtadex.model.OrderLineItem;
import com.galtadex.model.SelectableText;
import com.galtadex.model.businessentity.menu.Menu;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemSize;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuItemFeedback implements Serializable {
    private static final String TAG = MenuItemFeedback.class.getSimpleName();


    private MenuItem2 item;
    private Sentiment rating;
    private ArrayList<SelectableText> tagList;


    private MenuItemFeedback() {

    }

    /**
     * Returns an empty list for a null input. Lines for which create returns null are skipped, so
     * three lines with one unresolvable line give two entries.
     */
    public static ArrayList<MenuItemFeedback> createList(ArrayList<OrderLineItem> orderLineItemList, Menu menu) {
        ArrayList<MenuItemFeedback> menuItemFeedbacks = new ArrayList<>();
        if (orderLineItemList != null) {
            for (OrderLineItem orderLineItem : orderLineItemList) {
                MenuItemFeedback feedback = create(orderLineItem, menu);
                if (feedback != null) {
                    menuItemFeedbacks.add(feedback);
                }
            }
        }

        return menuItemFeedbacks;
    }

    /**
     * Returns null for a null line, an unresolvable item or any exception, and createList treats
     * that null as skip.
     */
    private static MenuItemFeedback create(OrderLineItem orderLineItem, Menu menu) {
        try {
            if (orderLineItem == null) {
                return null;
            }

            // Prefer the item stored with the order; fall back to looking it up in the menu by size
            MenuItem2 menuItem;
            if (orderLineItem.getOrderItem() != null &&
                    orderLineItem.getOrderItem().getItem() != null) {
                menuItem = MenuItem2.copy(orderLineItem.getOrderItem().getItem());
            } else if (menu != null) {
                // On the fallback path, the line's size ID selects a MenuItemSize, and its menu
                // item ID then selects the item; a missing size gives null.
                MenuItemSize menuItemSize = menu.getMenuItemSize(orderLineItem.getMenuItemSizeID());
                if (menuItemSize != null) {
                    menuItem = MenuItem2.copy(menu.getMenuItem(menuItemSize.getMenuItemID()));
                } else {
                    menuItem = null;
                }
            } else {
                menuItem = null;
            }


            if (menuItem == null) {
                return null;
            }


            MenuItemFeedback feedback = new MenuItemFeedback();
            feedback.item = menuItem;
            feedback.rating = Sentiment.NONE;
            feedback.tagList = new ArrayList<>();
            return feedback;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public MenuItem2 getItem() {
        return item;
    }

    public Sentiment getRating() {
        return rating;
    }

    public void setRating(Sentiment rating) {
        this.rating = rating;
    }

    public ArrayList<SelectableText> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<SelectableText> tagList) {
        this.tagList = tagList;
    }


    /**
     * NONE marks an item the user has not rated; OrderFeedback.toJson leaves such items out of the
     * request.
     */
    public enum Sentiment {NONE, POSITIVE, NEGATIVE}
}
