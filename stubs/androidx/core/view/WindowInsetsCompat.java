/*
 * Stand-in for androidx.core's WindowInsetsCompat (androidx.core is an AAR, not served here):
 * wraps the platform WindowInsets.
 */
package androidx.core.view;

import android.view.DisplayCutout;
import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public DisplayCutoutCompat getDisplayCutout() {
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? null : new DisplayCutoutCompat(cutout);
    }

    WindowInsets toWindowInsets() {
        return insets;
    }
}
