/*
 * Shows a long toast with the given text.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLongTimeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
