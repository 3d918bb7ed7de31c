/*
 * Shows white, shadowed, horizontally centred text that fills its parent, and it can take itself
 * off the screen. setContentText changes the text and onDestroy removes the view from its parent.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 启动页上的加载进度文字
 */
public class LoadingView extends TextView {

    public LoadingView(Context context) {
        super(context);
        // MATCH_PARENT in both directions; with CENTER_HORIZONTAL only, the text sits at the top.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.WHITE);
        setShadowLayer(4, 0, 0, Color.BLACK);
    }

    public void setContentText(String text) {
        setText(text);
    }

    /**
     * Does nothing when the view has no parent, so calling it twice is harmless.
     */
    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
