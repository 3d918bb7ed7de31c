/*
 * Checks fixed mappings the app relies on: resource ids that the packaged build must keep at set
 * values, and the lookups that turn stored platform names, platform ids and server status codes
 * back into enum constants, including what an unknown code yields.
 */
package com.brirator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void packagedResourcesKeepThePinnedIds() {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for a missing name, so a renamed or dropped resource fails here
        // as well as a moved id.
        assertEquals(0x7f0b0024, context.getResources().getIdentifier("htmlbridge", "layout", context.getPackageName()));
        assertEquals(com.brirator.htmlbridge.R.id.brideg_wv, context.getResources().getIdentifier("brideg_wv", "id", context.getPackageName()));
        assertEquals(0x7f0d00bf, context.getResources().getIdentifier("tips_init_failed_nonetwork", "string", context.getPackageName()));
    }

    @Test
    public void storedPlatformNamesAndServerCodesMapBack() {
        assertSame(Platform.GP, Platform.getPlatformDefByName("gp"));
        assertSame(Platform.UNDEFINED, Platform.getPlatformDefByName("UNDEFINED"));
        assertSame(Platform.FB, Platform.getPlatformDefById(2));
        assertSame(Platform.HUAWEI, Platform.getPlatformDefById(5));
        assertSame(LoginStatus.FAIL_NORESPONE, LoginStatus.fromStatusCode(10402));
        // An unknown status code maps to LoginStatus.NULL instead of throwing.
        assertSame(LoginStatus.NULL, LoginStatus.fromStatusCode(12345));
    }
}
