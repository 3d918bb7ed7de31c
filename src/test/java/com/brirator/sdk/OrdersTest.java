/*
 * Checks that pay is ignored until a role is reported, and that orders come back from the backend
 * for that role. The first pay, made before onLoginServerSuc, produces no callback. The second,
 * with role r1, makes a backend order whose store purchase does not complete, so the game gets
 * onPayFail. queryHistoryOrder then lists that single order.
 */
package com.brirator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.htmlbridge.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * pay without a role does nothing; with the role an order is made at the backend (the store
 * stand-in leaves it unpaid), and queryHistoryOrder gives the role's orders from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Test
    public void payNeedsARoleAndTheRolesOrdersComeFromTheBackend() {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            GameStart game = GameStart.launch();
            // Play services are installed after launch but before pay, which needs them.
            GameStart.playServicesInstalled();
            List<String> calls = new ArrayList<>();
            LySDKManager sdk = LySDKManager.getInstance();
            sdk.init(game.activity, GameStart.recorder(calls), null);
            TestSupport.await(() -> calls.contains("onInitSuccess"));

            // There is no role yet, so nothing is recorded for g1 and the next answer belongs to
            // g2.
            sdk.pay(game.activity, order("g1"), "googlepay");
            sdk.onLoginServerSuc(new RoleInfo.Builder().platformUId("100001").serverId("s1").serverName("Server 1")
                    .roleId("r1").roleName("Ann").build());
            sdk.pay(game.activity, order("g2"), "googlepay");
            TestSupport.await(() -> calls.size() > 1);
            // calls[0] is onInitSuccess, so index 1 is the first pay answer, whose arguments start
            // with the game ext ext-g2.
            assertTrue(calls.get(1), calls.get(1).startsWith("onPayFail[ext-g2, "));

            sdk.queryHistoryOrder(game.activity);
            TestSupport.await(() -> calls.size() > 2);
            assertTrue(calls.get(2), calls.get(2).startsWith("onQueryOrderSuccess[[{platformOrderId="));
            assertTrue(calls.get(2), calls.get(2).contains("gameOrderId=g2, gameExt=ext-g2, "));
            // Splitting on the key gives one part more than its count, so 1 means a single order
            // and g1 was never made at the backend.
            assertEquals(1, calls.get(2).split("platformOrderId=").length - 1);
        } finally {
            server.stop();
        }
    }

    private static PayOrder order(String gameOrderId) {
        // The game ext is "ext-" plus the order id, for example ext-g2, so the callbacks can be
        // told apart by it.
        return new PayOrder.PayOrderBuilder().productCode("gold60").gameOrderId(gameOrderId)
                .gameExt("ext-" + gameOrderId).amount("0.99").currency("USD").build();
    }
}
