/*
 * Measures, draws and edits a star rating kept in starMark. onMeasure asks for five 20 dp stars
 * with 6 dp gaps, and onDraw splits the actual content width into five equal cells with one star
 * path each. onTouchEvent maps a touch x to a cell, and the result goes through setStarMark, so
 * clamping and redraw stay in one place.
 */
package com.bridanex.jyly.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star rating (0..5). Shows any mark, partly filling a star for fractions; once an
 * OnStarChangeListener is set, a tap or drag picks a whole mark (1..5) and reports it. Java, so
 * that Kotlin may use both starMark and setStarMark(...).
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;

    private float starMark = 0f;
    private OnStarChangeListener onStarChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int fillColor = Color.parseColor("#FFB400");
    private final int emptyColor = Color.parseColor("#E5E5E5");

    public StarBar(Context context) {
        super(context);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getStarMark() {
        return starMark;
    }

    public void setStarMark(float mark) {
        // Clamps to 0..5, e.g. 7 becomes 5 and -1 becomes 0.
        starMark = Math.max(0f, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.onStarChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int starSize = (int) (20 * density);
        int gap = (int) (6 * density);
        // At density 2 a star is 40 px and a gap 12 px, so the wanted width is 5 × 40 + 4 × 12 =
        // 248 px plus padding; resolveSize still lets an exact or limiting spec win.
        int wantWidth = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * gap;
        int wantHeight = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or when disabled, touches get the default View handling and the bar
        // only displays the mark.
        if (onStarChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = cellWidth();
            float x = event.getX() - getPaddingLeft();
            // The touched cell becomes the mark: with 250 px of content each cell is 50 px, so x =
            // 120 gives ceil(2.4) = 3. An x at or left of the start gives 0 or less and is raised
            // to 1.
            int mark = cell <= 0 ? STAR_COUNT : (int) Math.ceil(x / cell);
            mark = Math.max(1, Math.min(STAR_COUNT, mark));
            // Only a changed mark is applied and reported, so a drag within one star does not
            // repeat the callback.
            if (mark != starMark) {
                setStarMark(mark);
                onStarChangeListener.onStarChange(starMark);
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // Keeps a scrolling parent from taking over a drag that started on the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each star takes 85 % of its cell width unless the height is smaller, and the leftover
        // space is split evenly around it.
        float size = Math.min(cell * 0.85f, height);
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (height - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * cell + (cell - size) / 2f;
            buildStar(left, top, size);
            paint.setColor(emptyColor);
            canvas.drawPath(starPath, paint);
            // Fraction of star i to fill: with a mark of 3.5, stars 0 to 2 get 1, star 3 gets 0.5
            // and star 4 gets 0, which skips the fill.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0f) {
                canvas.save();
                // The clip keeps only the left part of the filled star over the grey one; save and
                // restore drop the clip before the next star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(fillColor);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        // Lowers the centre by 5 % of size. The top point then sits 0.05 size below the box top,
        // and the lowest points, at sin 234° ≈ -0.81 of the outer radius, end about 0.045 size
        // above its bottom.
        float cy = top + size / 2f + size * 0.05f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten vertices alternate between the outer and inner radius, 36° apart, starting at
            // 90° with the top point; y is subtracted because screen y grows downward.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
