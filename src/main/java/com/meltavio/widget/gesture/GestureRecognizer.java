/*
 * Turns raw touch events into Listener callbacks. onTouchEvent reports a gesture's start and end
 * itself, then passes the same event to a GestureDetector for taps, double taps, scrolls and
 * flings, and to a ScaleGestureDetector for pinches. The two inner listeners turn detector
 * callbacks into plain coordinates and scale factors, except for fling, which passes the
 * MotionEvents on. Each Listener return value goes back to the detector that asked for it.
 */
package com.meltavio.widget.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds touch events to a tap/scroll/fling detector and a pinch detector and reports them to one
 * Listener, together with the start (onDown) and end (onUp) of each gesture.
 */
public class GestureRecognizer {

    public interface Listener {
        boolean onSingleTapUp(float x, float y);

        boolean onDoubleTap(float x, float y);

        /**
         * dx, dy: step since the last call; totalX, totalY: distance since the gesture began.
         */
        boolean onScroll(float dx, float dy, float totalX, float totalY);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onScaleBegin(float focusX, float focusY);

        boolean onScale(float focusX, float focusY, float scale);

        void onScaleEnd();

        void onDown(float x, float y);

        void onUp();
    }

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final Listener mListener;

    public GestureRecognizer(Context context, Listener listener) {
        mListener = listener;
        MyGestureListener gestureListener = new MyGestureListener();
        // With a null handler the detector posts its tap and long-press timeouts on the calling
        // thread's looper, so the recognizer has to be built on a thread that has one, normally
        // the UI thread.
        mGestureDetector = new GestureDetector(context, gestureListener, null, true);
        mGestureDetector.setOnDoubleTapListener(gestureListener);
        mScaleDetector = new ScaleGestureDetector(context, new MyScaleListener());
    }

    public void onTouchEvent(MotionEvent event) {
        // The Listener sees onDown before the detectors get the ACTION_DOWN. It sees onUp before
        // the detectors turn that same UP into onSingleTapUp or onFling. A cancelled gesture also
        // ends with onUp.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onUp();
                break;
        }
        // Both detectors get every event, so during a pinch the Listener can get onScroll calls as
        // well as onScale calls.
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return mListener.onSingleTapUp(e.getX(), e.getY());
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mListener.onDoubleTap(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // dx is the previous position minus the current one, while totalX is the current
            // position minus the down position. For a finger moving from x=100 to 130 and then to
            // 150, the second call gets dx = -20 and totalX = 50.
            return mListener.onScroll(dx, dy, e2.getX() - e1.getX(), e2.getY() - e1.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mListener.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // If the Listener returns false here, the detector ignores the rest of that pinch.
            return mListener.onScaleBegin(detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale factor is the current finger span over the span at the previous event, not
            // over the span at the start. A span going from 200 to 220 px gives 1.1.
            return mListener.onScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mListener.onScaleEnd();
        }
    }
}
