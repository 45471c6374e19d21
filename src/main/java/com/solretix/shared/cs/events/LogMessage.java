package com.solretix.shared.cs.events;

/**
 * A coded event message for EventLogger.
 */
public class LogMessage {
    private final String code;
    private final String message;

    public LogMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
