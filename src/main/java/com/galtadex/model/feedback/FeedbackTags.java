/*
 * Parses a JSON object with OrderFeedbackTags and MenuItemFeedbackTags groups into four lists of
 * selectable tag texts, one per group and sentiment. fromJson builds the instance and hands each
 * Negative and Positive array to parseTags. After construction, the lists are only read through
 * the getters.
 */
package com.galtadex.model.feedback;

import com.galtadex.model.SelectableText;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackTags implements Serializable {
    private static final String TAG = FeedbackTags.class.getSimpleName();


    /**
     * Each list stays null when its group object is absent from the JSON, but becomes an empty
     * list when the group exists and only the array is missing, so callers must handle both.
     */
    private ArrayList<SelectableText> negativeOrderFeedbackTags;
    private ArrayList<SelectableText> positiveOrderFeedbackTags;
    private ArrayList<SelectableText> negativeMenuItemFeedbackTags;
    private ArrayList<SelectableText> positiveMenuItemFeedbackTags;


    private FeedbackTags() {

    }

    public static FeedbackTags fromJson(JSONObject json) {
        // A null input yields null rather than an empty instance.
        if (json == null) {
            return null;
        }


        FeedbackTags feedbackTags = new FeedbackTags();

        JSONObject orderFeedbackTagsJson = json.optJSONObject("OrderFeedbackTags");
        if (orderFeedbackTagsJson != null) {
            feedbackTags.negativeOrderFeedbackTags = parseTags(orderFeedbackTagsJson.optJSONArray("Negative"));
            feedbackTags.positiveOrderFeedbackTags = parseTags(orderFeedbackTagsJson.optJSONArray("Positive"));
        }

        JSONObject menuItemFeedbackTagsJson = json.optJSONObject("MenuItemFeedbackTags");
        if (menuItemFeedbackTagsJson != null) {
            feedbackTags.negativeMenuItemFeedbackTags = parseTags(menuItemFeedbackTagsJson.optJSONArray("Negative"));
            feedbackTags.positiveMenuItemFeedbackTags = parseTags(menuItemFeedbackTagsJson.optJSONArray("Positive"));
        }


        return feedbackTags;
    }

    /**
     * Never returns null: a null array yields an empty list. Blank entries are dropped, so
     * ["Cold", " ", "Late"] gives two tags.
     */
    private static ArrayList<SelectableText> parseTags(JSONArray jsonArray) {
        ArrayList<SelectableText> tags = new ArrayList<>();

        if (jsonArray == null) {
            return tags;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            String tag = jsonArray.optString(i);
            if (tag != null && tag.trim().length() > 0) {
                tags.add(new SelectableText(tag));
            }
        }

        return tags;
    }


    public ArrayList<SelectableText> getNegativeOrderFeedbackTags() {
        return negativeOrderFeedbackTags;
    }

    public ArrayList<SelectableText> getPositiveOrderFeedbackTags() {
        return positiveOrderFeedbackTags;
    }

    public ArrayList<SelectableText> getNegativeMenuItemFeedbackTags() {
        return negativeMenuItemFeedbackTags;
    }

    public ArrayList<SelectableText> getPositiveMenuItemFeedbackTags() {
        return positiveMenuItemFeedbackTags;
    }
}
