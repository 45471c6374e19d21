// Stand-in for the Piwik Android SDK's TrackerConfig (not served by the registry): the tracker
// URL (piwik.php) and the site id that every hit is sent with.
package org.piwik.sdk;

public class TrackerConfig {
    final String apiUrl;
    final int siteId;

    private TrackerConfig(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public static TrackerConfig createDefault(String apiUrl, int siteId) {
        return new TrackerConfig(apiUrl, siteId);
    }
}
