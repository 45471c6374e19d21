/*
 * Holds one message extension read from a JSON object, kept Serializable. Keys missing from the
 * JSON become empty strings through optString, and criticalityIndicator defaults to true when it
 * is absent.
 */
package com.solretix.shared.cs.challenge;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageExtension implements Serializable {
    private final String name;
    final String id;
    final boolean criticalityIndicator;
    private final String data;

    public MessageExtension(JSONObject json) {
        this.name = json.optString("name");
        this.id = json.optString("id");
        this.criticalityIndicator = json.optBoolean("criticalityIndicator", true);
        this.data = json.optString("data");
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
