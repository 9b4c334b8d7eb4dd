/*
 * A TextView whose background is a state list of two rounded GradientDrawables, one for the
 * pressed state and one for all other states. The constructor sets its defaults from named colour
 * resources. Each setter stores its value and then rebuilds the whole background through
 * applyStyle, so the fields are the only record of the style.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsatec.utils.ResourceUtils;

/**
 * A text button on a rounded, stroked background that darkens while pressed. Each setter redraws
 * the background (applyStyle).
 */
public class FancyButton extends TextView {
    private int radius;
    private int borderWidth;
    private int borderColor;
    private int backgroundColor;
    private int focusBackgroundColor;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Four dp converted to pixels and truncated, for example density 2.75 gives 11; setRadius
        // takes pixels, not dp.
        radius = (int) (4 * density);
        backgroundColor = ResourceUtils.getColorValue(context, "hu_protocol_border_color");
        // The border starts with the fill colour, and borderWidth starts at 0, so no stroke is
        // drawn until setBorderWidth gives a positive width.
        borderColor = backgroundColor;
        focusBackgroundColor = ResourceUtils.getColorValue(context, "hu_protocol_pressed_color");
        setClickable(true);
        setGravity(Gravity.CENTER);
        setTextColor(ResourceUtils.getColorValue(context, "hu_protocol_bg_color"));
        applyStyle();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        applyStyle();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        applyStyle();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyStyle();
    }

    /**
     * Without this override, the inherited setBackgroundColor would swap in a flat colour and drop
     * the corners and the pressed state.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        applyStyle();
    }

    /** The colour while pressed. */
    public void setFocusBackgroundColor(int color) {
        this.focusBackgroundColor = color;
        applyStyle();
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    public void applyStyle() {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first entry that matches and an empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor));
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(color);
        // A width of zero or less leaves the shape with no border at all.
        if (borderWidth > 0) {
            d.setStroke(borderWidth, borderColor);
        }
        return d;
    }
}
