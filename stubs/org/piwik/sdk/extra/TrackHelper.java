// Stand-in for the Piwik Android SDK's TrackHelper (not served by the registry): builders that
// turn a base TrackMe into a screen view or an event hit and hand it to a Tracker.
package org.piwik.sdk.extra;

import org.piwik.sdk.TrackMe;
import org.piwik.sdk.Tracker;

public class TrackHelper {
    private final TrackMe base;

    private TrackHelper(TrackMe base) {
        this.base = base;
    }

    public static TrackHelper track(TrackMe base) {
        return new TrackHelper(base);
    }

    public TrackHelper dimension(int id, String value) {
        base.set("dimension" + id, value);
        return this;
    }

    public Screen screen(String path) {
        return new Screen(base, path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(base, category, action);
    }

    public abstract static class BaseEvent {
        final TrackMe trackMe;

        BaseEvent(TrackMe trackMe) {
            this.trackMe = trackMe;
        }

        public void with(Tracker tracker) {
            tracker.track(trackMe);
        }
    }

    public static class Screen extends BaseEvent {
        Screen(TrackMe trackMe, String path) {
            super(trackMe.set("url", path));
        }

        public Screen title(String title) {
            trackMe.set("action_name", title);
            return this;
        }

        public Screen dimension(int id, String value) {
            trackMe.set("dimension" + id, value);
            return this;
        }
    }

    public static class EventBuilder extends BaseEvent {
        EventBuilder(TrackMe trackMe, String category, String action) {
            super(trackMe.set("e_c", category).set("e_a", action));
        }

        public EventBuilder name(String name) {
            trackMe.set("e_n", name);
            return this;
        }

        public EventBuilder path(String path) {
            trackMe.set("url", path);
            return this;
        }
    }
}
