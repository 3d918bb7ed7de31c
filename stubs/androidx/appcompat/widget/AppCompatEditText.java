/*
 * Stand-in for androidx.appcompat's AppCompatEditText (appcompat is an AAR, not served here): the
 * platform EditText, which does all that its subclasses here use.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.EditText;

public class AppCompatEditText extends EditText {
    public AppCompatEditText(Context context) {
        super(context);
    }
}
