// Stand-in for loper7's TitleBar: a bar with a back icon, a title and a right-hand menu text;
// TitleBar.getConfig() holds the defaults that bars created afterwards start from.
package com.loper7.layout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    public interface OnBackListener {
        void onBackClick();
    }

    public interface OnMenuListener {
        void onMenuClick();
    }

    /**
     * Defaults for bars created later; sizes are kept in px, converted with the Context passed.
     * The stand-in always draws the centred, plain (not bold), borderless bar without ripples:
     * the setters for those options only return the config.
     */
    public static class Config {
        float titleTextSizePx = -1f;
        int titleTextColor = Color.parseColor("#333333");
        float menuTextSizePx = -1f;
        int menuTextColor = Color.parseColor("#666666");
        int paddingPx = -1;
        TextUtils.TruncateAt titleEllipsize = TextUtils.TruncateAt.END;
        int backgroundColor = Color.WHITE;

        public Config setTitleTextSize(Context context, int sp) {
            titleTextSizePx = sp(context, sp);
            return this;
        }

        public Config setTitleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Config setMenuTextSize(Context context, int sp) {
            menuTextSizePx = sp(context, sp);
            return this;
        }

        public Config setMenuTextColor(int color) {
            menuTextColor = color;
            return this;
        }

        public Config setPadding(Context context, int dp) {
            paddingPx = Math.round(dp(context, dp));
            return this;
        }

        public Config setCenterTitle(boolean center) {
            return this;
        }

        public Config setUseRipple(boolean ripple) {
            return this;
        }

        public Config setTitleTextBold(boolean bold) {
            return this;
        }

        public Config setTitleEllipsize(TextUtils.TruncateAt where) {
            titleEllipsize = where;
            return this;
        }

        public Config setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Config setBorderColor(int color) {
            return this;
        }

        public Config setShowBorder(boolean show) {
            return this;
        }

        public Config setBorderWidth(Context context, float dp) {
            return this;
        }
    }

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    private final ImageView backView;
    private final TextView titleView;
    private final TextView menuView;
    private OnBackListener onBackListener;
    private OnMenuListener onMenuListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Config c = CONFIG;
        int padding = c.paddingPx >= 0 ? c.paddingPx : Math.round(dp(context, 16));
        setMinimumHeight(Math.round(dp(context, 48)));
        setBackgroundColor(c.backgroundColor);

        backView = new ImageView(context);
        backView.setImageDrawable(new BackArrowDrawable(Math.round(dp(context, 24)), c.titleTextColor));
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setPadding(padding, 0, padding, 0);
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        addView(backView, backLp);

        titleView = new TextView(context);
        titleView.setTextColor(c.titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.titleTextSizePx > 0 ? c.titleTextSizePx : sp(context, 18));
        titleView.setSingleLine(true);
        titleView.setEllipsize(c.titleEllipsize);
        if (c.titleEllipsize == TextUtils.TruncateAt.MARQUEE) {
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setSelected(true);
        }
        titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int side = Math.round(dp(context, 24)) + 2 * padding;
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleLp.leftMargin = side + padding;
        titleLp.rightMargin = side + padding;
        addView(titleView, titleLp);

        menuView = new TextView(context);
        menuView.setTextColor(c.menuTextColor);
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.menuTextSizePx > 0 ? c.menuTextSizePx : sp(context, 16));
        menuView.setSingleLine(true);
        menuView.setGravity(Gravity.CENTER_VERTICAL);
        menuView.setPadding(padding, 0, padding, 0);
        LayoutParams menuLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        addView(menuView, menuLp);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackListener != null) {
                    onBackListener.onBackClick();
                } else {
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuListener != null) {
                    onMenuListener.onMenuClick();
                }
            }
        });

        if (attrs != null) {
            CharSequence title = readText(attrs, "titleText");
            if (title != null) {
                titleView.setText(title);
            }
            CharSequence menu = readText(attrs, "menuText");
            if (menu != null) {
                menuView.setText(menu);
            }
        }
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setMenuText(CharSequence text) {
        menuView.setText(text);
    }

    public CharSequence getMenuText() {
        return menuView.getText();
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getMenuView() {
        return menuView;
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        onMenuListener = listener;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Reads an app-namespace string attribute by name, as written (the layouts give literals). */
    private static CharSequence readText(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            // skip android: attributes of the same name
            if (!name.equals(attrs.getAttributeName(i)) || (attrs.getAttributeNameResource(i) >>> 24) == 0x01) {
                continue;
            }
            // A string reference comes back here as its raw attribute text, unresolved, unlike the
            // library's styled attributes, which resolve it.
            return attrs.getAttributeValue(i);
        }
        return null;
    }

    static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static float sp(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** A "<" chevron that can be tinted (callers tint the back view's drawable). */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;
        private final int baseColor;
        private ColorStateList tint;

        BackArrowDrawable(int size, int color) {
            this.size = size;
            this.baseColor = color;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            paint.setStrokeWidth(Math.max(1f, w / 12f));
            path.reset();
            path.moveTo(b.left + w * 0.62f, b.top + h * 0.2f);
            path.lineTo(b.left + w * 0.32f, b.top + h * 0.5f);
            path.lineTo(b.left + w * 0.62f, b.top + h * 0.8f);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setTintList(ColorStateList tint) {
            this.tint = tint;
            applyTint();
        }

        @Override
        public void setTintMode(PorterDuff.Mode mode) {
        }

        @Override
        protected boolean onStateChange(int[] state) {
            return applyTint();
        }

        @Override
        public boolean isStateful() {
            return tint != null && tint.isStateful();
        }

        private boolean applyTint() {
            int color = tint != null ? tint.getColorForState(getState(), tint.getDefaultColor()) : baseColor;
            if (paint.getColor() != color) {
                paint.setColor(color);
                invalidateSelf();
                return true;
            }
            return false;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }
    }
}
