package com.zaldero.offline_quotes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import hotchemi.android.rate.AppRate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: starts the app as Android does and runs its main looper. */
final class AppLaunch {

    private AppLaunch() {
    }

    /** Starts the launcher activity, after dropping AppRate's instance from an earlier test's app. */
    static Main2Activity start() {
        try {
            Field singleton = AppRate.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Starts the app and taps the Home label with the given id. */
    static Fragment openCategory(int labelId) {
        Main2Activity activity = start();
        activity.findViewById(labelId).performClick();
        idle(100);
        return currentFragment(activity);
    }

    static Fragment currentFragment(Main2Activity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Advances the main looper's clock, running what falls due. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds, for Glide's loads on its own threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            idle(10);
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private static final String FAILED_LOAD = "Interstitial ad failed to load: ";

    /** Counts the interstitial load failures that the app's listeners have logged. */
    static long failedInterstitialLoads() {
        return ShadowLog.getLogsForTag("s").stream().filter(item -> item.msg.startsWith(FAILED_LOAD)).count();
    }

    /** The SDK's error message, as the start-up interstitial's failed load logged it. */
    static String adLoadError() {
        return ShadowLog.getLogsForTag("s").get(0).msg.replace(FAILED_LOAD, "");
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void tearDown() {
        Glide.tearDown();
    }
}
