// Stand-in for the Piwik Android SDK's QueryParams (not served by the registry): the tracking
// API parameters that callers set by name.
package org.piwik.sdk;

public enum QueryParams {
    HOURS("h"),
    MINUTES("m"),
    SECONDS("s");

    final String key;

    QueryParams(String key) {
        this.key = key;
    }
}
