/*
 * Builds a 3-D Secure challenge request message (CReq) from transaction data and the user's
 * action. The constructor copies transaction identifiers from TransactionData and picks one action
 * field from ChallengeParams. setSdkCounterStoA and the optional URL, key and session setters
 * should run before toJson so their values are serialized. toJson extends toBaseJson with fields
 * chosen by the ACS UI type, and clearSensitiveData afterwards wipes several of the held char
 * arrays on a background thread.
 */
package com.solretix.shared.cs.challenge;

import android.os.AsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.solretix.shared.cs.util.CharUtils;
import com.solretix.shared.cs.util.Constants;
import com.solretix.shared.cs.util.EventLogger;

public class ChallengeRequest {
    private char[] threeDSServerTransId;
    private char[] acsTransId;
    private char[] sdkTransId;
    private char[] messageType;
    private char[] messageVersion;
    private char[] challengeWindowSize;
    private char[] notificationUrl;
    private char[] challengeCancel;
    private char[] challengeDataEntry;
    private char[] challengeHtmlDataEntry;
    private boolean oobContinue;
    private char[] resendChallenge;
    private char[] whitelistingDataEntry;
    private char[] threeDSRequestorAppUrl;
    private char[] challengeNoEntry;
    private char[] sharedSecret;
    private char[] signingKey;
    private final String logTag = "CREQ";
    private char[] sessionData;
    private char[] sdkCounterStoA;
    private List<JSONObject> messageExtension;
    /**
     * Kept so hasDataEntry and toJson can read the ACS UI type when the message is serialized, not
     * only during construction.
     */
    private TransactionData config;
    private final EventLogger logger = EventLogger.getInstance();

    private void setOobContinue(boolean oobContinue) {
        this.oobContinue = oobContinue;
    }

    // "05" is the HTML UI type, "04" the out-of-band one
    private boolean hasDataEntry() {
        return !config.getAcsUiType().equals("05")
                && !config.getAcsUiType().equals("04");
    }

    // Counter is sent as a zero-padded three digit string
    public void setSdkCounterStoA(int textEditCaretIndex) {
        // Prefixing two zeros and keeping the last three characters gives 7 → "007" and 42 →
        // "0042" → "042". Values above 999 keep only their last three digits, so 1234 → "234".
        String txtindex = "00" + textEditCaretIndex;
        this.sdkCounterStoA = CharUtils.toCharsOrEmpty(txtindex.substring(txtindex.length() - 3));
    }

    public ChallengeRequest(
            TransactionData config,
            ChallengeParams params) {

        // Assigned first because hasDataEntry, called in the else branch below, reads it.
        this.config = config;
        this.threeDSServerTransId = CharUtils.toCharsOrEmpty(config.getThreeDSServerTransId());
        this.acsTransId = CharUtils.toCharsOrEmpty(config.getAcsTransId());
        this.sdkTransId = CharUtils.toCharsOrEmpty(config.getSdkTransId());
        this.setMessageType(CharUtils.toCharsOrEmpty("CReq"));
        this.setMessageVersion(CharUtils.toCharsOrEmpty(config.getMessageVersion()));

        // Only the first non-empty action is applied. For example, params with both cancelValue
        // and verifyValue set yield a request carrying only challengeCancel.
        if (!CharUtils.isNullOrEmpty(params.cancelValue)) {
            logger.logInfo(logTag, "Cancel called");
            this.setChallengeCancel((params.cancelValue));
        } else if (!CharUtils.isNullOrEmpty(params.verifyValue)) {
            logger.logInfo(logTag, "Verify called");
            this.setChallengeDataEntry((params.verifyValue));
        } else if (!CharUtils.isNullOrEmpty(params.submitValue)) {
            this.setChallengeHtmlDataEntry((params.submitValue));
        } else if (!CharUtils.isNullOrEmpty(params.resendValue)) {
            logger.logInfo(logTag, "Resend called");
            this.setResendChallenge((params.resendValue));
        } else {
            // With no action chosen, a "2.2.0" message (in any letter case) whose UI type still
            // takes data entry gets challengeNoEntry set to Constants.yesChars.
            if (config.getMessageVersion().equalsIgnoreCase("2.2.0")
                    && this.hasDataEntry()) {
                this.setChallengeNoEntry(Constants.yesChars);
            }
        }

        // Copied whenever non-empty, whichever action was chosen above.
        if (params.getThreeDSServerTransId() != null && !CharUtils.isNullOrEmpty(params.getThreeDSServerTransId())) {
            this.setWhitelistingDataEntry((params.getThreeDSServerTransId()));
        }

        // The field only ever changes to true here; a false param leaves the default false.
        if (params.oobContinue) {
            this.setOobContinue(true);
        }
    }

    public void setChallengeCancel(char[] challengeCancel) {
        this.challengeCancel = challengeCancel;
    }

    public char[] getAcsTransId() {
        return this.acsTransId;
    }

    public void setChallengeDataEntry(char[] challengeDataEntry) {
        this.challengeDataEntry = challengeDataEntry;
    }

    public char[] getChallengeCancel() {
        return this.challengeCancel;
    }

    public void setChallengeHtmlDataEntry(char[] challengeHtmlDataEntry) {
        this.challengeHtmlDataEntry = challengeHtmlDataEntry;
    }

    public char[] getChallengeDataEntry() {
        return this.challengeDataEntry;
    }

    public void setMessageType(char[] messageType) {
        this.messageType = messageType;
    }

    public char[] getChallengeHtmlDataEntry() {
        return this.challengeHtmlDataEntry;
    }

    public void setMessageVersion(char[] messageVersion) {
        this.messageVersion = messageVersion;
    }

    public boolean getOobContinue() {
        return this.oobContinue;
    }

    public void setResendChallenge(char[] resendChallenge) {
        this.resendChallenge = resendChallenge;
    }

    public char[] getResendChallenge() {
        return this.resendChallenge;
    }

    public void setWhitelistingDataEntry(char[] whitelistingDataEntry) {
        this.whitelistingDataEntry = whitelistingDataEntry;
    }

    public char[] getSdkTransId() {
        return this.sdkTransId;
    }

    public void setThreeDSRequestorAppUrl(char[] threeDSRequestorAppUrl) {
        this.threeDSRequestorAppUrl = threeDSRequestorAppUrl;
    }

    public char[] getWhitelistingDataEntry() {
        return this.whitelistingDataEntry;
    }

    public void setChallengeNoEntry(char[] challengeNoEntry) {
        this.challengeNoEntry = challengeNoEntry;
    }

    public char[] getThreeDSRequestorAppUrl() {
        return this.threeDSRequestorAppUrl;
    }

    public void setSharedSecret(char[] sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

    public char[] getChallengeNoEntry() {
        return this.challengeNoEntry;
    }

    public void setSigningKey(char[] signingKey) {
        this.signingKey = signingKey;
    }

    public char[] getSharedSecret() {
        return this.sharedSecret;
    }

    public void setSessionData(char[] sessionData) {
        this.sessionData = sessionData;
    }

    public char[] getSigningKey() {
        return this.signingKey;
    }

    public char[] getSessionData() {
        return this.sessionData;
    }

    /**
     * Holds the fields common to every request, which toJson builds on. threeDSServerTransId goes
     * straight into new String, so it must be non-null. With Android's org.json, putting a null
     * value removes the key, so null fields are left out rather than written as null.
     */
    public JSONObject toBaseJson() throws JSONException {
        JSONObject baseJson = new JSONObject();
        baseJson.put("threeDSServerTransID", new String(this.threeDSServerTransId));
        baseJson.put("acsTransID", CharUtils.toStringOrNull(this.acsTransId));
        baseJson.put("messageExtension", this.messageExtension);
        baseJson.put("messageType", CharUtils.toStringOrNull(this.messageType));
        baseJson.put("messageVersion", CharUtils.toStringOrNull(this.messageVersion));
        baseJson.put("sdkTransID", CharUtils.toStringOrNull(this.sdkTransId));
        baseJson.put("sdkCounterStoA", CharUtils.toStringOrNull(this.sdkCounterStoA));
        // The requestor app URL is added only after setThreeDSRequestorAppUrl has given it a
        // value.
        if (this.getThreeDSRequestorAppUrl() != null)
            baseJson.put("threeDSRequestorAppURL", CharUtils.toStringOrNull(this.getThreeDSRequestorAppUrl()));
        return baseJson;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = this.toBaseJson();
        json.put("challengeWindowSize", CharUtils.toStringOrNull(this.challengeWindowSize));
        json.put("notificationURL", CharUtils.toStringOrNull(this.notificationUrl));

        // Cancel and resend are written only when they hold a value; an empty array counts as
        // absent.
        if (!CharUtils.isNullOrEmpty(this.challengeCancel)) {
            json.put("challengeCancel", CharUtils.toStringOrNull(challengeCancel));
        }
        if (!CharUtils.isNullOrEmpty(this.resendChallenge)) {
            json.put("resendChallenge", CharUtils.toStringOrNull(this.resendChallenge));
        }

        // Exactly one UI-specific field is written. "05" gives challengeHTMLDataEntry, "04" gives
        // oobContinue, and any other type gives challengeDataEntry.
        if (!config.getAcsUiType().equalsIgnoreCase("04") && !config.getAcsUiType().equalsIgnoreCase("05")) {
            json.put("challengeDataEntry", CharUtils.toStringOrNull(this.challengeDataEntry));
        }

        if (config.getAcsUiType().equalsIgnoreCase("05")) {
            json.put("challengeHTMLDataEntry", CharUtils.toStringOrNull(this.challengeHtmlDataEntry));
        }

        if (config.getAcsUiType().equalsIgnoreCase("04")) {
            json.put("oobContinue", this.oobContinue);
        }

        if (this.getWhitelistingDataEntry() != null) {
            json.put("whitelistingDataEntry", CharUtils.toStringOrNull(this.getWhitelistingDataEntry()));
        }
        // Written only when it is set and the UI type still takes data entry, the same test the
        // constructor used when setting it.
        if (!CharUtils.isNullOrEmpty(this.getChallengeNoEntry())
                && hasDataEntry()) {
            json.put("challengeNoEntry", CharUtils.toStringOrNull(this.getChallengeNoEntry()));
        }

        return json;
    }

    /**
     * The wipe runs on AsyncTask's shared executor, so the arrays may still hold their data when
     * this method returns. The setters keep the caller's array references, so the caller's own
     * arrays, such as the one passed to setSharedSecret, are the ones wiped.
     */
    public void clearSensitiveData() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                CharUtils.wipe(challengeHtmlDataEntry);
                CharUtils.wipe(challengeWindowSize);
                CharUtils.wipe(notificationUrl);
                CharUtils.wipe(resendChallenge);
                CharUtils.wipe(sdkCounterStoA);
                CharUtils.wipe(sessionData);
                CharUtils.wipe(sharedSecret);
                CharUtils.wipe(signingKey);
            }
        });
    }
}
