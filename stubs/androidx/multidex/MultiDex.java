/*
 * Stand-in for androidx.multidex, an AAR that is not served here. Android loads several dex files
 * natively from API 21, and this build runs on API 21 and above, so there is nothing to install.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
