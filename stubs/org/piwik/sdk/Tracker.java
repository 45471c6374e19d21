// Stand-in for the Piwik Android SDK's Tracker (not served by the registry): a small working
// replacement. Hits wait in a queue and dispatch() sends each as an HTTP GET to the tracker URL
// on a background thread; hits that fail to send stay queued for the next dispatch.
package org.piwik.sdk;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tracker {
    private final TrackerConfig config;
    private final String appUrl;
    private final List<String> queue = new ArrayList<>();
    private String userId;
    private String visitorId = makeRandomVisitorId();

    Tracker(TrackerConfig config, String appUrl) {
        this.config = config;
        this.appUrl = appUrl;
    }

    public static String makeRandomVisitorId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    public synchronized Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public synchronized Tracker setVisitorId(String visitorId) {
        this.visitorId = visitorId;
        return this;
    }

    public synchronized Tracker track(TrackMe trackMe) {
        TrackMe hit = new TrackMe(trackMe);
        String url = hit.params.get("url");
        if (url == null || !url.contains("://")) {
            hit.set("url", appUrl + "/" + (url == null ? "" : url.replaceFirst("^/", "")));
        }
        hit.set("idsite", String.valueOf(config.siteId)).set("rec", "1").set("_id", visitorId).set("uid", userId);
        Uri.Builder builder = Uri.parse(config.apiUrl).buildUpon();
        for (Map.Entry<String, String> param : hit.params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        queue.add(builder.build().toString());
        return this;
    }

    public void dispatch() {
        final List<String> hits;
        synchronized (this) {
            hits = new ArrayList<>(queue);
            queue.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String hit : hits) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(hit).openConnection();
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (IOException e) {
                        synchronized (Tracker.this) {
                            queue.add(hit);
                        }
                    }
                }
            }
        }).start();
    }
}
