/*
 * Saves a channel string in encrypted preferences together with its save time. When read back, it
 * becomes "none" once it is missing, blank or at least four hours old.
 */
package com.galtadex.core;

public class ChannelStorage {

    private static final String TAG = ChannelStorage.class.getSimpleName();

    public static void saveChannel(String channel) {
        try {
            PreferenceStorage.putEncryptedString("ChannelStorage_Channel", channel);
            PreferenceStorage.putLong("ChannelStorage_Timestamp", System.currentTimeMillis());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadChannel() {
        try {
            // Read saved channel
            String channel = PreferenceStorage.getEncryptedString("ChannelStorage_Channel");

            // Check if channel has expired
            if (channel == null || channel.trim().length() <= 0
                    || System.currentTimeMillis() - PreferenceStorage.getLong("ChannelStorage_Timestamp", 0) >= 1000 * 60 * 60 * 4) {
                // The limit 1000*60*60*4 is 14,400,000 ms; a missing timestamp reads as 0, which
                // makes the age huge and marks the channel expired.
                channel = "none";
            }

            return channel;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "none";
    }

}
