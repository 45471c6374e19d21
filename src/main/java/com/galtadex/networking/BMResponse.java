/*
 * Wraps a server JSON reply, its ReturnValue and Message fields, and the ApiCall it belongs to.
 * from reads these fields and falls back to empty when the reply or the call is missing.
 */
package com.galtadex.networking;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BMResponse implements Serializable {
    // PRIVATE STATIC FIELDS
    private static final String TAG = BMResponse.class.getSimpleName();

    // PRIVATE FIELDS

    private JSONObject json;
    private int returnValue;
    private String message;
    private ApiCall<ResponseHandler> callback;

    // CONSTRUCTOR

    private BMResponse() {
    }

    // PUBLIC METHODS

    public static BMResponse empty(ApiCall<ResponseHandler> callback) {
        BMResponse response = new BMResponse();
        response.json = null;
        // -1 marks a response with no usable reply; from uses the same value when ReturnValue is
        // absent.
        response.returnValue = -1;
        response.message = "";
        response.callback = callback;

        return response;
    }

    public static BMResponse from(JSONObject json, ApiCall<ResponseHandler> callback) {
        BMResponse response;
        // A null callback discards even a valid json. For example, a reply with ReturnValue 0
        // still comes back with -1, an empty message and a null json.
        if (json == null || callback == null) {
            response = empty(callback);
        } else {
            response = new BMResponse();
            response.json = json;
            response.returnValue = json.optInt("ReturnValue", -1);
            // A missing Message gives "".
            response.message = JsonUtils.getStringOrDefault(json, "Message", "");
            response.callback = callback;
        }

        return response;
    }

    // GETTERS AND SETTERS

    public JSONObject getJson() {
        return json;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public String getMessage() {
        return message;
    }

    public ApiCall<ResponseHandler> getCallback() {
        return callback;
    }
}
