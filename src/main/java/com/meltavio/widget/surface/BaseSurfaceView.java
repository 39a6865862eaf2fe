/*
 * Drawing runs on a HandlerThread that is started in the constructor. Callers post draw requests
 * to it, and surfaceChanged posts a resize followed by a redraw. mSurfaceLock is held for a whole
 * frame, so surfaceDestroyed on the UI thread waits until the frame being drawn has been posted
 * before the surface goes away. onDestroy must be called to end the thread.
 */
package com.meltavio.widget.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView that draws through a Renderer on its own render thread. requestRender only queues a
 * frame, so it returns before the frame is drawn; frames queued while there is no surface are
 * dropped without calling the renderer.
 */
public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface Renderer {
        void onSurfaceChanged(int width, int height);

        void onDrawFrame(Canvas canvas);
    }

    private Renderer mRenderer;
    private HandlerThread mRenderThread;
    private Handler mRenderHandler;
    private volatile boolean mHasSurface;
    /**
     * Guards mHasSurface together with the lock, draw and post of the canvas in drawFrame.
     */
    private final Object mSurfaceLock = new Object();

    private final Runnable mDrawFrame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };

    public BaseSurfaceView(Context context) {
        super(context);
        init();
    }

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        mRenderThread = new HandlerThread("BaseSurfaceView");
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper());
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public void requestRender() {
        // Each call queues its own message, so several calls before the thread runs draw several
        // frames, not one.
        mRenderHandler.post(mDrawFrame);
    }

    /**
     * Stops the render thread; frames queued after this are never drawn.
     */
    public void onDestroy() {
        mRenderThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        // Resizing and redrawing run in one message on the render thread, so the renderer always
        // has the new size before its next frame is drawn.
        mRenderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRenderer != null) {
                    mRenderer.onSurfaceChanged(width, height);
                }
                drawFrame();
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (mSurfaceLock) {
            mHasSurface = false;
        }
    }

    private void drawFrame() {
        synchronized (mSurfaceLock) {
            if (!mHasSurface || mRenderer == null) return;
            SurfaceHolder holder = getHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null when the surface is not ready; the frame is then skipped.
            if (canvas == null) return;
            try {
                mRenderer.onDrawFrame(canvas);
            } finally {
                // Posting in finally makes sure the canvas is released even if the renderer
                // throws, so the next lockCanvas is not blocked.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
