/*
 * Shows an image that can be panned and zoomed inside the surface view hierarchy. Touches go to a
 * GestureRecognizer, whose listener turns scroll, fling, double tap and pinch gestures into
 * PositionController calls. The controller asks the adapter, through its listener, for the image
 * rectangle at a given centre and scale, and it invalidates this view. Drawing and layout are
 * handed to the current TileAdapter. setImage replaces that adapter with a TilePicture built from
 * the URI path after destroying the previous one.
 */
package com.meltavio.widget.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.meltavio.widget.gesture.GestureRecognizer;

public class TileImageView extends GView {

    private final PositionController controller;
    private final GestureRecognizer mGestureRecognizer;
    /**
     * Returns the adapter's tile for the given rectangle, or null before any image has been set.
     */
    protected Bitmap calBitmap(Rect tRect) {
        return mAdapter != null ? mAdapter.getTile(tRect) : null;
    }

    /**
     * 切片图片适配器
     */
    public interface TileAdapter extends Picture {

        // 计算图片最终位置和尺寸
        RectF calLayout(PointF viewCenter, float scaleRatio, Rect bounds);

        // 根据当前定位信息找到对应的切片
        Bitmap getTile(Rect cropRect);

        Bitmap getTile(int left, int top, int right, int bottom);

        // 当前绘制区域的位置和尺寸
        void layout(Rect bounds);

        void draw(@NonNull Canvas canvas, Rect bounds);

        void destroy();
    }

    public interface Picture {
        int getImageWidth();

        int getImageHeight();

        int getOrientation();
    }

    private TileAdapter mAdapter;

    public TileImageView(Context context) {
        super(context);
        mGestureRecognizer = new GestureRecognizer(context,
                new MyGestureListener());
        controller = new PositionController(context, new PositionController.Listener() {

            @Override
            public RectF calLayout(PointF viewCenter, float scaleRatio) {
                // The controller gets an empty RectF while no image is set.
                return mAdapter != null ? mAdapter.calLayout(viewCenter, scaleRatio, getBounds()) : new RectF();
            }

            @Override
            public void invalidate() {
                TileImageView.this.invalidate();
            }

            @Override
            public void onPull(int offset, int edge) {

            }
        });
        // A subclass hook that runs at the end of the constructor, so an override runs before the
        // subclass's own field initializers.
        initPositionController(controller);
    }

    protected void initPositionController(PositionController controller) {

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter != null) {
            // The adapter is laid out to the current bounds on every frame, not only when the size
            // changes, and before it draws.
            mAdapter.layout(getBounds());
            mAdapter.draw(canvas, getBounds());
        }
    }

    @Override
    protected void onLayout(boolean changeSize, int l, int t, int r, int b) {
        super.onLayout(changeSize, l, t, r, b);
        // Only a size change updates the controller's view size, so moving the view without
        // resizing it leaves the controller unchanged.
        if (changeSize) {
            controller.setViewSize(getWidth(), getHeight());
            if (mAdapter != null) {
                mAdapter.layout(getBounds());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }

    @Override
    protected boolean onTouch(@NonNull MotionEvent event) {
        mGestureRecognizer.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        }
        // Every event is consumed once the recognizer has seen it.
        return true;
    }

    private class MyGestureListener implements GestureRecognizer.Listener {

        @Override
        public void onDown(float x, float y) {
            // A new touch stops any fling or scroll that is still running.
            controller.stopScrolling();
        }

        @Override
        public boolean onSingleTapUp(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            float scale = controller.getImageScale();
            // Zooms in when the image is small or at its minimum scale, and resets to the full
            // view otherwise. For example, scale 0.5 zooms to max(1.0, 0.75) = 1.0, scale 0.75
            // zooms to 1.125, and scale 2.0 resets to the full view when not at the minimum.
            if (scale <= 0.75 || controller.isAtMinimalScale()) {
                controller.zoomIn(x, y, Math.max(1.0f, scale * 1.5f));
            } else {
                controller.resetToFullView(x, y);
            }
            return false;
        }

        @Override
        public void onUp() {
        }


        @Override
        public boolean onScroll(float dx, float dy, float totalX, float totalY) {
            // onScroll() 回调中的 dx 和 dy 与控制器中的理解有差异
            // 在后者中, 图像的增量永远与 dx 和 dy 同符号, 图像的移动与手指的方向相反
            int deltaX = (int) (-dx + 0.5f);
            // Adding 0.5 and then casting truncates toward zero. So dx = -3.4 becomes 3.9 and
            // gives a delta of 3, while dx = 3.4 becomes -2.9 and gives -2.
            int deltaY = (int) (-dy + 0.5f);
            controller.scroll(deltaX, deltaY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The velocities go through the same add-0.5-and-truncate step but keep their sign,
            // unlike the scroll deltas, which are negated.
            controller.fling((int) (velocityX + 0.5f), (int) (velocityY + 0.5f));
            return false;
        }

        @Override
        public boolean onScaleBegin(float focusX, float focusY) {
            return true;
        }

        @Override
        public boolean onScale(float focusX, float focusY, float scale) {
            // Applies the recognizer's incremental scale factor around the pinch focus point.
            controller.scaleBy(scale, focusX, focusY);
            return true;
        }

        @Override
        public void onScaleEnd() {
        }
    }

    public void setImage(Uri path) {
        if (path != null) {
            // The old adapter is destroyed before it is replaced, and a null path keeps the
            // current image.
            if (mAdapter != null) {
                mAdapter.destroy();
            }
            // The new adapter's reDraw callback invalidates this view so the loaded tiles get
            // drawn.
            mAdapter = new TilePicture(path.getPath(), controller, new TilePicture.Listener() {
                @Override
                public void reDraw() {
                    TileImageView.this.invalidate();
                }
            });
            invalidate();
        }
    }
}
