// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: MaterialHeader with only the members it uses.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

// Stand-in for SmartRefreshLayout's MaterialHeader: a round spinner in the first scheme colour
// that turns while pulled and spins while refreshing, over an optional bezier wave.
public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar progress;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private boolean showBezierWave;
    private int offset;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        wavePaint.setColor(0xFF2196F3);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Spinner colour (the first colour is used). */
    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
            wavePaint.setColor(colors[0]);
            invalidate();
        }
        return this;
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        invalidate();
        return this;
    }

    /** Diameter of the spinner in dp. */
    public MaterialHeader setSize(int sizeDp) {
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
        progress.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        this.offset = offset;
        progress.setRotation(percent * 360f);
        if (showBezierWave) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBezierWave || offset <= 0) {
            return;
        }
        // a band over the visible part of the header whose lower edge bulges down in the middle
        float w = getWidth();
        float h = getHeight();
        float top = h - offset;
        wavePath.reset();
        wavePath.moveTo(0, top);
        wavePath.lineTo(w, top);
        wavePath.lineTo(w, h - offset / 2f);
        wavePath.quadTo(w / 2f, h + offset / 2f, 0, h - offset / 2f);
        wavePath.close();
        int alpha = wavePaint.getAlpha();
        wavePaint.setAlpha(0x55);
        canvas.drawPath(wavePath, wavePaint);
        wavePaint.setAlpha(alpha);
    }
}
