/*
 * Wraps a PermissionItemView built in code in a RecyclerView holder. createViewHolder is the only
 * way to make one, and the chained setters pass a name, a description and a drawable looked up by
 * resource name on to that view.
 */
package com.brirator.core.widget.recyclerview.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.widget.recyclerview.viewitem.PermissionItemView;

public class PermissionViewHolder extends RecyclerView.ViewHolder {

    private PermissionItemView mConvertView;

    /**
     * Private so that every holder comes from createViewHolder, which guarantees that the cast to
     * PermissionItemView succeeds.
     */
    private PermissionViewHolder(View convertView) {
        super(convertView);
        mConvertView = (PermissionItemView) convertView;

    }

    public PermissionViewHolder setDes(String des) {
        mConvertView.setDesText(des);
        return this;
    }

    /**
     * The drawable is resolved from its name through ResourceUtil each time this is called, rather
     * than being passed in as a Drawable.
     */
    public PermissionViewHolder setIcon(String drawableName) {
        mConvertView.setPermissionIcon(ResourceUtil.findDrawableByName(drawableName));
        return this;
    }

    public PermissionViewHolder setName(String name) {
        mConvertView.setNameText(name);
        return this;
    }

    public static PermissionViewHolder createViewHolder(final Context context) {
        PermissionItemView itemView = new PermissionItemView(context);
        return new PermissionViewHolder(itemView);
    }
}
