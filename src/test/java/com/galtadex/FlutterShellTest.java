package com.galtadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galtadex.core.BusinessEntityUtils;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.iterable.iterableapi.IterableApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Flutter shell. The test plays the Flutter host and the Dart side: it creates
 * MainActivity on the engine stand-in and drives each method channel that configureFlutterEngine binds.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterShellTest {

    @Test
    public void eachChannelAnswersTheDartSide() throws Exception {
        BusinessEntityUtils.saveCredentials("ann@example.com", "pa55word");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // No Play Store runs under Robolectric: the update manager is Play Core's own fake
        FakeAppUpdateManager updates = new FakeAppUpdateManager(controller.get());
        updates.setUpdateAvailable(2);
        updates.setClientVersionStalenessDays(1);
        Field manager = MainActivity.class.getDeclaredField("updateManagerLazy$delegate");
        manager.setAccessible(true);
        manager.set(controller.get(), kotlin.LazyKt.lazyOf(updates));
        MainActivity activity = controller.create().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        List<Object> answers = new ArrayList<>();
        List<Object> prompts = new ArrayList<>();
        new MethodChannel(messenger, "app.update.prompt.channel").setMethodCallHandler((call, result) -> prompts.add(call.arguments));
        shadowOf(Looper.getMainLooper()).idle();
        // available, but one day stale is not yet enough
        assertEquals(List.of(false), prompts);

        new MethodChannel(messenger, "flavor").invokeMethod("getFlavor", null, answers::add);
        assertEquals(List.of("production"), answers);

        List<Object> emailAnswers = new ArrayList<>();
        new MethodChannel(messenger, "iterable.diner.email.channel").invokeMethod("diner.email", "ann@example.com", emailAnswers::add);
        assertEquals("ann@example.com", IterableApi.getInstance().getEmail());
        assertTrue(IterableApi.getInstance().isRegisteredForPush());
        // the Dart side's await completes: one empty answer
        assertEquals(Collections.singletonList(null), emailAnswers);

        new MethodChannel(messenger, "app.legacy.channel").invokeMethod("pass.legacy.credential", null, answers::add);
        for (long end = System.currentTimeMillis() + 5000; answers.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject login = new JSONObject((String) answers.get(1));
        assertEquals("ann@example.com", login.getString("userName"));
        assertEquals("pa55word", login.getString("password"));

        List<Object> links = new ArrayList<>();
        new MethodChannel(messenger, "app.links.channel").setMethodCallHandler((call, result) -> links.add(call.arguments));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("galtadex://menu?beid=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/menu?beid=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://galtadex.example.com/menu?beid=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.galtadex.com/menu?beid=1")));
        assertEquals(List.of("galtadex://menu?beid=1", "https://www.galtadex.com/menu?beid=1"), links);

        // a new engine gets fresh channels; three days stale now prompts the update
        updates.setClientVersionStalenessDays(3);
        FlutterEngine engine = new FlutterEngine(activity);
        new MethodChannel(engine.getDartExecutor(), "app.update.prompt.channel").setMethodCallHandler((call, result) -> prompts.add(call.arguments));
        activity.configureFlutterEngine(engine);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, true), prompts);
    }
}
