/*
 * Stand-in for androidx.core's OnApplyWindowInsetsListener (androidx.core is an AAR, not served here).
 */
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
