package com.meltavio.widget.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

/**
 * A light view drawn by a RootView on its surface. invalidate asks the root for a new frame; it
 * does nothing while the view is not attached to a root.
 */
public class GView {
    private Root mRoot;
    private final Rect mBounds = new Rect();

    public GView(Context context) {
    }

    void attachToRoot(Root root) {
        mRoot = root;
    }

    void detachFromRoot() {
        mRoot = null;
    }

    public void invalidate() {
        if (mRoot != null) {
            mRoot.requestRender();
        }
    }

    public Rect getBounds() {
        return mBounds;
    }

    public int getWidth() {
        return mBounds.width();
    }

    public int getHeight() {
        return mBounds.height();
    }

    /**
     * changeSize tells onLayout whether the width or height differs from the last layout.
     */
    public void layout(int l, int t, int r, int b) {
        boolean changeSize = r - l != mBounds.width() || b - t != mBounds.height();
        mBounds.set(l, t, r, b);
        onLayout(changeSize, l, t, r, b);
    }

    protected void onLayout(boolean changeSize, int l, int t, int r, int b) {
    }

    protected void onDraw(@NonNull Canvas canvas) {
    }

    boolean dispatchTouchEvent(MotionEvent event) {
        return onTouch(event);
    }

    protected boolean onTouch(@NonNull MotionEvent event) {
        return false;
    }

    void destroy() {
        onDestroy();
    }

    protected void onDestroy() {
    }
}
