// Stand-in for the GeneratedPluginRegistrant that the Flutter tool writes (not rebuilt here).
// This build bundles no Flutter plugins, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
