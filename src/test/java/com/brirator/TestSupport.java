package com.brirator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in backend on the port the settings name, and waiting for work
 * that arrives on the main looper from other threads.
 */
public final class TestSupport {
    public static final int PORT = 18080;

    private TestSupport() {
    }

    public static BackendServer startBackend() {
        return BackendServer.start(PORT, "briraTorKey-local", 1001);
    }

    /**
     * Runs the main looper, its clock advancing with real time, until the condition holds; fails
     * after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
