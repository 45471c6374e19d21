package com.solretix.shared.cs.challenge;

import org.json.JSONObject;

/**
 * The ids and UI type of a 3-D Secure transaction, read from the ACS response that starts the
 * challenge.
 */
public class TransactionData {
    private final String acsUiType;
    private final String messageVersion;
    private final String threeDSServerTransId;
    private final String acsTransId;
    private final String sdkTransId;

    public TransactionData(JSONObject response) {
        acsUiType = response.optString("acsUiType");
        messageVersion = response.optString("messageVersion");
        threeDSServerTransId = response.optString("threeDSServerTransID");
        acsTransId = response.optString("acsTransID");
        sdkTransId = response.optString("sdkTransID");
    }

    public String getAcsUiType() {
        return acsUiType;
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    public String getThreeDSServerTransId() {
        return threeDSServerTransId;
    }

    public String getAcsTransId() {
        return acsTransId;
    }

    public String getSdkTransId() {
        return sdkTransId;
    }
}
