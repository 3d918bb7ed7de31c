package com.brirator.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.android.billingclient.api.BillingClient;
import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.googlepay.util.IabTool;
import com.brirator.htmlbridge.GameStart;
import com.brirator.htmlbridge.jsbridge.SdkJsBridge;
import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game page's purchases on a device with Google Play services: the store stand-in left unpaid
 * cancels, another pay channel is not taken up here, and a purchase the test makes happen is
 * bought, consumed, verified by the backend and reported to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private GameStart game;

    @Test
    public void unpaidCancelsOtherChannelsAreLeftAndAMadePurchaseIsVerified() {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.playServicesInstalled();
            GameStart.permissionsGranted();
            game = GameStart.launch();
            SdkJsBridge page = game.bridge();
            page.sdkLoginServerSuc("s1", "Server 1", "100001", "r1", "Ann", 1, 0, 10, 0);
            // The store's product details arrive after init's goods list (in-app first, then subscriptions).
            TestSupport.await(() -> "subs".equals(IabTool.getInstance().getSkuType("brirator.game1001.vip30")));

            page.sdkPayment("g1", "gold60", "0.99", "ext1");
            assertTrue(GameStart.dialogWith("Loading…") != null);
            expect("{\"resultStatus\":false,\"gameExtra\":\"ext1\",\"code\":10700,\"des\":\"Payment was cancelled by the user!\"}");
            assertNull(GameStart.dialogWith("Loading…"));

            // The purchase the test arms is left for the next store flow: channel 103 starts none.
            BillingClient.approveNextPurchase();
            LySDKManager.getInstance().pay(game.activity, new PayOrder.PayOrderBuilder().productCode("gold60")
                    .gameOrderId("g2").gameExt("ext2").amount("0.99").currency("USD").build(), "onestore");
            assertNull(GameStart.dialogWith("Loading…"));

            page.sdkPayment("g3", "gold60", "0.99", "ext3");
            expect("{\"resultStatus\":true,\"gameExtra\":\"ext3\"}");
            assertNull(GameStart.dialogWith("Loading…"));
            assertEquals("{\"orderIds\":\"[]\"}", PreferenceUtil.getString("orderDatas"));
            BillingClient store = BillingClient.newBuilder(game.activity).build();
            assertTrue(store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());

            // A second game activity while the role is still in: its payments still answer.
            game = GameStart.launch();
            game.bridge().sdkInit();
            TestSupport.await(() -> game.lastPageUrl().startsWith("javascript:sdkInitResult"));
            game.bridge().sdkPayment("g4", "gold60", "0.99", "ext4");
            expect("{\"resultStatus\":false,\"gameExtra\":\"ext4\",\"code\":10700,\"des\":\"Payment was cancelled by the user!\"}");
        } finally {
            server.stop();
        }
    }


    private void expect(String result) {
        TestSupport.await(() -> game.lastPageUrl().equals("javascript:sdkPaymentResult('" + result + "')"));
    }
}
