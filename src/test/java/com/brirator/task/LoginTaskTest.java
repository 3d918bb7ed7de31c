/*
 * Walks guest and Facebook login and account binding through the event bus against the local
 * backend, checking each step on the reply it produces. A guest logs in twice, and a Facebook id
 * gets its own account. A second Facebook id is bound to the guest's account and then logs into
 * it. Binding the first Facebook id, which already owns an account, is refused.
 */
package com.brirator.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.a.b.login.AccountEvent;
import com.brirator.core.a.b.login.BindRequest;
import com.brirator.core.a.b.login.LoginEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {
    /**
     * Set at the start of the test; login reads it, so the test must set it first.
     */
    private Received received;

    @Test
    public void guestLoginsPlatformLoginAndBinds() {
        received = new Received(Duration.ZERO);
        BackendServer backend = TestSupport.startBackend();
        try {
            // First guest login on this device, asking to bind: the unbound guest gets BIND_REQ.
            EventManager.postEvent(new BindRequest.Builder(EventType.LOGIN_REQ).accountPlatform(Platform.GUEST).needBind(true).build());
            // The predicate skips other LoginEvents until the BIND_REQ one, which needBind gives a
            // guest not yet bound.
            LoginEvent first = received.take(LoginEvent.class, e -> e.getEventType() == EventType.BIND_REQ);
            assertEquals(200, first.getRes().getCode());
            assertTrue(first.isFirstJoin());
            assertTrue(first.getFirstJoinDate() > 0);
            String guest = first.getPlatformUId();

            // Without needBind, the same guest gets a plain login result with the same id and
            // first-join date, no longer marked as a first join.
            EventManager.postEvent(new BindRequest.Builder(EventType.LOGIN_REQ).accountPlatform(Platform.GUEST).build());
            LoginResultEvent second = received.take(LoginResultEvent.class);
            assertEquals(200, second.getRes().getCode());
            assertEquals(guest, second.getPlatformUId());
            assertFalse(second.isFirstJoin());
            assertEquals(first.getFirstJoinDate(), second.getFirstJoinDate());

            LoginResultEvent facebook = login("fb-200");
            assertEquals(200, facebook.getRes().getCode());
            assertEquals(Platform.FB, facebook.getAccountPlatform());
            assertEquals("fb-200", facebook.getThirdUId());
            assertNotEquals(guest, facebook.getPlatformUId());
            assertTrue(facebook.isFirstJoin());

            // Bind as LoginUiManager hands it on: the platform's authorisation with the guest's id.
            bind("fb-100", guest);
            // A successful bind answers with an AccountEvent, then a login result carrying the
            // guest's id; afterwards fb-100 logs in as the guest.
            assertEquals(200, received.take(AccountEvent.class).getRes().getCode());
            assertEquals(guest, received.take(LoginResultEvent.class).getPlatformUId());
            assertEquals(guest, login("fb-100").getPlatformUId());

            // fb-200 already owns the account made above, so binding it to the guest is refused
            // with 10400.
            bind("fb-200", guest);
            AccountEvent refused = received.take(AccountEvent.class);
            assertEquals(10400, refused.getRes().getCode());
            assertEquals(Platform.FB, refused.getAccountPlatform());
        } finally {
            backend.stop();
        }
    }

    /**
     * Posts an authorized Facebook login and returns the next LoginResultEvent taken from
     * received.
     */
    private LoginResultEvent login(String facebookUid) {
        EventManager.postEvent(authorized(EventType.LOGIN_RES, facebookUid).build());
        return received.take(LoginResultEvent.class);
    }

    /**
     * Posts without taking any reply; the caller takes the AccountEvent and the login result
     * itself.
     */
    private static void bind(String facebookUid, String platformUId) {
        EventManager.postEvent(authorized(EventType.BIND_RES, facebookUid).userPlatformId(platformUId).build());
    }

    /**
     * An AUTHORIZED result for a Facebook id, with a token built from it: fb-100 gives
     * token-fb-100.
     */
    private static PlatformLoginRequest.Builder authorized(EventType type, String facebookUid) {
        return new PlatformLoginRequest.Builder(type)
                .res(new PaymentResult(LoginStatus.AUTHORIZED.getCode(), LoginStatus.AUTHORIZED.getDes()))
                .loginPlatform(Platform.FB).platformUid(facebookUid).platformToken("token-" + facebookUid);
    }
}
