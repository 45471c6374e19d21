/*
 * Turns a JSON array of menu-group suggestions into a map from group id to a parsed Suggestion,
 * which callers read only through its small image URL.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Suggestion {

    private static final String TAG = Suggestion.class.getSimpleName();

    private int suggestionId;
    private String imageUrlSmall;

    private Suggestion() {

    }

    /**
     * Skips entries that lack "MenuGroupID" or a "SuggestionInfo" object. A repeated group id
     * overwrites the earlier entry, so the last one wins. A null array gives an empty map.
     */
    public static HashMap<Long, Suggestion> parseSuggestionMap(JSONArray jsonArray) {
        HashMap<Long, Suggestion> result = new HashMap<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectSuggestion = jsonArray.optJSONObject(i);
                if (jsonObjectSuggestion != null) {
                    long menuGroupId = jsonObjectSuggestion.optLong("MenuGroupID", -1L);
                    Suggestion suggestion = parseSuggestion(jsonObjectSuggestion.optJSONObject("SuggestionInfo"));
                    if (menuGroupId != -1L && suggestion != null) {
                        result.put(menuGroupId, suggestion);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null input gives null, which makes the caller drop that entry. A missing "SuggestionID"
     * becomes -1.
     */
    private static Suggestion parseSuggestion(JSONObject json) {
        if (json != null) {
            Suggestion result = new Suggestion();
            result.suggestionId = json.optInt("SuggestionID", -1);
            result.imageUrlSmall = JsonUtils.getString(json, "ImageUrlSmall");
            return result;
        }
        return null;
    }

    public String getImageUrlSmall() {
        return imageUrlSmall;
    }
}
