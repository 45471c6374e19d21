/*
 * Wraps one server reply: the parsed JSON, its ReturnValue and Message, and the ApiCall it
 * answers. Instances come only from error, which marks a failed or unsent request, or from
 * fromJson.
 */
package com.galtadex.networking;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ApiResponse implements Serializable {

    private static final String logTag = ApiResponse.class.getSimpleName();

    private JSONObject responseJSON;
    private int returnValue;
    private String message;
    private ApiCall<ResponseHandler> call;

    private ApiResponse() { }

    public static ApiResponse error(ApiCall<ResponseHandler> call) {
        ApiResponse response = new ApiResponse();
        response.responseJSON = null;
        // -1 is the value DefaultResponseHandler treats as a network failure.
        response.returnValue = -1;
        response.message = "";
        response.call = call;
        return response;
    }

    public static ApiResponse fromJson(JSONObject jsonObject, ApiCall<ResponseHandler> call) {
        if (jsonObject != null && call != null) {
            ApiResponse response = new ApiResponse();
            response.responseJSON = jsonObject;
            // A reply without ReturnValue also becomes -1, which handlers cannot tell apart from a
            // network failure; a null JSON or null call falls back to error(call).
            response.returnValue = jsonObject.optInt("ReturnValue", -1);
            response.message = JsonUtils.getStringOrDefault(jsonObject, "Message", "");
            response.call = call;
            return response;
        }
        return error(call);
    }

    public JSONObject getResponseJSON() {
        return responseJSON;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public String getMessage() {
        return message;
    }

    public ApiCall<ResponseHandler> getCall() {
        return call;
    }

}
