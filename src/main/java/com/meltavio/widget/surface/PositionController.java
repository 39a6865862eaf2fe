/*
 * Keeps an image's placement inside a view as a Matrix plus mBound, the view-space rectangle that
 * matrix makes of the rotated image box, and moves it by drag, fling and animated zoom.
 * setImageSize and setViewSize recompute the rotated extent and the scale range, then rebuild a
 * centred full-view matrix. scroll and scaleBy post translations and scales onto that same matrix
 * and pull edges back within the slack margins. fling starts a ScrollerProxy run whose positions
 * advanceAnimation turns into scroll calls each frame, beside the ZoomIn animation, and changes
 * are reported through the listener's invalidate.
 */
package com.meltavio.widget.surface;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;

import com.meltavio.widget.scrollerproxy.ScrollerProxy;
import com.meltavio.widget.util.MathUtil;

class PositionController {
    // Constants for adjusting the zooming behaviors.
    private static final float SCALE_MAX_EXTRA = 1.0f;
    private static final float SCALE_MIN_EXTRA = 1.0f;

    /**
     * Caps the full-view scale at 1, so getMinimalScale never enlarges an image past one image
     * unit per view pixel.
     */
    private static final float SCALE_LIMIT = 1f;
    private static final float FILM_MODE_PORTRAIT_WIDTH = 1f;
    private static final float FILM_MODE_LANDSCAPE_WIDTH = 1f;
    /**
     * Fractions of the view the full-view image may fill; a portrait view keeps the height at 80
     * percent, a landscape view allows the whole view.
     */
    private static final float FILM_MODE_PORTRAIT_HEIGHT = .8f;
    private static final float FILM_MODE_LANDSCAPE_HEIGHT = 1f;

    // Animation type
    private static final int ANIM_KIND_SCROLL = 0;
    private static final int ANIM_KIND_SCALE = 1;
    private static final int ANIM_KIND_SLIDE = 2;
    private static final int ANIM_KIND_ZOOM = 3;
    private static final int ANIM_KIND_FLING = 4;

    /**
     * Durations in milliseconds indexed by the ANIM_KIND_* values; zoom runs 300 ms, and a zero
     * entry makes Animation jump straight to input 1.
     */
    private static final int ANIM_TIME[] = { 0, 0, 200, 300, 0 };
    /**
     * mAnimationStartTime holds this value while an animation is idle.
     */
    private static final long NO_ANIMATION = -1;

    /**
     * Marks that the final frame ran; the next advance calls startSnapBack and returns to
     * NO_ANIMATION.
     */
    private static final long LAST_ANIMATION = -2;

    final int BOTTOM = 0;
    final int TOP = 1;
    final int LEFT = 2;
    final int RIGHT = 3;

    /**
     * Drives fling; its positions are read back frame by frame in advanceAnimation.
     */
    private final ScrollerProxy mScroller;

    Listener mListener;
    /* ******** * other variable ** ******** */
    int mImageW;
    int mImageH;
    /**
     * Size of the axis-aligned box around the rotated image, computed in setImageSize; all scale
     * limits use these, not mImageW or mImageH.
     */
    int mDisplayW;
    int mDisplayH;
    int mRotation;
    int ZOOM_DURATION = 200;
    /**
     * Scale currently baked into matrix, kept inside mScaleMin to mScaleMax by clampScale.
     */
    float mCurrentScale;
    float mScaleMax;
    float mScaleMin;

    ZoomIn zoomIn = new ZoomIn();// 放大
    Translate translate = new Translate();// 平移
    /**
     * Unscaled rotated box at the origin; mBound is always refreshed by mapping this through
     * matrix.
     */
    RectF mImageRect = new RectF();
    /**
     * Starts at 1200 by 1200 to match the default view size until setViewSize or setImageSize
     * runs.
     */
    RectF mBound = new RectF(0, 0, 120 * 10, 120 * 10);
    private int mViewW = 120 * 10;
    private int mViewH = 120 * 10;

    /**
     * Inset in pixels by which an image edge may sit inside the view edge before scroll, scaleBy
     * and fling pull it back.
     */
    private int mSlackW = 0;// 控件误差
    private int mSlackH = 0;// 控件误差

    /* ******* animation ****** */
    Matrix matrix = new Matrix();
    /**
     * matrix accumulates every scale and translation; oldX and oldY record mBound's top-left after
     * the last calBound.
     */
    float oldX = 0;
    float oldY = 0;
    /**
     * Last scroller position, so each frame scrolls by only the change since the previous one.
     */
    private int mCurrentX;
    private int mCurrentY;

    public interface Listener {
        void invalidate();

        void onPull(int offsetX, int offsetY);
        
        RectF calLayout(PointF center,float scale);
    }

    public float getImageScale() {
        return mCurrentScale;
    }

    public PositionController(Context context, Listener listener) {
        mListener = listener;
        mScroller = ScrollerProxy.getScroller(context);
    }

    /**
     * Returns early for an unchanged size; otherwise it resets to full view, dropping any current
     * zoom and pan.
     */
    public void setViewSize(int w, int h) {
        if (w == mViewW && h == mViewH) {
            return;
        }
        this.mViewW = w;
        this.mViewH = h;
        this.mScaleMin = getMinimalScale();
        this.mScaleMax = getMaximalScale();
        mCurrentScale = mScaleMin;
        calBound();
    }

    public void setImageSize(int imageW, int imageH, int rotation) {
        this.mImageH = imageH;
        this.mImageW = imageW;
        this.mRotation = rotation;
        // Bounding box of the image rotated by mRotation degrees
        double inangle = Math.toRadians(-this.mRotation);
        double width = this.mImageW;
        double height = this.mImageH;
        double cos = Math.cos(inangle);
        double sin = Math.sin(inangle);
        // Bounding box of the image rotated by -mRotation: the larger spread of the rotated
        // corners on each axis, rounded up, so 90 degrees roughly swaps width and height.
        mDisplayW = (int) Math.ceil(Math.max(Math.abs(cos * width - sin
                * height), Math.abs(cos * width + sin * height)));
        mDisplayH = (int) Math.ceil(Math.max(Math.abs(sin * width + cos
                * height), Math.abs(sin * width - cos * height)));
        mImageRect.set(0, 0, mDisplayW, mDisplayH);
        mScaleMin = getMinimalScale();
        mScaleMax = getMaximalScale();
        // A new image always starts at the fitted scale, centred by calBound.
        mCurrentScale = mScaleMin;
        calBound();
    }
    
    /**
     * Stores the margins only; they take effect at the next scroll, scale or fling.
     */
    public void setSlack(int w, int h){
        mSlackH=h;
        mSlackW=w;
    }

    /**
     * Rebuilds matrix from scratch: scale, then centre any axis narrower than the view; a wider
     * axis keeps its edge at 0. Example: view 1000x800, scaled box 500x800 gives tx 250, ty 0.
     */
    private void calBound() {
        matrix.reset();
        matrix.postScale(mCurrentScale, mCurrentScale);
        // mBound must reflect the new scale before its size decides the centring offsets.
        calRect();
        float tx = 0, ty = 0;
        if (mBound.width() < mViewW)
            tx += (mViewW - mBound.width()) / 2f;
        if (mBound.height() < mViewH)
            ty += (mViewH - mBound.height()) / 2f;
        matrix.postTranslate(tx, ty);
        calRect();
        oldX = mBound.left;
        oldY = mBound.top;
    }

    /**
     * Per-frame pump for the fling scroller and the zoom animation; the caller must keep calling
     * it while either is running.
     */
    public void advanceAnimation() {
        boolean needInvalidate = false;
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // Scroller coordinates are the negated image offset, so a scroller X rising from
                // 100 to 130 means scroll(-30, ...), moving the image left.
                scroll(mCurrentX - newX, mCurrentY - newY);
                mCurrentX = newX;
                mCurrentY = newY;
            }
        }
        // Only the zoom result decides this redraw; scroll already invalidates on its own when it
        // moves the image.
        needInvalidate = zoomIn.advanceAnimation();

        if (needInvalidate) {
            redraw();
        }

    }

    public void stopScrolling() {
        mScroller.forceFinished(true);
    }

    /**
     * Uses the coarse 0.02 tolerance, so a scale slightly above the minimum still counts as full
     * view.
     */
    public boolean isAtMinimalScale() {
        return isAlmostEqual(mCurrentScale, mScaleMin);
    }

    public void zoomIn(float focusX, float focusY, float targetScale) {
        if (zoomIn.doAnimation(targetScale, focusX, focusY, ANIM_KIND_ZOOM)) {
            redraw();
        }
    }

    /**
     * Animates back to the fitted scale, keeping the focus point fixed during the zoom.
     */
    public void resetToFullView(float focusX, float focusY) {
        boolean needInvalidate = zoomIn.doAnimation(mScaleMin, focusX, focusY,
                ANIM_KIND_ZOOM);
        if (needInvalidate) {
            redraw();
        }
    }

    /**
     * Starts a fling whose position is -mBound.left and -mBound.top. An axis wider than the view
     * may travel from -slack to overflow plus slack; e.g. view 1000, box 1500, slack 20 gives X
     * range -20 to 520. An axis that fits pins its minimum and maximum to the start value.
     */
    public void fling(int velocityX, int velocityY) {
        calRect();
        RectF r = mBound;
        int w = mViewW;
        int h = mViewH;
        // Negated because moving the image right lowers the scroller position.
        velocityX = -velocityX;
        velocityY = -velocityY;
        int minX, minY, maxX, maxY;
        int initialX = minX = maxX = Math.round(-r.left);
        if (w < r.width()) {
            minX = -mSlackW;
            maxX = Math.round(r.width() - w+mSlackW);
        }
        int initialY = minY = maxY = Math.round(-r.top);
        if (h < r.height()) {
            minY = -mSlackH;
            maxY = Math.round(r.height() - h+mSlackH);
        }
        mCurrentX = initialX;
        mCurrentY = initialY;

        // Nothing can move when both ranges collapse, so no fling starts; the zero overscroll
        // arguments keep the run inside the range.
        if (minX != maxX || minY != maxY) {
            mScroller.fling(initialX, initialY, velocityX, velocityY, minX,
                    maxX, minY, maxY,0,0);
        }
    }

    /**
     * Moves the image first, then measures mBound and posts a second, corrective translation.
     * Returns whether a redraw was requested.
     */
    public boolean scroll(float deltaX, float deltaY) {
        if (deltaX == 0 && deltaY == 0)
            return false;
        matrix.postTranslate(deltaX, deltaY);
        calRect();
        boolean resetH = false, resetW = false;
        // An axis narrower than the view minus both margins undoes its move by translating the
        // negated delta. Otherwise a leading edge pushed past the margin is snapped back: with
        // view 1000, slack 0, moving right by 50 to left 30 posts -30 so left becomes 0.
        if (mBound.width() < mViewW - mSlackW * 2) {
            deltaX = -deltaX;
            resetW = true;
        } else if (deltaX > 0) {
            if (mBound.left >= mSlackW)
                deltaX = mSlackW - mBound.left;
            else
                deltaX = 0;
        } else if (deltaX < 0) {
            if (mBound.right < mViewW - mSlackW)
                deltaX = mViewW - mSlackW - mBound.right;
            else
                deltaX = 0;
        }
        if (mBound.height() < mViewH - mSlackH * 2) {
            deltaY = -deltaY;
            resetH = true;
        } else if (deltaY > 0) {
            if (mBound.top >= mSlackH)
                deltaY = mSlackH - mBound.top;
            else
                deltaY = 0;
        } else if (deltaY < 0) {
            if (mBound.bottom < mViewH - mSlackH)
                deltaY = mViewH - mSlackH - mBound.bottom;
            else
                deltaY = 0;
        }
        matrix.postTranslate(deltaX, deltaY);
        calRect();

        boolean needInvalidate = true;
        // The redraw is skipped only when both axes fit the view and both corrective deltas are
        // below 1e-6.
        if (resetW && Math.abs(deltaX) < 0.000001f && resetH
                && Math.abs(deltaY) < 0.000001f) {
            needInvalidate = false;
        }
        if (needInvalidate) {
            redraw();
        }

        return needInvalidate;
    }

    /**
     * Multiplies the scale by factor s around the focus, then pulls edges back inside the slack
     * margins and redraws; both exits return 0.
     */
    public int scaleBy(float s, float focusX, float focusY) {
        float toS = clampScale(s * mCurrentScale);
        // The clamped target equals the current scale, so the matrix is left untouched.
        if (Math.abs(mCurrentScale - toS) < 0.000001f)
            return 0;
        else if (Math.abs(toS - mScaleMin) < 0.000001f) {
            // Replaces s with the exact ratio reaching the limit; e.g. current 0.5, max 1, s 3
            // gives toS 1 and s 2.
            s = mScaleMin / mCurrentScale;

        } else if (Math.abs(toS - mScaleMax) < 0.000001f) {
            s = mScaleMax / mCurrentScale;
        }
        matrix.postScale(s, s, focusX, focusY);// 图像以（focusX，foucusY）为中心缩放
        mCurrentScale = clampScale(mCurrentScale * s);
        calRect();
        float deltaX = 0, deltaY = 0;
        // An axis narrower than the view minus both margins gets no correction and keeps the
        // position the focused scale gave it; wider axes have a gapped edge pulled back to the
        // margin.
        if (mBound.width() < mViewW - mSlackW * 2) {
            deltaX = -deltaX;
        } else if (mBound.left > mSlackW)
            deltaX = mSlackW - mBound.left;
        else if (mBound.right < mViewW - mSlackW)
            deltaX = mViewW - mSlackW - mBound.right;
        if (mBound.height() < mViewH - mSlackH * 2) {
            deltaY = -deltaY;
        } else if (mBound.top > mSlackH)
            deltaY = mSlackH - mBound.top;
        else if (mBound.bottom < mViewH - mSlackH)
            deltaY = mViewH - mSlackH - mBound.bottom;
        matrix.postTranslate(deltaX, deltaY);
        calRect();
        redraw();
        return 0;
    }

    public RectF getBound() {
        return mBound;
    }

    /**
     * Turns the current placement into an integer point in unscaled units, with one case per
     * rotation range.
     */
    public Point calCenter() {
        float cenX = 0;
        float cenY = 0;
        // At 0 degrees this is the image point under the view centre; e.g. view 1000x800, left
        // -200, top 0, scale 0.5 gives (1400, 800). At 90, 180 and 270 the view-centre offsets are
        // swapped or mirrored; between those angles it takes a point on one edge of mBound
        // dividing that edge in ratio sin times mDisplayH to cos times mDisplayW. Any value
        // outside these ranges, including negatives or 360 and above, takes the last branch.
        if (mRotation == 0) {
            cenX = (mViewW / 2f - mBound.left);
            cenY = (mViewH / 2f - mBound.top);
        } else if ((mRotation > 0 && mRotation < 90)) {
            double angle = Math.toRadians(mRotation);
            double sinH = Math.sin(angle) * mDisplayH;
            double cosW = Math.cos(angle) * mDisplayW;
            cenY = mBound.top;
            cenX = (float) (sinH / (sinH + cosW) * mBound.width()) + mBound.left;
        } else if (mRotation == 90) {
            cenX = (mViewH / 2f - mBound.top);
            cenY = (mBound.right - mViewW / 2f);
        } else if ((mRotation > 90 && mRotation < 180)) {
            double angle = Math.toRadians(180 - mRotation);
            double sinH = Math.sin(angle) * mDisplayH;
            double cosW = Math.cos(angle) * mDisplayW;
            cenX = mBound.right;
            cenY = (float) (sinH / (sinH + cosW) * mBound.height())
                    + mBound.top;
        } else if (mRotation == 180) {
            cenX = (mBound.right - mViewW / 2f);
            cenY = (mBound.bottom - mViewH / 2f);
        } else if ((mRotation > 180 && mRotation < 270)) {
            double angle = Math.toRadians(270 - mRotation);
            double sinH = Math.sin(angle) * mDisplayH;
            double cosW = Math.cos(angle) * mDisplayW;
            cenX = (float) (cosW / (sinH + cosW) * mBound.width()) + mBound.left;
            cenY = mBound.bottom;
        } else if (mRotation == 270) {
            cenY = (mViewW / 2f - mBound.left);
            cenX = (mBound.bottom - mViewH / 2f);
        } else {
            double angle = Math.toRadians(mRotation - 270);
            double sinH = Math.sin(angle) * mDisplayH;
            double cosW = Math.cos(angle) * mDisplayW;
            cenY = (float) (cosW / (sinH + cosW) * mBound.height()) + mBound.top;
            cenX = mBound.left;
        }
        // Divides out the current scale and rounds half up for non-negative values.
        int x = (int) (cenX / mCurrentScale + 0.5f);
        int y = (int) (cenY / mCurrentScale + 0.5f);
        return new Point(x, y);
    }

    /**
     * Zoom animation whose scaleBy takes an absolute target scale, unlike the outer scaleBy, which
     * takes a factor.
     */
    private class ZoomIn extends Animation {
        float mToScale;
        private float mFocalX;
        private float mFocalY;

        /**
         * At t of 1 or more it applies the final scale and returns true, so Animation marks the
         * last frame.
         */
        @Override
        protected boolean interpolate(float t) {
            if (t >= 1) {
                scaleBy(mToScale, mFocalX, mFocalY);
                return true;
            }
            scaleBy(mToScale * t, mFocalX, mFocalY);
            return !scaleBy(mToScale, mFocalX, mFocalY);
        }

        @Override
        public boolean startSnapBack() {
            return false;
        }

        /**
         * Records target, focus, kind and its ANIM_TIME duration, stamps the start time and runs
         * the first frame at once; returns whether the animation started.
         */
        private boolean doAnimation(float scale, float focalX, float focalY,
                int kind) {
            boolean needAnimation = calScale();
            if (needAnimation) {
                mAnimationKind = kind;
                mToScale = scale;
                mFocalX = focalX;
                mFocalY = focalY;
                mAnimationStartTime = AnimationTime.startTime();
                mAnimationDuration = ANIM_TIME[kind];
                advanceAnimation();
            }
            return needAnimation;
        }

        /**
         * False only when the current scale is at or past both ends at once, such as when the
         * minimum and maximum coincide.
         */
        private boolean calScale() {
            return mCurrentScale > mScaleMin || mCurrentScale < mScaleMax;
        }

        public boolean scaleBy(float s, float focusX, float focusY) {
            s = clampScale(s);

            if (isEqual(mCurrentScale, s))
                return false;

            // Converted to a relative factor because matrix already holds the current scale; e.g.
            // current 0.5 to target 0.8 posts 1.6.
            float scalefactor = s / mCurrentScale;
            matrix.postScale(scalefactor, scalefactor, focusX, focusY);
            matrix.mapRect(mBound, mImageRect);
            mCurrentScale = s;

            float deltaX = 0, deltaY = 0;
            // Same edge pull-back as the outer scaleBy, but no redraw here; the outer
            // advanceAnimation redraws when this animation reports progress.
            if (mBound.width() < mViewW - mSlackW * 2) {
                deltaX = -deltaX;
            } else if (mBound.left > mSlackW)
                deltaX = mSlackW - mBound.left;
            else if (mBound.right < mViewW - mSlackW)
                deltaX = mViewW - mSlackW - mBound.right;
            if (mBound.height() < mViewH - mSlackH * 2) {
                deltaY = -deltaY;
            } else if (mBound.top > mSlackH)
                deltaY = mSlackH - mBound.top;
            else if (mBound.bottom < mViewH - mSlackH)
                deltaY = mViewH - mSlackH - mBound.bottom;
            matrix.postTranslate(deltaX, deltaY);
            matrix.mapRect(mBound, mImageRect);
            return true;
        }
    }

    public float getScaleMin() {
        return mScaleMin;
    }

    /**
     * Animated pan by mToX and mToY, using the same edge rules as the outer scroll but without
     * invalidating.
     */
    private class Translate extends Animation {
        public int mToX, mToY;

        @Override
        protected boolean interpolate(float t) {
            if (t >= 1) {
                scroll(mToX, mToY);
                return true;
            }
            float deltaX = t * mToX, deltaY = t * mToY;
            return !scroll(deltaX, deltaY);
        }

        @Override
        public boolean startSnapBack() {
            return false;
        }

        /**
         * Starts only when calScroll returns true, then runs the first frame at once.
         */
        private boolean doAnimation(int toX, int toY, int kind) {
            boolean needAnimation = calScroll(toX, toY);
            if (needAnimation) {
                mAnimationKind = kind;
                mToY = toY;
                mToX = toX;
                mAnimationStartTime = AnimationTime.startTime();
                mAnimationDuration = ANIM_TIME[kind];
                advanceAnimation();
            }
            return needAnimation;
        }

        /**
         * Returns false for a zero request, true when the edge checks below zero both axes, and
         * false when some movement is left.
         */
        private boolean calScroll(float deltaX, float deltaY) {
            boolean isEnd = true;
            if (isEqual(deltaX, 0) && isEqual(deltaY, 0))
                return !isEnd;
            final int w = mViewW;
            final int h = mViewH;
            int slackW = mSlackW;
            int slackH = mSlackH;
            // An axis is blocked when it fits inside the view minus both margins, or when its
            // leading edge already sits at or past the margin in the move's direction.
            if (mBound.width() < w - slackW * 2)
                deltaX = 0;
            else if (deltaX > 0 && mBound.left >= slackW)
                deltaX = 0;
            else if (deltaX < 0 && mBound.right < w - slackW)
                deltaX = 0;
            if (mBound.height() < h - slackH * 2)
                deltaY = 0;
            else if (deltaY > 0 && mBound.top >= slackH)
                deltaY = 0;
            else if (deltaY < 0 && mBound.bottom < h - slackH)
                deltaY = 0;
            if (isEqual(deltaX, 0) && isEqual(deltaY, 0))
                return isEnd;
            isEnd = !isEnd;
            return isEnd;
        }

        /**
         * Returns true only when both axes fit the view and the corrective deltas are below 1e-6.
         */
        private boolean scroll(float deltaX, float deltaY) {
            if (isEqual(deltaX, 0) && isEqual(deltaY, 0))
                return false;
            matrix.postTranslate(deltaX, deltaY);
            matrix.mapRect(mBound, mImageRect);

            boolean resetH = false, resetW = false;
            final int w = mViewW;
            final int h = mViewH;
            int slackW = mSlackW;
            int slackH = mSlackH;
            if (mBound.width() < w - slackW * 2) {
                deltaX = -deltaX;
                resetW = true;
            } else if (deltaX > 0) {
                if (mBound.left >= slackW)
                    deltaX = slackW - mBound.left;
                else
                    deltaX = 0;
            } else if (deltaX < 0) {
                if (mBound.right < w - slackW)
                    deltaX = w - slackW - mBound.right;
                else
                    deltaX = 0;
            }
            if (mBound.height() < h - slackH * 2) {
                deltaY = -deltaY;
                resetH = true;
            } else if (deltaY > 0) {
                if (mBound.top >= slackH)
                    deltaY = slackH - mBound.top;
                else
                    deltaY = 0;
            } else if (deltaY < 0) {
                if (mBound.bottom < h - slackH)
                    deltaY = h - slackH - mBound.bottom;
                else
                    deltaY = 0;
            }

            matrix.postTranslate(deltaX, deltaY);
            matrix.mapRect(mBound, mImageRect);

            return resetW && Math.abs(deltaX) < 0.000001f && resetH
                    && Math.abs(deltaY) < 0.000001f;
        }
    }

    /*** ******** animation implementation ********** */
    private static class AnimationTime {
        /**
         * Shared clock; volatile so a value written by one thread is seen by reads on another.
         */
        private static volatile long sTime;

        public static void update() {
            sTime = SystemClock.uptimeMillis();
        }

        public static long get() {
            return sTime;
        }

        public static long startTime() {
            update();
            return sTime;
        }
    }

    /**
     * Base state machine: a start time means running, LAST_ANIMATION means one snap-back call is
     * pending, NO_ANIMATION means idle.
     */
    private abstract static class Animation {
        protected abstract boolean interpolate(float input);

        public abstract boolean startSnapBack();

        public int mAnimationKind;
        public int mAnimationDuration;
        public long mAnimationStartTime = NO_ANIMATION;

        /**
         * Returns false when idle, the startSnapBack result on the pending snap-back call, and
         * true for every interpolated frame.
         */
        public boolean advanceAnimation() {
            if (mAnimationStartTime == NO_ANIMATION)
                return false;

            if (mAnimationStartTime == LAST_ANIMATION) {
                mAnimationStartTime = NO_ANIMATION;
                return startSnapBack();
            }

            float input;
            if (mAnimationDuration == 0) {// 如果动画时间为0则直接设置终点位置
                input = 1;
            } else {
                AnimationTime.update();
                long currentTime = AnimationTime.get();
                input = (float) (currentTime - mAnimationStartTime)
                        / mAnimationDuration;
            }

            // The last frame skips the curve so interpolate sees exactly 1; e.g. a zoom 150 of its
            // 300 ms in gets input 0.5, and the zoom curve makes it 0.96875.
            if (input >= 1.0f) {
                input = 1;
            } else {
                input = applyInterpolationCurve(mAnimationKind, input);
            }

            // Once interpolate reports completion, the next advance goes through the
            // LAST_ANIMATION branch.
            if (interpolate(input)) {
                mAnimationStartTime = LAST_ANIMATION;
            }
            return true;
        }

        // ///////////////////////////////////////////////////////////////////////////
        // The input parameter should be within [0, 1].
        // ///////////////////////////////////////////////////////////////////////////
        private static float applyInterpolationCurve(int type, float input) {
            // Zoom and slide use a fifth-power ease-out, scale a quadratic one; scroll and fling
            // reduce to plain linear input.
            float output;
            switch (type) {
            case ANIM_KIND_ZOOM:
                output = 1.0f - (1.0f - input) * (1.0f - input) * (1.0f - input)
                        * (1.0f - input) * (1.0f - input);
                break;
            case ANIM_KIND_SCALE:
                output = 1.0f - (1.0f - input) * (1.0f - input);
                break;
            case ANIM_KIND_SLIDE:
                output = 1.0f - (1.0f - input) * (1.0f - input) * (1.0f - input)
                        * (1.0f - input) * (1.0f - input);
                break;
            case ANIM_KIND_SCROLL:
                output = 1.0f - (1.0f - input);
                break;
            case ANIM_KIND_FLING:
                output = 1.0f - (1.0f - input);
                break;
            default:
                output = input;
                break;
            }
            return output;
        }
    }

    /**
     * Must follow every matrix change before mBound is read, since mBound is not updated by
     * itself.
     */
    private void calRect() {
        matrix.mapRect(mBound, mImageRect);
    }

    private void redraw() {
        mListener.invalidate();
    }

    /* ******************* Zooming ***************** */

    private float getMinimalScale() {
        // Fits the rotated box into the view scaled by the film-mode fractions, taking the smaller
        // axis ratio; e.g. view 1080x1920 and box 4000x3000 give min(0.27, 0.512) = 0.27. A zero
        // box size makes the float division infinite, so the result becomes SCALE_LIMIT.
        float f1 = mViewW;
        float h1 = mViewH;

        float wPer = 1f;
        float hPer = 1f;

        if (mViewH > mViewW) {
            wPer = FILM_MODE_PORTRAIT_WIDTH;
            hPer = FILM_MODE_PORTRAIT_HEIGHT;
        } else {
            wPer = FILM_MODE_LANDSCAPE_WIDTH;
            hPer = FILM_MODE_LANDSCAPE_HEIGHT;
        }
        f1 = f1 * wPer;
        h1 = h1 * hPer;
        float s = Math.min(f1 / mDisplayW, h1 / mDisplayH);
        return Math.min(SCALE_LIMIT, s);

    }

    /**
     * Fixed at 1, the same value as SCALE_LIMIT.
     */
    private float getMaximalScale() {
        return 1.0f;
    }

    public float clampScale(float s) {
        return MathUtil.clamp(s, mScaleMin * 1, mScaleMax * 1);
    }

    // /////////////////////////////////////////////////////////////////////////
    // The floating point values equality checking functions.
    // /////////////////////////////////////////////////////////////////////////
    private static boolean isAlmostEqual(float f1, float f2) {
        // The coarse 0.02 tolerance used only for the full-view check.
        float f = f1 - f2;
        if (f < 0)
            f = -f;
        return f < 0.02f;
    }

    /**
     * Tolerance 1e-6, used to treat tiny deltas and scale steps as no change.
     */
    private static boolean isEqual(float f1, float f2) {
        float f = f1 - f2;
        if (f < 0)
            f = -f;
        return f < 0.000001f;
    }

}
