package com.garnorio.ccpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds (loopj posts its replies there). */
public class Loops {
    public static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 20 ms, about 10 seconds, before failing.
        for (int i = 0; i < 500; i++) {
            // Replies wait on the paused main looper, so it is idled every round or the condition
            // could never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the threads that owner's code started (its own Thread subclasses), then runs the main looper. */
    public static void joinThreadsOf(Class<?> owner) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matching by name prefix also catches owner's nested and anonymous Thread subclasses;
            // each join is capped at 10 seconds.
            if (t.getClass().getName().startsWith(owner.getName())) {
                t.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
