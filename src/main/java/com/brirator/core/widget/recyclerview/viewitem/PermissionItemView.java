/*
 * Builds one permission row entirely in code: a fixed-size icon box on the left, a name line to
 * its right and a description line below the name. The constructor creates the child views once
 * and keeps references to the icon and both text views, so the three public setters only swap
 * content and never touch layout. Both text setters parse their input as HTML.
 */
package com.brirator.core.widget.recyclerview.viewitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;

public class PermissionItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView desView;

    public PermissionItemView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        final ScreenUtil screenUtil = ScreenUtil.getInstance(getContext());

        // The row fills the parent's width and its height follows its content; the background
        // drawable is fetched by name.
        LayoutParams rlRoot = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ResourceUtil.findDrawableByName("permission_bg_item"));
        setLayoutParams(rlRoot);


        // An inner container, centered vertically, holds all the children, so the RelativeLayout
        // rules among icon, name and description resolve as siblings inside it.
        RelativeLayout rlBg = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rlRootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        rlRootParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlBg.setLayoutParams(rlRootParams);
        addView(rlBg);

        RelativeLayout rlIconBg = new RelativeLayout(getContext());
        // Ids 2, 4 and 5 are plain constants that the RIGHT_OF and BELOW rules below refer to, so
        // changing one means updating those rules too.
        rlIconBg.setId(2);
        // The icon box is 160 by 96 in ScreenUtil's scaled units, wider than the 96 by 96 icon
        // centered inside it, which leaves horizontal space on both sides of the icon.
        LayoutParams rlBgParams = new LayoutParams(screenUtil.getHorizontalPX(160)
                , screenUtil.getVerticalPX(96));
        rlBgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlBgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlIconBg.setLayoutParams(rlBgParams);
        rlBg.addView(rlIconBg);

        iconView = new ImageView(getContext());
        LayoutParams rlIconParams = new LayoutParams(screenUtil.getHorizontalPX(96)
                , screenUtil.getVerticalPX(96));
        rlIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconView.setLayoutParams(rlIconParams);
        rlIconBg.addView(iconView);


        ScreenUtil.getInstance(getContext()).isLandscape(getContext());


        // 权限名称
        nameView = new TextView(getContext());
        nameView.setId(4);
        nameView.setTextColor(ResourceUtil.findColorByName("permission_name_color"));
        // The size from ScreenUtil.countTextSize is applied in raw pixels, so the system adds no
        // further sp scaling.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                , ScreenUtil.countTextSize(getContext(), 40));
        LayoutParams rlNameParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        rlNameParams.addRule(RelativeLayout.RIGHT_OF, 2);

        // The root's top padding is reused as the name's bottom margin, which sets the gap between
        // the name and the description.
        rlNameParams.setMargins(0, 0, 0, getPaddingTop());
        nameView.setLayoutParams(rlNameParams);

        rlBg.addView(nameView);


        // 权限描述
        desView = new TextView(getContext());
        desView.setClickable(false);
        desView.setId(5);
        desView.setPadding(0, 0, 0, 0);
        desView.setTextColor(ResourceUtil.findColorByName("permission_des_color"));
        desView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                , ScreenUtil.countTextSize(getContext(), 36));

        LayoutParams rlDesParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        rlDesParams.addRule(RelativeLayout.RIGHT_OF, 2);
        // Anchoring right of the icon box (id 2) and below the name (id 4) lines the description
        // up with the name's left edge.
        rlDesParams.addRule(RelativeLayout.BELOW, 4);

        desView.setLayoutParams(rlDesParams);
        rlBg.addView(desView);


    }

    /**
     * Because the text goes through Html.fromHtml, tags in the string are rendered, and characters
     * such as '<' or '&' in plain text may be read as markup.
     */
    public void setDesText(String desText) {
        desView.setText(Html.fromHtml(desText));
    }

    public void setNameText(String nameText) {
        nameView.setText(Html.fromHtml(nameText));
    }

    public void setPermissionIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }
}
