/*
 * Carries the user's action on a challenge screen into ChallengeRequest, whose constructor reads
 * the public action fields directly. An empty value means that action was not taken. The request
 * uses only the first non-empty one, in the order cancel, verify, submit, resend.
 */
package com.solretix.shared.cs.challenge;

import com.solretix.shared.cs.util.Constants;

public class ChallengeParams {
    private char[] threeDSServerTransId;
    /**
     * Action values start as the shared empty array, so any action never set reads as empty to
     * CharUtils.isNullOrEmpty.
     */
    public char[] cancelValue = Constants.EMPTY_CHARS;
    public char[] verifyValue = Constants.EMPTY_CHARS;
    public char[] submitValue = Constants.EMPTY_CHARS;
    public boolean oobContinue = false;
    public char[] resendValue = Constants.EMPTY_CHARS;

    public void setOobContinue(boolean oobContinue) {
        this.oobContinue = oobContinue;
    }

    public void setCancelValue(char[] cancelValue) {
        this.cancelValue = cancelValue;
    }

    public char[] getThreeDSServerTransId() {
        return this.threeDSServerTransId;
    }

    public void setVerifyValue(char[] verifyValue) {
        this.verifyValue = verifyValue;
    }

    public void setSubmitValue(char[] submitValue) {
        this.submitValue = submitValue;
    }

    public void setResendValue(char[] resendValue) {
        this.resendValue = resendValue;
    }

    /**
     * The stored array becomes the request's whitelisting data entry when it is non-empty.
     */
    public void setThreeDSServerTransId(char[] threeDSServerTransId) {
        this.threeDSServerTransId = threeDSServerTransId;
    }
}
