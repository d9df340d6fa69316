// Stand-in for SuperTextView's SuperButton: a Button whose background is a shape built from
// solid/stroke/selector colours (chainable setters, applied by setUseShape()).
package com.allen.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {

    private int solidColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidthPx;
    private Integer selectorNormalColor;
    private Integer selectorPressedColor;
    private Integer selectorDisableColor;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // This stub ignores any shape attributes given in XML and starts from transparent colours,
        // unlike SuperButton, which reads them from attrs.
        setUseShape();
    }

    public SuperButton setShapeSelectorNormalColor(int color) {
        selectorNormalColor = color;
        return this;
    }

    public SuperButton setShapeSelectorPressedColor(int color) {
        selectorPressedColor = color;
        return this;
    }

    public SuperButton setShapeSelectorDisableColor(int color) {
        selectorDisableColor = color;
        return this;
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Stroke width in dp. */
    public SuperButton setShapeStrokeWidth(int dp) {
        strokeWidthPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
        return this;
    }

    /**
     * Builds the background from the values set so far. With any selector colour set it is a
     * StateListDrawable: disabled, pressed, then normal (the selector normal colour, else the
     * solid colour); otherwise a single shape in the solid colour.
     */
    public void setUseShape() {
        int normal = selectorNormalColor != null ? selectorNormalColor : solidColor;
        boolean selector = selectorNormalColor != null || selectorPressedColor != null
                || selectorDisableColor != null;
        if (!selector) {
            setBackground(shape(solidColor));
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled},
                shape(selectorDisableColor != null ? selectorDisableColor : normal));
        states.addState(new int[]{android.R.attr.state_pressed},
                shape(selectorPressedColor != null ? selectorPressedColor : normal));
        states.addState(new int[]{}, shape(normal));
        setBackground(states);
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        if (strokeWidthPx > 0) {
            d.setStroke(strokeWidthPx, strokeColor);
        }
        return d;
    }
}
