package com.plugin.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;

/**
 * A water drop hanging from the top centre of the bounds. It grows with the pull: its tail
 * stretches down to the pulled distance and thins, and its head shrinks a little.
 */
public class WaterDropDrawable extends RefreshDrawable {
    private static final int COLOR = -13386770;
    private final int mTotalDragDistance;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    /**
     * @param totalDragDistance pixels pulled at percent 1
     */
    public WaterDropDrawable(int totalDragDistance) {
        mTotalDragDistance = totalDragDistance;
        mPaint.setColor(COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        float percent = Math.min(getPercent(), 1f);
        if (percent <= 0) return;
        Rect b = getBounds();
        float maxRadius = mTotalDragDistance / 5f;
        float headRadius = maxRadius * (1f - percent / 4f);
        float tailRadius = headRadius * (1f - percent * 0.7f);
        float cx = b.exactCenterX();
        float headY = b.top + maxRadius / 2 + headRadius;
        // The tail centre moves down to the pulled distance, but never above the head.
        float tailY = Math.max(headY, b.top + getPercent() * mTotalDragDistance - tailRadius - maxRadius / 2);

        mPath.reset();
        mPath.addCircle(cx, headY, headRadius, Path.Direction.CW);
        mPath.addCircle(cx, tailY, tailRadius, Path.Direction.CW);
        mPath.moveTo(cx - headRadius, headY);
        mPath.quadTo(cx - tailRadius, (headY + tailY) / 2, cx - tailRadius, tailY);
        mPath.lineTo(cx + tailRadius, tailY);
        mPath.quadTo(cx + tailRadius, (headY + tailY) / 2, cx + headRadius, headY);
        mPath.close();
        mPaint.setAlpha((int) (255 * percent));
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
