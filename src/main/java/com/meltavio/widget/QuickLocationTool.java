/*
 * Vertical index strip that draws its entries as text itself, one fixed-height row per entry, and
 * reports which entry the finger is over. init converts the row height and font size to pixels.
 * initSource sizes the view to fit every row and shows it only for two or more entries. onDraw
 * centers each entry in its row. Touches map the vertical position to a row, report changes to the
 * listener, and clear the selection on release.
 */
package com.meltavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.widget.face.LocationTool;

import java.util.List;

/**
 * 功能：快速定位,竖向定位
 */
public class QuickLocationTool extends View implements LocationTool {
    static final int DEFAULT_FONT_SIZE = 16;
    /**
     * Row height in dp; init replaces mSingleHeight with its pixel value.
     */
    static final int LOCATION_HEIGHT = 36;
    int mSingleHeight = LOCATION_HEIGHT;
    /**
     * Distance from a row's bottom edge up to the text baseline, set in init.
     */
    int mFontOffset = 0;
    List<String> mSource;

    LocationTool.OnLocationChangeListener mListener;
    Paint paint = new Paint();
    static final int INVALID_POINTER = -1;
    int mActivePointerId = INVALID_POINTER;

    int mIndex = -1;

    public QuickLocationTool(Context context) {
        super(context);
        init();
    }


    public QuickLocationTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickLocationTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void initSource(List<String> source) {
        mSource = source;
        if (mSource != null && mSource.size() > 1) {
            setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Needs layout params to be present already, as they are once the view is inflated or
            // added to a parent. With 26 entries at 72 px per row, the height becomes 1872 px.
            params.height = mSingleHeight * mSource.size();
            // A new list may keep the old height, so it is drawn again too.
            requestLayout();
            invalidate();
        } else {
            setVisibility(GONE);
        }
    }


    @Override
    public void setOnLocationChangeListener(OnLocationChangeListener l) {
        mListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSource != null) {
            int center = getWidth() / 2;
            // Row i's baseline is its bottom edge, mSingleHeight * (i + 1), raised by mFontOffset.
            int offset = mSingleHeight;
            for (int i = 0; i < mSource.size(); ++i) {
                // Subtracting half the measured text width centers each entry horizontally.
                float x = center - paint.measureText(mSource.get(i)) / 2;
                float y = mSingleHeight * i + offset - mFontOffset;
                canvas.drawText(mSource.get(i), x, y, paint);
            }
        }
    }

    /**
     * Consumes every event, so the whole gesture stays with this view. It follows one pointer and
     * adopts the first pointer when none is tracked.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int index = event.findPointerIndex(mActivePointerId);
                if (index == -1) {
                    index = 0;
                    mActivePointerId = event.getPointerId(index);
                }
                final int x = (int) event.getY(index);
                calLocation(x);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(mActivePointerId);
                if (index == -1) {
                    index = 0;
                    mActivePointerId = event.getPointerId(index);
                }
                final int x = (int) event.getY(index);
                calLocation(x);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER;
                mIndex = -1;
                if (mListener != null)
                    mListener.locationClear();
                break;
            }
        }
        return true;
    }

    private void calLocation(int x) {
        // No padding is subtracted, so rows start at the top edge. Integer division truncates
        // toward zero: with 72 px rows, y = 80 gives row 1 and y = -10 gives 0, while y = -80
        // gives -1, which the next step clamps. Positions below the last row clamp to that row.
        int index = x / mSingleHeight;
        if (index < 0) {
            index = 0;
        }
        if (index >= mSource.size()) {
            index = mSource.size() - 1;
        }
        // Only a change of row is reported. Because mIndex returns to -1 after each gesture, the
        // first row touched in a new gesture is reported to any listener set.
        if (index != mIndex) {
            mIndex = index;
            if (mListener != null)
                mListener.locationChanged(mSource.get(mIndex));
        }
    }

    /**
     * Moves tracking to the other of the first two pointers when the tracked one lifts.
     */
    private void onSecondaryPointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointId = event.getPointerId(pointerIndex);
        if (pointId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private void init() {
        mSingleHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                LOCATION_HEIGHT, getContext().getResources().getDisplayMetrics());
        int fondSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                DEFAULT_FONT_SIZE, getContext().getResources().getDisplayMetrics());
        // On a display where 36 dp is 72 px and 16 sp is 32 px, the offset is (72 - 32) / 2 + 6 =
        // 26, which puts row 0's baseline at 46.
        mFontOffset = (mSingleHeight - fondSize) / 2 + 6;
        paint.setColor(Color.WHITE);
        paint.setTextSize(fondSize);
        paint.setAntiAlias(true);
    }
}
