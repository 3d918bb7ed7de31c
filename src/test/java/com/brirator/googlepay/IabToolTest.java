/*
 * Drives the IabTool singleton through two purchase attempts for the same goods id and checks the
 * failure reasons its listener records, in order. The first attempt comes right after
 * startConnection, before the main looper has run; the second comes after the looper is idled,
 * when the store details for the id have still not been fetched.
 */
package com.brirator.googlepay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.util.AppUtil;
import com.brirator.googlepay.util.IabTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A store flow IabTool cannot start: before the store connection is up, and for goods whose store
 * details it has not got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabToolTest {
    @Test
    public void aPurchaseBeforeTheConnectionOrForUnlistedGoodsFailsWithItsReason() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // Each listener call adds one entry in call order, so the assertion checks both reasons
        // and their order.
        List<String> fails = new ArrayList<>();
        IabTool store = IabTool.getInstance();
        store.startConnection(new IabTool.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(Purchase purchase, String skuType) {
                fails.add("success");
            }

            @Override
            public void onPurchaseFail(int responseCode, String eMsg) {
                fails.add(responseCode + " " + eMsg);
            }
        }, null);
        PayInfo gold = new PayInfo.Builder().goodsId("brirator.game1001.gold60").build();
        // The main looper has not run yet, so the connection is not up and the listener gets
        // 10500.
        store.launchBillingFlow(null, gold);
        // Running the queued main-looper tasks lets the connection setup go ahead.
        shadowOf(Looper.getMainLooper()).idle();
        // The connection is up now, but this goods id was never queried, so the attempt fails with
        // 10405 instead.
        store.launchBillingFlow(null, gold);
        // toString joins the entries as "[first, second]", so a recorded "success" would also fail
        // the test.
        assertEquals("[10500 Not connected to Google Payments yet!, 10405 brirator.game1001.gold60 product does not exist!]",
                fails.toString());
    }
}
