/*
 * Lays out the permission page top to bottom: a title, a scrolling list with one row per item, and
 * an OK button centred at the bottom. The title and button text come from string resources found
 * by name. The click handler for OK is supplied by the caller.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.widget.recyclerview.viewholder.PermissionViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 权限说明页：标题、权限列表(图标、名称、描述)和确定按钮
 */
public class PermissionView extends LinearLayout {

    /**
     * Called once the page has been closed.
     */
    public interface PageHideListener {
        void onPageHide();
    }

    /**
     * The items are read only here; later changes to the list do not update the view.
     */
    public PermissionView(Context context, List<Map<String, String>> items, OnClickListener onOk) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setText(ResourceUtil.findStringByName(context, "permission_dialog_title"));
        addView(title);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        // Rows keep the order of the list, and an empty list leaves an empty scroll area above the
        // button.
        for (Map<String, String> item : items) {
            // Map.get gives null for a missing icon, name or des key, and that null is passed on
            // to the holder.
            PermissionViewHolder holder = PermissionViewHolder.createViewHolder(context)
                    .setIcon(item.get("icon"))
                    .setName(item.get("name"))
                    .setDes(item.get("des"));
            list.addView(holder.itemView);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        // Height 0 with weight 1 gives the list all space left after the title and button, so the
        // button stays on screen however long the list is.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        Button ok = new Button(context);
        ok.setText(ResourceUtil.findStringByName(context, "btn_permission_ok"));
        ok.setOnClickListener(onOk);
        // Weight 0 keeps the button at its own height. The gravity line below centres it across
        // the page's width.
        addView(ok, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
        ((LayoutParams) ok.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
    }
}
