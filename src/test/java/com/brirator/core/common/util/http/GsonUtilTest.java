/*
 * Serializes a signed TaskBase reply through GsonUtil before each test and checks the fields the
 * serializer adds, a timestamp and a sign, then that deserializing verifies that sign. AppUtil is
 * initialised before serializing, and both tests work on the same JSON text.
 */
package com.brirator.core.common.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.HashUtil;
import com.brirator.task.order.TaskBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GsonUtilTest {
    private String json;

    @Before
    public void signAReply() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        TaskBase reply = new TaskBase(new PaymentResult(200, "ok"));
        reply.setExtArgs("x");
        json = GsonUtil.getInstance().toJson(reply);
    }

    @Test
    public void signIsTheMd5OfSortedValuesTimestampAndKey() {
        JsonObject signed = JsonParser.parseString(json).getAsJsonObject();
        long timestamp = signed.get("timestamp").getAsLong();
        assertTrue(timestamp > 0);
        // The sign is the MD5 of the fields sorted by name as name=json-value pairs joined by &,
        // followed by the timestamp and then the key string; here extArgs sorts before res.
        assertEquals(HashUtil.md5Hex("extArgs=\"x\"&res={\"code\":200,\"msg\":\"ok\"}" + timestamp + "briraTorKey-local"),
                signed.get("sign").getAsString());
    }

    @Test
    public void onlyAnUnchangedReplyWithItsOwnSignIsVerified() {
        String sign = JsonParser.parseString(json).getAsJsonObject().get("sign").getAsString();
        assertTrue(GsonUtil.getInstance().fromJson(json, TaskBase.class).isVerified());
        // Changing only the case of one value breaks verification, and so does a well-formed MD5
        // that is not the reply's own sign.
        assertFalse(GsonUtil.getInstance().fromJson(json.replace("\"ok\"", "\"OK\""), TaskBase.class).isVerified());
        assertFalse(GsonUtil.getInstance().fromJson(json.replace(sign, HashUtil.md5Hex("other")), TaskBase.class).isVerified());
    }
}
