/*
 * Stand-in for androidx.core's content PermissionChecker (androidx.core is an AAR, not served here):
 * hands on to Context.checkSelfPermission.
 */
package androidx.core.content;

import android.content.Context;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
