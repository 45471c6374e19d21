package com.galtadex.model.orderfeedback;

/**
 * A part of the order feedback form: the rating, the note or a recommended item.
 */
public interface FeedbackItem {
}
