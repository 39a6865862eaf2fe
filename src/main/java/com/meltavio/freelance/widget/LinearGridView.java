/*
 * Draws 1-pixel grey grid lines over the cells after the children are drawn. It draws a top border
 * across the padded width, a vertical line to the right of each cell that is not in the last
 * column, and a horizontal line under each cell that is not in the last row. The number of columns
 * is the view width divided by the first cell's width.
 */
package com.meltavio.freelance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LinearGridView extends ExpandGridView {
    /**
     * Stroke paint shared by every line; it is set up once in init.
     */
    Paint localPaint;

    public LinearGridView(Context context) {
        super(context);
        init(context);
    }

    public LinearGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.localPaint = new Paint();
        this.localPaint.setStyle(Paint.Style.STROKE);
        this.localPaint.setStrokeWidth(1);
        this.localPaint.setColor(0xffd3d4d5);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int cnt = this.getChildCount();
        if (cnt > 0) {
            // Only the top border is drawn; the last row keeps no bottom line, matching the
            // per-cell rule below.
            this.drawBorder(canvas, true, false);
            View firstCell = this.getChildAt(0);
            int cellWidth = firstCell.getWidth();
            // Assumes every cell is as wide as the first and ignores padding and spacing; e.g.
            // width 400 and cell width 100 give 4 columns.
            int maxColumn = this.getWidth() / cellWidth;
            int lastPos = 0;
            // True when the last row is only partly filled.
            boolean lastLine = (cnt % maxColumn) == 0 ? false : true;
            if (lastLine) {
                // lastPos counts the cells above the last row; e.g. 10 cells in 4 columns give 8,
                // and 8 cells give (2 - 1) * 4 = 4.
                lastPos = (cnt / maxColumn) * maxColumn;
            } else {
                lastPos = ((cnt / maxColumn) - 1) * maxColumn;
            }
            for (int i = 0; i < cnt; i++) {
                View cell = this.getChildAt(i);
                int currentLeft = cell.getLeft();
                int currentRight = cell.getRight();
                int currentTop = cell.getTop();
                int currentBottom = cell.getBottom();

                int childPos = i + 1;
                // childPos is 1-based, so a multiple of maxColumn marks the last column, which
                // gets no right-hand line.
                if (childPos % maxColumn != 0) {
                    canvas.drawLine(currentRight, currentTop, currentRight, currentBottom, this.localPaint);
                }
                if (childPos <= lastPos) {
                    canvas.drawLine(currentLeft, currentBottom, currentRight, currentBottom, this.localPaint);
                }
            }
        }
    }

    private void drawBorder(Canvas canvas, boolean drawTop, boolean drawBottom) {
        // Line ends sit inside the padding on all four sides.
        int pAll = getPaddingTop();
        int pBottom = this.getPaddingBottom();
        int pLeft = this.getPaddingLeft();
        int pRight = this.getPaddingRight();


        // Built from this view's own bounds plus padding.
        int left = pLeft;
        int right = this.getWidth() - pRight;
        int top = pAll;
        int bottom = this.getHeight() - pBottom;

        if (drawTop) {
            canvas.drawLine(left, top, right, top, this.localPaint);
        }
        if (drawBottom) {
            canvas.drawLine(left, bottom, right, bottom, this.localPaint);
        }
    }
}
