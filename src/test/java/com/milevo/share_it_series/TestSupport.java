/*
 * Shared helpers for the activity tests. reset returns StubServer and the static state to a known
 * start, and startSplash and splashToMain run spa through its connectivity-driven load. waitFor is
 * the polling loop the asynchronous checks rely on. Robolectric runs the main looper only when
 * told, so each helper idles it explicitly.
 */
package com.milevo.share_it_series;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.milevo.share_it_series.u.AppHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

final class TestSupport {

    /** Starts the stub server without overrides; AppHelper back to its start values. */
    static void reset() {
        // start also sets the share_it.host property that StringDecoder returns, so it must run
        // before spa builds its base URL.
        StubServer.start();
        StubServer.clearOverrides();
        for (Field field : AppHelper.class.getDeclaredFields()) {
            String name = field.getName();
            Class<?> type = field.getType();
            // Instance fields and the two page-name fields are skipped; every other static field
            // goes back to a default.
            if (!Modifier.isStatic(field.getModifiers()) || name.equals("facebookPage") || name.equals("facebookGroupPath")) {
                continue;
            }
            if (List.class.isAssignableFrom(type)) {
                // Lists are cleared in place, so the same list objects stay in the fields.
                ReflectionHelpers.<List<?>>getStaticField(field).clear();
            } else {
                // boolean becomes false and int becomes 0. Every other type becomes null,
                // including Boolean, which is why showApp reads null again after reset.
                ReflectionHelpers.setStaticField(field, type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null);
            }
        }
        // baseUrl lives on spa, not AppHelper, so it is cleared separately.
        spa.baseUrl = null;
    }

    /** Runs the main looper until cond holds; fails after 20 s. */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper is idled before each check so that tasks posted from background threads
            // run. The 20 ms park then gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /** Starts spa with a 2 s progress bar and sends it the connectivity broadcast. */
    static spa startSplash(boolean connected) {
        spa activity = Robolectric.buildActivity(spa.class).setup().get();
        ReflectionHelpers.setField(activity, "progressDelay", 20);
        Application app = RuntimeEnvironment.getApplication();
        if (!connected) {
            // Null active network info makes the device look offline to spa.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One idle lets the broadcast receiver run before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the splash screen against the stub until it starts ma; returns ma's intent. */
    static Intent splashToMain() {
        reset();
        startSplash(true);
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return main[0];
    }
}
