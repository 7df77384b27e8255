package com.solmerel.edc;

import android.os.SystemClock;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.base.runtime.RunDataIns;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared test plumbing: fresh process-wide singletons per test, and waiting for async results. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Robolectric gives every test a new Application; the app's static singletons must follow it. */
    public static void resetSingletons() throws Exception {
        setStatic(BaseManager.class, "liteOrm", null);
        Constructor<?> c = Class.forName("com.galnevan.library.base.runtime.RunTimeDataResource").getDeclaredConstructor();
        c.setAccessible(true);
        Field f = RunDataIns.class.getDeclaredField("dataResource");
        f.setAccessible(true);
        f.set(RunDataIns.INS, c.newInstance());
    }

    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (OkHttp answers arrive on worker threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }
}
