package com.pelvinex.checkout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message posted by the web page through visaMessage: its id, the action that picks the
 * handler, and the action's data.
 */
final class BridgeMessage {

    private final String id;
    private final String action;
    private final Object data;

    BridgeMessage(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        id = json.optString("id");
        action = json.optString("action");
        data = json.opt("data");
    }

    String getId() {
        return id;
    }

    String getAction() {
        return action;
    }

    Object getData() {
        return data;
    }

    /**
     * A named value of the data, or null when the data has none.
     */
    String getParam(String name) {
        return data instanceof JSONObject ? ((JSONObject) data).optString(name, null) : null;
    }

    String getString(String name) throws JSONException {
        return dataObject().getString(name);
    }

    JSONObject getJsonObject(String name) throws JSONException {
        return dataObject().getJSONObject(name);
    }

    JSONObject optJsonObject(String name) throws JSONException {
        return dataObject().optJSONObject(name);
    }

    private JSONObject dataObject() throws JSONException {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        throw new JSONException("data of " + action + " is not an object");
    }
}
