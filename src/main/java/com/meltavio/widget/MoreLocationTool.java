/*
 * Vertical index strip built from child TextViews. initSource adds one equally weighted, white,
 * centered row per entry and shows the strip only for two or more entries. onLayout derives the
 * row height. Touch handling turns the finger's vertical position into a row, reports that row's
 * text to the listener when it changes, and clears the selection on release. The strip consumes
 * the gesture itself, so its rows never receive touches.
 */
package com.meltavio.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.widget.face.LocationTool;

import java.util.List;

/**
 * 功能：快速定位,竖向定位
 */
public class MoreLocationTool extends LinearLayoutCompat implements LocationTool {

    /**
     * Placeholder until a layout sets the real row height.
     */
    float mSingleHeight = 10;
    /**
     * Holds the list passed to initSource, not a copy; row lookups index into it directly.
     */
    List<String> mSource;

    LocationTool.OnLocationChangeListener mListener;

    static final int INVALID_POINTER = -1;
    /**
     * Pointer followed during a gesture; it is reset to INVALID_POINTER when the gesture ends.
     */
    int mActivePointerId = INVALID_POINTER;

    /**
     * Row last reported, or -1 between gestures, so a row is reported again only after the finger
     * leaves it.
     */
    int mIndex = -1;

    public MoreLocationTool(Context context) {
        super(context);
        init();
    }


    public MoreLocationTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreLocationTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void initSource(List<String> source) {
        mSource = source;
        if (mSource != null && mSource.size() > 1) {
            setVisibility(VISIBLE);
            // Clears rows left by an earlier call, so repeated calls do not stack entries.
            removeAllViews();
            for (String str : source) {
                TextView text = new TextView(getContext());
                // Zero height with weight 1 gives every row an equal share of the strip's height.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                text.setLayoutParams(params);
                text.setText(str);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                addView(text);
            }
        } else {
            // A null, empty or single-entry list hides the strip.
            setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Also when only the entries changed. Inner height over entry count, not truncated: 300 px
        // and 26 entries give about 11.5, as the weighted rows are.
        if (mSource != null) {
            mSingleHeight = (float) (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / mSource.size();
        }
    }

    @Override
    public void setOnLocationChangeListener(OnLocationChangeListener l) {
        mListener = l;
    }

    /**
     * Returns true for every action, so this view keeps the rest of each gesture and its TextViews
     * get none of it.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // At the start of a gesture the id is INVALID_POINTER, so no index is found and
                // the first pointer is adopted.
                int index = event.findPointerIndex(mActivePointerId);
                if (index == -1) {
                    index = 0;
                    mActivePointerId = event.getPointerId(index);
                }
                // The value is the vertical position, despite the name x, and it selects the row.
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
            // Lifting the last finger or cancelling ends the selection, and the listener is told
            // to clear it.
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
        // Needs a non-empty mSource. The rows start below the top padding. Clamps the row to the
        // list and notifies only on a change.
        int index = (int) ((x - getPaddingTop()) / mSingleHeight);
        if (index < 0) {
            index = 0;
        }
        if (index >= mSource.size()) {
            index = mSource.size() - 1;
        }
        if (index != mIndex) {
            mIndex = index;
            if (mListener != null)
                mListener.locationChanged(mSource.get(mIndex));
        }
    }

    /**
     * When the followed finger lifts during multi-touch, tracking moves to whichever of pointer
     * indices 0 and 1 is not lifting.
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
        setVisibility(GONE);
        setOrientation(VERTICAL);
    }
}
