/*
 * Reads the BasicInfo singleton under Robolectric and checks both the values fixed for this build
 * (game id 1001, channel 1, package name, terminal 1) and the device values, each compared with
 * the Android API or helper that reports it.
 */
package com.brirator.core.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.brirator.core.common.util.IdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest {

    @Test
    public void gathersTheGameValuesFromResourcesAndTheDeviceValues() {
        BasicInfo info = BasicInfo.getInstance();

        assertEquals(1001, info.getGameId());
        assertEquals(1, info.getChannelId());
        assertEquals("com.brirator", info.getPackageName());
        assertEquals(Build.VERSION.RELEASE, info.getOsVersion());
        assertEquals(1, info.getTerminal());
        assertTrue(info.getScreenWidth() > 0 && info.getScreenHeight() > 0);
        assertFalse(info.getDeviceId().isEmpty());
        // The device id must equal the one IdUtil reads for the application, so both sources agree
        // on a single stored value.
        assertEquals(info.getDeviceId(), IdUtil.readUniqueId(RuntimeEnvironment.getApplication()));
        // The test environment has a network, so the reported type must be something other than
        // NONE.
        assertFalse("NONE".equals(info.getNetworkType()));
        assertEquals(Locale.getDefault().getLanguage(), info.getLanguage());
    }
}
