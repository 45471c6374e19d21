/*
 * Parses keyword suggestions from a response shaped as suggest.suggestions, an array of objects
 * that each hold a suggestion string. parseSuggestions walks the array and hands each element to
 * fromJson.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordSuggestion implements Serializable {

    private static final String TAG = KeywordSuggestion.class.getSimpleName();

    private String suggestion;

    private KeywordSuggestion() {}

    private static KeywordSuggestion fromJson(JSONObject json) {
        KeywordSuggestion suggestion = null;
        if (json != null) {
            suggestion = new KeywordSuggestion();
            suggestion.suggestion = JsonUtils.getString(json, "suggestion");
        }
        return suggestion;
    }

    public static ArrayList<KeywordSuggestion> parseSuggestions(JSONObject json) {
        ArrayList<KeywordSuggestion> list = new ArrayList<>();
        // Any missing level (null json, no suggest object, no suggestions array) gives an empty
        // list, never null.
        if (json != null) {
            JSONObject suggestJson = json.optJSONObject("suggest");
            if (suggestJson != null) {
                JSONArray suggestions = suggestJson.optJSONArray("suggestions");
                if (suggestions != null) {
                    KeywordSuggestion suggestion;
                    for (int i = 0; i < suggestions.length(); i++) {
                        // optJSONObject gives null for elements that are not objects; fromJson
                        // then returns null and the element is skipped, so list positions need not
                        // match array indexes.
                        suggestion = fromJson(suggestions.optJSONObject(i));
                        if (suggestion != null) {
                            list.add(suggestion);
                        }
                    }
                }
            }
        }
        return list;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
