package com.brirator.task;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.TestSupport;
import com.brirator.core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Takes every event posted on the SDK's bus (EventBus finds the method by reflection), so that a
 * test can wait for the result events of the requests it posts.
 */
public class Received {
    private final List<Object> events = new ArrayList<>();
    private final Duration clockStep;

    /**
     * clockStep: how far the main looper's clock moves on each look, so that delayed retries run.
     */
    public Received(Duration clockStep) {
        this.clockStep = clockStep;
        EventManager.register(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Waits for the first event of the type that matches, and takes it out.
     */
    public <T> T take(Class<T> type, Predicate<T> match) {
        Object[] found = new Object[1];
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            for (Object event : events) {
                if (type.isInstance(event) && match.test(type.cast(event))) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        events.remove(found[0]);
        return type.cast(found[0]);
    }

    public <T> T take(Class<T> type) {
        return take(type, event -> true);
    }
}
