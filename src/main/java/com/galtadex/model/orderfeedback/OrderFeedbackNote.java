/*
 * Holds the free-text note a customer attaches to order feedback. create stores the given text as
 * is, including null or "", and OrderFeedbackHelper sends it as the Note value.
 */
package com.galtadex.model.orderfeedback;

import java.io.Serializable;

public class OrderFeedbackNote implements FeedbackItem, Serializable {
    // PRIVATE STATIC FIELDS
    private static final String TAG = OrderFeedbackNote.class.getSimpleName();

    // PRIVATE FIELDS

    private String text;

    // CONSTRUCTOR

    private OrderFeedbackNote() {
    }

    // PUBLIC METHODS

    public static OrderFeedbackNote create(String initText) {
        OrderFeedbackNote note = new OrderFeedbackNote();
        note.text = initText;
        return note;
    }

    // GETTERS AND SETTERS

    public String getText() {
        return text;
    }
}
