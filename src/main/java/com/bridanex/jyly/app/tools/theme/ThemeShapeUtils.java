/*
 * Builds GradientDrawable backgrounds and tints widgets in theme colors. Methods that take
 * @ColorRes ids resolve them through Theme.instance().color, so JSON overrides apply, while
 * @ColorInt parameters are used as given. Radii and stroke widths arrive in dp and are converted
 * with DisplayUtil.dip2px. Corner radii arrays hold x,y pairs for top-left, top-right,
 * bottom-right and bottom-left.
 */
package com.bridanex.jyly.app.tools.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.androidkun.xtablayout.XTabLayout;
import com.app.base.util.DisplayUtil;
import com.bridanex.jyly.app.R;

public class ThemeShapeUtils {

    /**
     * An oval fills the drawable's bounds, so it is a circle only on a square view.
     */
    public static Drawable getCircle(@ColorInt int color_) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color_);
        shape.setShape(GradientDrawable.OVAL);
        return shape;
    }

    /**
     * All eight values are equal, so every corner has the same radius.
     */
    public static Drawable getRound(Context context, int radius, @ColorInt int color_) {
        radius = DisplayUtil.dip2px(context, radius);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color_);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return shape;
    }

    public static Drawable getRightRound(Context context, int radius, @ColorRes int color) {
        radius = DisplayUtil.dip2px(context, radius);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Theme.instance().color(color));
        shape.setShape(GradientDrawable.RECTANGLE);
        // Top-left and bottom-left are 0 and the other two pairs are radius, so only the right
        // side is rounded.
        shape.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        return shape;
    }

    public static Drawable getBottomRound(Context context, int radius, @ColorRes int color) {
        radius = DisplayUtil.dip2px(context, radius);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Theme.instance().color(color));
        shape.setShape(GradientDrawable.RECTANGLE);
        // The first two pairs (top corners) are 0, so only the bottom corners are rounded.
        shape.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        return shape;
    }

    public static Drawable getTopRound(Context context, int radius, @ColorRes int color) {
        radius = DisplayUtil.dip2px(context, radius);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Theme.instance().color(color));
        shape.setShape(GradientDrawable.RECTANGLE);
        // The last two pairs (bottom corners) are 0, so only the top corners are rounded.
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return shape;
    }

    public static Drawable getStrokeRound(Context context, int radius, int stroke, @ColorInt int color) {
        radius = DisplayUtil.dip2px(context, radius);
        GradientDrawable shape = new GradientDrawable();
        // The fill is transparent, so only the outline shows; the stroke width is converted from
        // dp like the radius.
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke(DisplayUtil.dip2px(context, stroke), color);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});//左上、右上，右下，左下
        return shape;
    }

    @ColorInt
    public static int getTranColor(@ColorRes int color, float alpha) {
        // Keeps only the RGB bits of the themed color and drops its alpha; e.g. 0xFF3366CC gives
        // 51, 102, 204. An alpha of 0.3 gives (int) 76.5 = 76, and values above 1 are clamped to
        // 255.
        int red = (Theme.instance().color(color) & 0xFF0000) >> 16;
        int green = (Theme.instance().color(color) & 0x00FF00) >> 8;
        int blue = (Theme.instance().color(color) & 0x0000FF);

        int a = (int) (alpha * 255f);

        a = a > 255 ? 255 : a;
        return Color.argb(a, red, green, blue);
    }

    @ColorInt
    public static int getTranColor1(@ColorInt int color, float alpha) {

        int red = (color & 0xFF0000) >> 16;
        int green = (color & 0x00FF00) >> 8;
        int blue = (color & 0x0000FF);

        int a = (int) (alpha * 255f);

        a = a > 255 ? 255 : a;

        return Color.argb(a, red, green, blue);
    }

    /**
     * 获取渐变色背景drawable
     *
     * @param context
     * @param orientation orientation 渐变的方向
     * @param radius      圆角半径(dp)
     * @param colors      颜色数组 如：int[] colors = {Color.GREEN, Color.YELLOW, Color.RED};
     * @return
     */
    public static Drawable getGradientRound(Context context, GradientDrawable.Orientation orientation, int radius, int[] colors) {
        radius = DisplayUtil.dip2px(context, radius);
        GradientDrawable shape = new GradientDrawable();
        // The colors are spread evenly along the given orientation, first color at its start.
        shape.setColors(colors);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);//线性渐变
        shape.setOrientation(orientation);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return shape;
    }

    public static void setSwitchColor(SwitchCompat switchCompat) {//更改switch样式
        // ColorStateList uses the first state set that matches, so the checked set must come
        // before the empty set, which matches every state.
        int color = Theme.instance().color(R.color.primary);
        int offThumColor = Color.parseColor("#EBEBEB");
        int offTrackColor = Color.parseColor("#b2b2b2");
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        color,//选中滑块颜色
                        offThumColor//默认滑块颜色
                }
        ));
        // The checked track uses the primary color at 30% alpha; see getTranColor.
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        //选中轨道颜色
                        ThemeShapeUtils.getTranColor(R.color.primary, 0.3f),
                        //默认轨道颜色
                        offTrackColor
                }
        ));
    }

    /**
     * 设置ProgressBar主题颜色
     *
     * @param progressBar progressBar
     * @param color       color
     */
    public static void setProgressBarTheme(ProgressBar progressBar, int color) {
        // Expects a LayerDrawable with at least three layers; layer 0 becomes transparent, layer 2
        // takes the color, and layer 1 is left as it is.
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable backDrawable = layerDrawable.getDrawable(0);
        // SRC mode replaces the layer's pixels with the filter color, here fully transparent
        // black.
        backDrawable.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC);
        Drawable forthDrawable = layerDrawable.getDrawable(2);
        forthDrawable.setColorFilter(color,
                PorterDuff.Mode.SRC);
        //更改颜色
        progressBar.invalidate();

    }

    /**
     * 设置tableLayout颜色
     *
     * @param tabLayout
     * @param normalColor
     * @param selectedColor
     */
    public static void setTabLayoutColor(XTabLayout tabLayout, @ColorRes int normalColor, @ColorRes int selectedColor) {
        // The normal and selected text colors come from the given ids, while the indicator always
        // uses the primary color.
        tabLayout.setTabTextColors(
                Theme.instance().color(normalColor),
                Theme.instance().color(selectedColor)
        );
        tabLayout.setSelectedTabIndicatorColor(
                Theme.instance().color(R.color.primary)
        );
    }

    /**
     * 颜色int转string
     *
     * @param color
     * @return
     */
    public static String toHexEncoding(int color) {
        // Alpha is dropped and the hex digits are lowercase; e.g. 0xFF0A14FF gives "#0a14ff", with
        // red 10 padded from "a" to "0a".
        String R, G, B;
        StringBuffer sb = new StringBuffer();
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        //判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }

    public static void tintImage(ImageView view, int color) {
        // mutate keeps the tint from reaching other drawables that share the same state.
        Drawable bg = view.getDrawable().mutate();
        bg = DrawableCompat.wrap(bg);
        DrawableCompat.setTint(bg, color);
    }

    public static Drawable getHomeNewMessageBg() {
        GradientDrawable shape = new GradientDrawable();
        // The primary RGB is drawn from top to bottom at alpha 5, 48 and 96 out of 255.
        int color = Theme.instance().color(R.color.primary);
        int red = (color & 0xFF0000) >> 16;
        int green = (color & 0x00FF00) >> 8;
        int blue = (color & 0x0000FF);
        shape.setColors(new int[]{
                Color.argb(5, red, green, blue),
                Color.argb(48, red, green, blue),
                Color.argb(96, red, green, blue)
        });
        shape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Corner radius applies only to rectangles, so the oval shape sets the outline.
        shape.setCornerRadius(1000);
        shape.setShape(GradientDrawable.OVAL);
        return shape;
    }

    /**
     * 获取悬浮状态控件背景drawable
     *
     * @param context Context
     * @param color   颜色值
     */
    public static Drawable getDrag(Context context,int color) {
        // A fixed 4 dp radius on the top corners only.
        int radius = 4;
        radius = DisplayUtil.dip2px(context, radius);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0,0,0});//左上、右上，右下，左下
        return shape;
    }

}
