// Stand-in for the Piwik Android SDK's TrackMe (not served by the registry): the query
// parameters of one hit.
package org.piwik.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackMe {
    final Map<String, String> params = new LinkedHashMap<>();

    public TrackMe() {
    }

    TrackMe(TrackMe base) {
        params.putAll(base.params);
    }

    public TrackMe set(QueryParams param, int value) {
        return set(param.key, String.valueOf(value));
    }

    public synchronized TrackMe set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }
}
