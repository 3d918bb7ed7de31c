/*
 * Checks that EventManager holds on to subscribers and events posted before initEventListener.
 * After init, the listeners named in settings handle them once the main looper is drained. A guest
 * LOGOUT_REQ posted before init produces one LOGOUT_RES with LOGOUT_SUCCESS for Recorder, and a
 * later post is delivered straight away.
 */
package com.brirator.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirator.core.a.b.login.BindRequest;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.Platform;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventManagerTest {

    public static class Recorder {
        /**
         * Collects every PlatformLoginRequest delivered, which here is the logout response.
         */
        final List<PlatformLoginRequest> received = new ArrayList<>();

        /**
         * In MAIN thread mode, delivery for a post made off the main thread waits for the main
         * looper, which is why the test idles it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPlatformLogin(PlatformLoginRequest event) {
            received.add(event);
        }
    }

    @Test
    public void queuedSubscribersAndEventsReachTheListenersTheSettingsName() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        EventManager.register(recorder);
        // TaskManager, named in sdk_event_listeners, answers a guest logout without the server.
        EventManager.postEvent(new BindRequest.Builder(EventType.LOGOUT_REQ).accountPlatform(Platform.GUEST).build());
        // Nothing is delivered before init, even though Recorder is already registered.
        assertTrue(recorder.received.isEmpty());

        EventManager.initEventListener();
        // Drains the main-thread deliveries queued during init.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recorder.received.size());
        assertEquals(EventType.LOGOUT_RES, recorder.received.get(0).getEventType());
        assertEquals(LoginStatus.LOGOUT_SUCCESS.getCode(), recorder.received.get(0).getRes().getCode());

        EventManager.postEvent(new BindRequest.Builder(EventType.LOGOUT_REQ).accountPlatform(Platform.GUEST).build());
        // The count reaches 2 without idling because the post comes from the main thread, where
        // EventBus calls a MAIN subscriber directly.
        assertEquals(2, recorder.received.size());
    }
}
