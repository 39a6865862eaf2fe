package com.meltavio.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view of the galleries. It reports attaching to and detaching from a window, so a pager can
 * pool its pages.
 */
public class PhotoView extends AppCompatImageView {

    public interface OnAttachedWindowListener {
        void onAttachedState(PhotoView photoView, boolean attached);
    }

    private OnAttachedWindowListener mListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnAttachedWindowListener(OnAttachedWindowListener l) {
        mListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) mListener.onAttachedState(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null) mListener.onAttachedState(this, false);
    }
}
