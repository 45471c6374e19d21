/*
 * Wraps one Config object, returned by getConfig, and keeps its class name as TAG.
 */
package com.solretix.shared.cs.challenge;

import com.solretix.shared.models.Config;

public class ConfigHolder {
    private final static String TAG = ConfigHolder.class.getName();
    private Config config;

    public ConfigHolder() {

    }

    public Config getConfig() {
        return config;
    }
}
