package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The tests' wait for background work (HTTP clients, Glide, Ion) that calls back on the paused main looper. */
public final class MainLooper {
    private MainLooper() {
    }

    /** Idles the main looper until the condition holds or about 10 s pass; tells whether it holds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }
}
