package com.brirator.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.PurchaseRecord;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.payment.PaymentRequest;
import com.brirator.googlepay.util.IabTool;
import com.brirator.htmlbridge.GameStart;
import com.brirator.htmlbridge.webview.HtmlBridgeActivity;
import com.brirator.sdk.LySDKManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Two game-activity starts in one process. On the first, a subscription is bought, and the
 * network drops after a gold order is made: the purchase is kept unverified and the game told of
 * the failed notify. On the next start it is re-sent, verified and dropped, with no second report,
 * and the subscription's purchase history goes through checkSubcript to the verified orders.
 */
@RunWith(RobolectricTestRunner.class)
public class NextStartTest {
    private static final long DAY = 24L * 3600 * 1000;
    private final List<String> calls = new ArrayList<>();
    private ServerSocket relay;
    private boolean dropOnOrder;
    private ActivityController<HtmlBridgeActivity> game;

    @Test
    public void unverifiedPurchaseIsResentOnceAndSubscriptionHistoryIsVerified() throws IOException {
        // The backend behind a relay on the settings' port, so the network can drop and come back
        // while the backend keeps its orders.
        BackendServer server = BackendServer.start(TestSupport.PORT + 1, "briraTorKey-local", 1001);
        try {
            relayUp();
            GameStart.playServicesInstalled();
            GameStart.permissionsGranted();
            EventManager.register(this);
            start();
            BillingClient.approveNextPurchase();
            pay("vip30", "s1");
            TestSupport.await(() -> calls.contains("onPaySuccess[s1]"));

            dropOnOrder = true;
            BillingClient.approveNextPurchase();
            pay("gold60", "g1");
            TestSupport.await(() -> calls.size() == 2);
            assertEquals("onPayFail[g1, 10400, Notify server failed!]", calls.get(1));
            assertTrue(PreferenceUtil.getString("orderDatas").contains("GPA."));

            relayUp();
            game.pause().stop().destroy();
            int[] subscriptions = {0};
            LySDKManager.getInstance().setVerifiedSubsOrderUpdateListener(() -> subscriptions[0] = checked().size());
            start();
            TestSupport.await(() -> PreferenceUtil.getString("orderDatas").equals("{\"orderIds\":\"[]\"}")
                    && subscriptions[0] > 0);
            assertEquals(2, calls.size());
            for (PurchaseRecord record : checked()) {
                assertEquals("vip30", record.getProductCode());
            }
        } finally {
            relay.close();
            server.stop();
        }
    }

    /** The network drops once the backend has made the order, before the store purchase. */
    @Subscribe
    public void onOrderCreated(PaymentRequest request) throws IOException {
        if (dropOnOrder) {
            relay.close();
        }
    }

    /** The verified orders that checkSubcript gave: they run 30 days (a verified purchase runs 3). */
    private static List<PurchaseRecord> checked() {
        List<PurchaseRecord> checked = new ArrayList<>();
        for (PurchaseRecord record : LySDKManager.getInstance().getVerifiedSubsOrders()) {
            if (record.getExpiryTime() > System.currentTimeMillis() + 29 * DAY) {
                checked.add(record);
            }
        }
        return checked;
    }

    /** The game activity as the launcher starts it, the game's callback, its role, the store's products. */
    private void start() {
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        game = Robolectric.buildActivity(HtmlBridgeActivity.class, next).setup();
        int before = calls.size();
        LySDKManager.getInstance().init(game.get(), GameStart.recorder(calls), null);
        TestSupport.await(() -> calls.size() > before);
        calls.remove(before); // onInitSuccess
        LySDKManager.getInstance().onLoginServerSuc(new RoleInfo.Builder().platformUId("100001").serverId("s1")
                .serverName("Server 1").roleId("r1").roleName("Ann").build());
        TestSupport.await(() -> "subs".equals(IabTool.getInstance().getSkuType("brirator.game1001.vip30")));
    }

    private void pay(String productCode, String gameExt) {
        LySDKManager.getInstance().pay(game.get(), new PayOrder.PayOrderBuilder().productCode(productCode)
                .gameOrderId(gameExt).gameExt(gameExt).build(), "googlepay");
    }

    private void relayUp() throws IOException {
        relay = new ServerSocket();
        relay.setReuseAddress(true);
        relay.bind(new InetSocketAddress("127.0.0.1", TestSupport.PORT));
        ServerSocket listening = relay;
        new Thread(() -> {
            try {
                while (true) {
                    Socket in = listening.accept();
                    Socket out = new Socket("127.0.0.1", TestSupport.PORT + 1);
                    pipe(in, out);
                    pipe(out, in);
                }
            } catch (IOException closed) {
                // The relay is down.
            }
        }).start();
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                in.transferTo(out);
            } catch (IOException e) {
                // One side closed.
            }
        }).start();
    }
}
