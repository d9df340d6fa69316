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
import androidx.core.content.ContextCompat;

public class SuperButton extends AppCompatButton {

    private int shapeType = GradientDrawable.RECTANGLE;
    private float cornersRadius;
    private int solidColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidthPx;
    private Integer selectorNormalColor;
    private Integer selectorPressedColor;
    private Integer selectorDisableColor;
    private boolean useSelector;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            String type = raw(attrs, "sShapeType");
            if ("oval".equals(type) || "1".equals(type)) {
                shapeType = GradientDrawable.OVAL;
            }
            cornersRadius = readDimension(attrs, "sCornersRadius", 0f);
            solidColor = readColor(attrs, "sSolidColor", solidColor);
            strokeColor = readColor(attrs, "sStrokeColor", strokeColor);
            strokeWidthPx = Math.round(readDimension(attrs, "sStrokeWidth", 0f));
            if (raw(attrs, "sSelectorNormalColor") != null) {
                selectorNormalColor = readColor(attrs, "sSelectorNormalColor", Color.TRANSPARENT);
            }
            if (raw(attrs, "sSelectorPressedColor") != null) {
                selectorPressedColor = readColor(attrs, "sSelectorPressedColor", Color.TRANSPARENT);
            }
            if (raw(attrs, "sSelectorDisableColor") != null) {
                selectorDisableColor = readColor(attrs, "sSelectorDisableColor", Color.TRANSPARENT);
            }
            useSelector = "true".equals(raw(attrs, "sUseSelector"));
        }
        setGravity(Gravity.CENTER);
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
     * Builds the background from the values set so far. With any selector colour set (or
     * sUseSelector="true") it is a StateListDrawable: disabled, pressed, then normal (the
     * selector normal colour, else the solid colour); otherwise a single shape in the solid colour.
     */
    public void setUseShape() {
        int normal = selectorNormalColor != null ? selectorNormalColor : solidColor;
        boolean selector = useSelector || selectorNormalColor != null || selectorPressedColor != null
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
        d.setShape(shapeType);
        d.setColor(fill);
        if (shapeType == GradientDrawable.RECTANGLE) {
            d.setCornerRadius(cornersRadius);
        }
        if (strokeWidthPx > 0) {
            d.setStroke(strokeWidthPx, strokeColor);
        }
        return d;
    }

    // Attributes are read by name (app namespace), so no declare-styleable is needed here.
    private static int indexOf(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i)) && (attrs.getAttributeNameResource(i) >>> 24) != 0x01) {
                return i;
            }
        }
        return -1;
    }

    private static String raw(AttributeSet attrs, String name) {
        int i = indexOf(attrs, name);
        return i < 0 ? null : attrs.getAttributeValue(i);
    }

    /** The resource id of a "@..." value, else 0. */
    private static int resourceId(AttributeSet attrs, int i) {
        String value = attrs.getAttributeValue(i);
        if (value == null || !value.startsWith("@")) {
            return 0;
        }
        try {
            return attrs.getAttributeResourceValue(i, 0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private int readColor(AttributeSet attrs, String name, int fallback) {
        int i = indexOf(attrs, name);
        if (i < 0) {
            return fallback;
        }
        try {
            int resId = resourceId(attrs, i);
            if (resId != 0) {
                return ContextCompat.getColor(getContext(), resId);
            }
            return Color.parseColor(attrs.getAttributeValue(i));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private float readDimension(AttributeSet attrs, String name, float fallback) {
        int i = indexOf(attrs, name);
        if (i < 0) {
            return fallback;
        }
        int resId = resourceId(attrs, i);
        if (resId != 0) {
            try {
                return getResources().getDimension(resId);
            } catch (RuntimeException e) {
                return fallback;
            }
        }
        String value = attrs.getAttributeValue(i);
        if (value == null) {
            return fallback;
        }
        value = value.trim();
        String[][] units = {{"dip", "" + TypedValue.COMPLEX_UNIT_DIP}, {"dp", "" + TypedValue.COMPLEX_UNIT_DIP},
                {"sp", "" + TypedValue.COMPLEX_UNIT_SP}, {"px", "" + TypedValue.COMPLEX_UNIT_PX}};
        for (String[] unit : units) {
            if (value.endsWith(unit[0])) {
                try {
                    float number = Float.parseFloat(value.substring(0, value.length() - unit[0].length()));
                    return TypedValue.applyDimension(Integer.parseInt(unit[1]), number,
                            getResources().getDisplayMetrics());
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }
}
