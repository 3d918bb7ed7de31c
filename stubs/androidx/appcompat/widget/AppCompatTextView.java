/*
 * Stand-in for androidx.appcompat's AppCompatTextView (appcompat is an AAR, not served here): the
 * platform TextView, which does all that its subclasses here use.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.TextView;

public class AppCompatTextView extends TextView {
    public AppCompatTextView(Context context) {
        super(context);
    }
}
