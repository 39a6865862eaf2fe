package com.meltavio.freelance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * iOS-style table cell: its children in a row, with a disclosure arrow drawn at the right edge.
 * The arrow is shown until setState turns it off; its space is added to the right padding.
 */
public class IosCellLayout extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowSize;
    private final int paddingRight;
    private boolean arrow = true;

    public IosCellLayout(Context context) {
        this(context, null);
    }

    public IosCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IosCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 6 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(0xffc7c7cc);
        paddingRight = getPaddingRight();
        showArrow(true);
    }

    /**
     * @param arrow  whether the disclosure arrow is shown
     * @param enable whether the cell takes taps
     */
    public void setState(boolean arrow, boolean enable) {
        showArrow(arrow);
        setEnabled(enable);
        setClickable(enable);
    }

    private void showArrow(boolean show) {
        arrow = show;
        // The arrow takes its own width plus a gap of the same size before the children.
        int extra = show ? (int) (arrowSize * 2) : 0;
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight + extra, getPaddingBottom());
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (arrow) {
            float x = getWidth() - paddingRight - arrowSize / 2;
            float y = getHeight() / 2f;
            canvas.drawLine(x - arrowSize / 2, y - arrowSize, x + arrowSize / 2, y, paint);
            canvas.drawLine(x + arrowSize / 2, y, x - arrowSize / 2, y + arrowSize, paint);
        }
    }
}
