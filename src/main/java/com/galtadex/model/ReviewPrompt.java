/*
 * Holds the four text fields of a review prompt, read from a JSON object whose keys are "Title",
 * "Message", "ButtonTitle" and "ReviewURL". fromJson returns null for a null object, and each
 * field is read with JsonUtils.getString. The instance has no setters, so its values are fixed
 * once parsed.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ReviewPrompt implements Serializable {
    private static final String TAG = ReviewPrompt.class.getSimpleName();

    private String title;
    private String message;
    private String buttonTitle;
    private String reviewURL;

    public static ReviewPrompt fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ReviewPrompt instance = new ReviewPrompt();
        instance.title = JsonUtils.getString(json, "Title");
        instance.message = JsonUtils.getString(json, "Message");
        instance.buttonTitle = JsonUtils.getString(json, "ButtonTitle");
        instance.reviewURL = JsonUtils.getString(json, "ReviewURL");
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getReviewURL() {
        return reviewURL;
    }

}
