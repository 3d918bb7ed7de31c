/*
 * Stand-in for androidx.core's DisplayCutoutCompat (androidx.core is an AAR, not served here):
 * wraps the platform DisplayCutout.
 */
package androidx.core.view;

import android.view.DisplayCutout;

public class DisplayCutoutCompat {
    private final DisplayCutout cutout;

    DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    public int getSafeInsetLeft() {
        return cutout.getSafeInsetLeft();
    }

    public int getSafeInsetTop() {
        return cutout.getSafeInsetTop();
    }

    public int getSafeInsetRight() {
        return cutout.getSafeInsetRight();
    }

    public int getSafeInsetBottom() {
        return cutout.getSafeInsetBottom();
    }
}
