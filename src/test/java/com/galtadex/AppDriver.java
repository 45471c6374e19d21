package com.galtadex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtadex.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric the way the device would: the main looper, the intent services
 * the app starts (each on its own worker thread, as IntentService does) and the activities it
 * opens, against the stand-in server started in-process.
 */
public final class AppDriver {

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private AppDriver() {
    }

    /** Starts a fresh stand-in server and points the app's hosts at it (the galtadex.server setting). */
    public static void startServer() throws Exception {
        System.setProperty("galtadex.server", StandInServer.start(0));
    }

    /** Runs the app for about the given time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the app until done holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Runs the app until it opens an activity of the given class (at most maxMillis) and returns
     * it created and resumed, or null if the app never opened one.
     */
    public static <T extends Activity> T waitFor(Class<T> activityClass, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            step();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activityClass.getName().equals(next.getComponent().getClassName())) {
                    return start(activityClass, next);
                }
            }
        }
        return null;
    }

    /** Creates and resumes an activity for the intent, as the system does on startActivity. */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.put(controller.get(), controller);
        step();
        return controller.get();
    }

    /** Runs the app until the text shows under root (at most maxMillis); false if it never does. */
    public static boolean waitForText(View root, String text, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            if (find(root, text) != null) {
                return true;
            }
            step();
        }
        return false;
    }

    /** Launches the app from its launcher activity, as the launcher does. */
    public static void launch() {
        start(com.galtadex.activity.SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Brings an activity back to the front after the one above it finished (onPause, onResume). */
    public static void returnTo(Activity activity) {
        controllers.get(activity).pause().resume();
        run(300);
    }

    /** Sends the app to the background: every screen of this test's app stops, as when the user leaves it. */
    public static void leaveApp() {
        for (ActivityController<?> controller : controllers.values()) {
            if (controller.get().getApplication() == RuntimeEnvironment.getApplication()) {
                controller.pause().stop();
            }
        }
        run(300);
    }

    /** Brings the app back from the background to the given screen (onRestart, onStart, onResume). */
    public static void comeBack(Activity activity) {
        controllers.get(activity).restart().resume();
        run(300);
    }

    /** Hands a finished activity's result to the activity that started it for a result. */
    public static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        run(300);
    }

    /** Taps the shown view whose text contains the given text, or its nearest clickable parent. */
    public static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + visibleTexts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    public static void tap(View view) {
        view.performClick();
        run(300);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Launches the app and follows it to the home screen. */
    public static <T extends Activity> T launchTo(Class<T> homeClass) {
        launch();
        return waitFor(homeClass, 20000);
    }

    /**
     * Launches the app to the home screen and taps an entry of its drawer (opened without the
     * slide, which does not settle here; the list is scrolled to its last entries).
     */
    public static com.galtadex.activity.HomeDrawerPhoneActivity openFromDrawer(String entry) {
        com.galtadex.activity.HomeDrawerPhoneActivity home = launchTo(com.galtadex.activity.HomeDrawerPhoneActivity.class);
        if (home == null) {
            throw new AssertionError("the app did not reach the home screen");
        }
        ((androidx.drawerlayout.widget.DrawerLayout) home.findViewById(com.galtadex.R.id.drawerLayout)).openDrawer(android.view.Gravity.START, false);
        androidx.recyclerview.widget.RecyclerView entries = home.findViewById(com.galtadex.R.id.drawerView).findViewById(com.galtadex.R.id.recyclerView);
        entries.scrollToPosition(entries.getAdapter().getItemCount() - 1);
        run(300);
        tapText(home.findViewById(com.galtadex.R.id.drawerView), entry);
        return home;
    }

    /** The notification scheduler keeps the alarm service of the app that first used it; each test's app is new. */
    public static void freshNotificationScheduler() throws Exception {
        java.lang.reflect.Field instance = com.galtadex.push.local.NotificationScheduler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The texts of all shown text views under the given view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startIntentService(service);
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void startIntentService(final Intent intent) {
        try {
            Class<?> started = Class.forName(intent.getComponent().getClassName());
            if (!IntentService.class.isAssignableFrom(started)) {
                return; // a library's own service, such as Firebase sessions' lifecycle service
            }
            Class<? extends IntentService> serviceClass = started.asSubclass(IntentService.class);
            final IntentService service = Robolectric.buildIntentService(serviceClass, intent).create().get();
            final Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            new Thread(() -> {
                try {
                    onHandleIntent.invoke(service, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + intent, e);
        }
    }
}
