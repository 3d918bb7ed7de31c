/*
 * Gives every caller one shared LinkMovementMethod instance, so link clicks in text views work.
 */
package com.brirator.core.widget.view;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * 让HtmlTextView中的可点击标签响应点击
 */
public class LyLinkMovementMethod extends LinkMovementMethod {
    private static LyLinkMovementMethod instance;

    /**
     * The instance is made on first call and then returned to each later caller.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LyLinkMovementMethod();
        }
        return instance;
    }
}
