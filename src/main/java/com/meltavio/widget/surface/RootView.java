/*
 * Hosts one content view on a SurfaceView-style base and acts as its own renderer: onDrawFrame
 * clears the stored bounds with black paint and then draws the content. Layout is deferred:
 * requestLayoutContentPane raises FLAG_NEED_LAYOUT and asks for a frame, and the next onDrawFrame
 * lays the content out to the full view size and clears the flag. A ReentrantLock, also exposed
 * through lockRenderThread and unlockRenderThread, guards the flag changes, the per-frame layout
 * and touch dispatch, so this class never lays the content out while that content is handling a
 * touch.
 */
package com.meltavio.widget.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.locks.ReentrantLock;

/**
 * surfaceView 的顶层。
 * 实现了 contentView 的放置功能
 */
public class RootView extends BaseSurfaceView implements
        BaseSurfaceView.Renderer, Root {

    // 当前是否有渲染请求
    private volatile boolean mRenderRequested = false;
    private GView mContentView;
    // 当前状态标志
    private int mFlags = FLAG_NEED_LAYOUT;

    private static final int FLAG_INITIALIZED = 1;
    /**
     * This flag starts set in mFlags, so requestLayoutContentPane returns early until the first
     * frame clears it, and that first frame lays the content out anyway.
     */
    private static final int FLAG_NEED_LAYOUT = 2;

    public RootView(Context context) {
        super(context);
        init();
    }


    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        requestLayoutContentPane();
        mBound.set(left, top, right, bottom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContentView != null) {
            mContentView.destroy();
        }
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContentView != null) {
            mContentView.attachToRoot(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mContentView != null) {
            mContentView.detachFromRoot();
        }
    }

    private void init() {
        setRenderer(this);

        // mPaint can be used here even though it is declared below, because field initializers run
        // before the constructor body.
        mFlags |= FLAG_INITIALIZED;
        mPaint.setColor(Color.BLACK);
    }

    private final ReentrantLock mRenderLock = new ReentrantLock();
    /**
     * Becomes true only after the content handles a DOWN, and only then are the rest of that
     * gesture's events forwarded.
     */
    private boolean mInDownState = false;

    @Override
    @SuppressWarnings("all")
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled()) return false;
        boolean handled = false;

        final int action = event.getAction();
        // UP and CANCEL reset the gesture but are still forwarded, while other events that follow
        // an unhandled DOWN are dropped. For example, a handled DOWN lets the next MOVE through,
        // and the UP is forwarded and clears the state; after an unhandled DOWN, a MOVE returns
        // false without being dispatched.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mInDownState = false;
        } else if (!mInDownState && action != MotionEvent.ACTION_DOWN) {
            return handled;
        }
        // 加锁
        mRenderLock.lock();
        try {
            if (mContentView != null && mContentView.dispatchTouchEvent(event)) {
                handled = true;
            }
            if (action == MotionEvent.ACTION_DOWN && handled) {//若一个事件序列中的DOWN被处理
                mInDownState = true;//则后面的事件都应该被接管
            }
        } finally {
            mRenderLock.unlock();
        }
        return handled;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onDrawFrame(Canvas canvas) {
        // The flag is cleared before drawing, so a requestRender made during this frame schedules
        // another frame instead of being swallowed.
        mRenderRequested = false;
        mRenderLock.lock();
        try {
            if ((mFlags & FLAG_NEED_LAYOUT) != 0) {
                layoutContentPane();
            }
        } finally {
            mRenderLock.unlock();
        }
        // Fills the whole bounds every frame, which wipes the previous frame before the content
        // paints over it.
        canvas.drawRect(mBound, mPaint);
        if (mContentView != null) {
            //绘制 contentView
            mContentView.onDraw(canvas);
        }
    }

    /**
     * 放置内Content视图 显示真正的内容
     *
     * @param content
     */
    public void setContentPane(GView content) {
        // Passing the same instance does nothing, and passing null only detaches the current
        // content without requesting layout.
        if (mContentView != content) {
            if (mContentView != null) {
                mContentView.detachFromRoot();
            }
            mContentView = content;
            if (content != null) {
                content.attachToRoot(this);
                requestLayoutContentPane();
            }
        }
    }

    /**
     * 将ContentView放置在正确的位置上
     */
    private void layoutContentPane() {
        // The flag is cleared even when the size is zero and no layout happens, so layout waits
        // for the next request, such as the one onLayout makes.
        mFlags &= ~FLAG_NEED_LAYOUT;

        int w = getWidth();
        int h = getHeight();

        if (mContentView != null && w != 0 && h != 0) {
            mContentView.layout(0, 0, w, h);
        }
    }

    /**
     * 提交请求绘制
     * 由于父类的请求绘制是异步的，因此为了保证多次调用requestRender
     * 只会提交一次渲染，因此这里需要一个标志
     */
    @Override
    public void requestRender() {
        // Repeated requests made between frames collapse into one, and onDrawFrame resets the
        // flag.
        if (!mRenderRequested) {
            mRenderRequested = true;
            super.requestRender();
        }
    }

    @Override
    public void requestLayoutContentPane() {
        // The lock is reentrant, so a thread that already holds it through lockRenderThread can
        // call this without deadlocking.
        lockRenderThread();//渲染线程加锁
        try {
            // Returns early when a layout is already pending, so several calls before the next
            // frame cost only one render request.
            if (mContentView == null
                    || (mFlags & FLAG_NEED_LAYOUT) != 0) return;

            //没有初始化完成的话，不允许渲染
            if ((mFlags & FLAG_INITIALIZED) == 0) return;

            mFlags |= FLAG_NEED_LAYOUT;
            requestRender();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlockRenderThread();
        }
    }

    /**
     * 渲染线程加锁
     */
    public void lockRenderThread() {
        mRenderLock.lock();
    }

    public void unlockRenderThread() {
        mRenderLock.unlock();
    }

    private Paint mPaint = new Paint();
    private Rect mBound = new Rect();
}
