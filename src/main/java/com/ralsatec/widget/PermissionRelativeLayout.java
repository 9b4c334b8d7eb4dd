/*
 * Builds one cell in code and fills it on each setPermissionInfo call. The cell has a square icon
 * on the left, with the name and, below it, the description to the icon's right. The three child
 * views are made once in the constructor and kept in final fields. Each call only changes their
 * content and the cell's visibility.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.bean.PermissionInfo;
import com.ralsatec.utils.ImageLoader;
import com.ralsatec.utils.ResourceUtils;

/**
 * One cell of the permission explanation: the icon, the permission's name and what it is for.
 */
public class PermissionRelativeLayout extends RelativeLayout {
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView descView;
    private final ImageLoader imageLoader = new ImageLoader();

    public PermissionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight dp converted to pixels and truncated to an int. At density 2.0 this gives a pad of
        // 16 px and an icon of 64 px, so the icon is always four pads wide.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        int iconSize = pad * 4;
        setPadding(pad, pad, pad, pad);

        iconView = new ImageView(context);
        // Generated ids let the RIGHT_OF and BELOW rules refer to the icon and the name. descView
        // gets no id because no rule refers to it.
        iconView.setId(View.generateViewId());
        addView(iconView, new LayoutParams(iconSize, iconSize));

        nameView = new TextView(context);
        nameView.setId(View.generateViewId());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTextColor(ResourceUtils.getColorValue(context, "hu_auth_tip_title_txt_color"));
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RIGHT_OF, iconView.getId());
        nameParams.leftMargin = pad;
        addView(nameView, nameParams);

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descView.setTextColor(ResourceUtils.getColorValue(context, "hu_permission_tip_txt_color"));
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(RIGHT_OF, iconView.getId());
        // BELOW stacks the description under the name, and RIGHT_OF keeps both in the same column
        // beside the icon.
        descParams.addRule(BELOW, nameView.getId());
        descParams.leftMargin = pad;
        addView(descView, descParams);
    }

    /** Null leaves the cell empty (the odd last one of a row). */
    public void setPermissionInfo(PermissionInfo info) {
        if (info == null) {
            // INVISIBLE still takes up its space in the parent's layout, unlike GONE, so an empty
            // cell keeps its slot in the row.
            setVisibility(INVISIBLE);
            return;
        }
        // Reset on every non-null call, because a cell hidden by an earlier null call may be
        // filled again.
        setVisibility(VISIBLE);
        nameView.setText(info.getName());
        descView.setText(info.getDesc());
        imageLoader.load(iconView, info.getIcon());
    }
}
