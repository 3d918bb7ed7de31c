/*
 * Stand-in for androidx.core's ViewCompat (androidx.core is an AAR, not served here): hands the
 * insets listener on to View.setOnApplyWindowInsetsListener.
 */
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {

    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsetsCompat result = listener.onApplyWindowInsets(v, insets == null ? null : new WindowInsetsCompat(insets));
                return result == null ? null : result.toWindowInsets();
            }
        });
    }
}
