/*
 * Holds the numeric service rating for order feedback. create stores any int unchanged, with no
 * range check, and OrderFeedbackHelper sends it as ServiceRating, starting from 0.
 */
package com.galtadex.model.orderfeedback;

import java.io.Serializable;

public class OrderFeedbackRating implements FeedbackItem, Serializable {
    // PRIVATE STATIC FIELDS
    private static final String TAG = OrderFeedbackRating.class.getSimpleName();

    // PRIVATE FIELDS

    private int rating;

    // CONSTRUCTOR

    private OrderFeedbackRating() {
    }

    // PUBLIC METHODS

    public static OrderFeedbackRating create(int initRating) {
        OrderFeedbackRating rating = new OrderFeedbackRating();
        rating.rating = initRating;
        return rating;
    }

    // GETTERS AND SETTERS

    public int getRating() {
        return rating;
    }
}
