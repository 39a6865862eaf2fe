/*
 * Implements pull-to-refresh as a ViewGroup that holds an ImageView indicator and one content
 * child, the target. Touches flow from onInterceptTouchEvent and onTouchEvent into
 * startScrollIfNeeded and scrollIfNeeded. These shift the target with offsetTopAndBottom, and
 * setTargetOffsetTop keeps mCurrentOffsetTop and the drawable's percent in step. Releasing past
 * mTotalDragDistance calls setRefreshing, which animates the target to that offset and notifies
 * the listener; a shorter release, or completeWork, animates it back to zero. Both animations are
 * hosted on the indicator view, but their applyTransformation moves the target, using mFrom and
 * mFromDragPercent captured just before each start.
 */
package com.plugin.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.meltavio.tool.DensityUtils;
import com.plugin.util.ResistanceUtil;
import com.plugin.widget.drawable.RefreshDrawable;
import com.plugin.widget.drawable.WaterDropDrawable;
import com.plugin.widget.face.RefreshLayoutBase;

/**
 * Refresh view,提示下拉刷新,如果需要下拉满足条件后加载更过需要另个方案
 * <p/>
 * 1:依次遍历所有节点,先获取view;(非删除View)
 * 2:如果pull后还没触发刷新事件则不出发刷新事件,且重置状态
 * </p>
 */
public class RefreshLayoutPull extends ViewGroup implements
        RefreshLayoutBase {

    protected static final String LOG_TAG = "RefreshLayoutPull";
    protected static final boolean DEBUG = false;

    /**
     * Milliseconds for the settle-to-refresh animation. The return animation multiplies it by the
     * drag percent, so it runs longer than this when released past mTotalDragDistance.
     */
    public static final int MAX_OFFSET_ANIMATION_DURATION = 700;

    /**
     * Handed only to ResistanceUtil.init; mTotalDragDistance is computed from its own literal 80,
     * so changing this alone does not move the refresh threshold.
     */
    private static final int DRAG_MAX_DISTANCE = 80;
    /**
     * Marks "no tracked pointer"; it also matches the -1 that findPointerIndex returns for an
     * absent id.
     */
    private static final int INVALID_POINTER = -1;
    // 是否通知刷新监听
    private boolean mNotify;
    /**
     * Set from a successful release or setRefreshing until completeWork; while set,
     * onInterceptTouchEvent takes every event and onTouchEvent passes them to the ViewGroup
     * default, so no drag happens.
     */
    private boolean mRefreshing;
    private ImageView mRefreshImageView;
    private RefreshDrawable mRefreshDrawable;

    /**
     * Target's top in pixels, read back after each shift; onLayout adds it so a relayout keeps the
     * pulled position instead of snapping back.
     */
    private int mCurrentOffsetTop;
    private int mTouchSlop;

    /**
     * Fraction of mTotalDragDistance written by the animations and forwarded to the drawable.
     */
    private float mCurrentDragPercent;
    /**
     * Pointer whose Y drives the drag; onTouchEvent handles a release only while this holds a
     * valid id.
     */
    private int mActivePointerId;
    /**
     * Set on DOWN and cleared on UP/CANCEL in the intercept path; a MOVE that finds it cleared
     * restarts tracking from that point and claims the gesture.
     */
    private boolean mActiveEvent;
    /**
     * Reference Y for the slop test and for the first step of a drag; moved to the latest Y
     * whenever the target actually shifts.
     */
    private float mMotionY;
    private int mMotionCorrection;
    private Interpolator mScrollAnimationInterpolator;
    /**
     * Pixel threshold the offset must exceed to start refreshing, the resting offset while
     * refreshing, and the denominator of every drag percent.
     */
    private int mTotalDragDistance;

    /**
     * Measure and layout skip their work while this is null.
     */
    private View mTarget; // the content that gets pulled down

    protected OnRefreshListener mRefreshListener;

    /**
     * Every constructor ends in init, which adds the indicator before any inflated children, so it
     * sits at child index 0.
     */
    public RefreshLayoutPull(Context context) {
        super(context);

        init(context);
    }

    public RefreshLayoutPull(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshLayoutPull(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshLayoutPull(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Y of the previous handled move, or Integer.MIN_VALUE for none yet; in that case steps are
     * measured from mMotionY instead.
     */
    private int mLastY = Integer.MIN_VALUE;


    private void init(Context context) {
        mScrollAnimationInterpolator = new DecelerateInterpolator();
        ResistanceUtil.init(context, DRAG_MAX_DISTANCE);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Threshold is the value DensityUtils.dip2px returns for 80; the default drawable also
        // receives it.
        mTotalDragDistance = DensityUtils.dip2px(context, 80.0F);

        mRefreshImageView = new ImageView(context);
        addView(mRefreshImageView);
        // ViewGroups skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
        //控制子节点显示顺序
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    /**
     * XML children exist at this point, so the target and default drawable can be resolved here;
     * setRefreshing also calls ensureTarget.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureTarget();
        ensureDrawable();
    }

    /**
     * Both children get exact specs of this view's size minus padding, so the indicator covers the
     * whole content area; nothing is measured until a target exists.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTarget != null) {
            int widthMode = MeasureSpec.EXACTLY;
            int heightMode = MeasureSpec.EXACTLY;
            int childWidthSpec =
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight()
                            - getPaddingLeft(), widthMode);
            int childHeightSpec =
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop()
                            - getPaddingBottom(), heightMode);
            mTarget.measure(childWidthSpec, childHeightSpec);
            mRefreshImageView.measure(childWidthSpec, childHeightSpec);
        }
    }

    /**
     * The target is pushed down by mCurrentOffsetTop while the indicator stays at the padded
     * origin, revealing it above the content. Example: no padding, height 1000, offset 120 puts
     * the target at 120..1120.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mTarget != null) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = getPaddingRight();
            int b = getPaddingBottom();
            mTarget.layout(l, t + mCurrentOffsetTop, width - r,
                    height - b + mCurrentOffsetTop);
            mRefreshImageView.layout(l, t, width - r, height - b);

        }
    }

    /**
     * Claims the gesture only when the target cannot scroll further up and the finger has moved
     * past slop downward, or the target is already displaced.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return true;
        }
        if (!isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        // 中断条件,本身可滑动或者正在刷新
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) { // 处理自定义事件:任意一手指抬起或者离开,逻辑------------------------
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER;
                mActiveEvent = false;
                return super.onInterceptTouchEvent(ev);
            }
        }

        // 滑动过程,处理滚动逻辑,如果子类可以上下滑动交给子类处理即中断事件拦截
        if (canChildScrollUp() || mRefreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (action) { // 处理滑动事件------------------------
            case MotionEvent.ACTION_DOWN: {
                // Records the pointer and its starting Y; resetting mLastY makes the first step
                // count from mMotionY.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mActiveEvent = true;
                mLastY = Integer.MIN_VALUE;
                mMotionY = getMotionEventY(ev, mActivePointerId);
                log("move active event");
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The stored id may belong to a lifted pointer or an earlier gesture; fall back to
                // the first pointer.
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex == INVALID_POINTER) {
                    mActivePointerId = ev.getPointerId(0);
                    pointerIndex = 0;
                }
                if (!mActiveEvent) {// 手指中离开,但还在接受滑动情况,重置参数
                    final float y = getMotionEventY(ev, mActivePointerId);
                    mMotionY = y;
                    mLastY = Integer.MIN_VALUE;
                    mActiveEvent = true;
                    log("move active event");
                    // Returning true intercepts at once, so the rest of this drag goes to
                    // onTouchEvent.
                    return true;
                } else {
                    final int y = (int) MotionEventCompat.getY(ev, pointerIndex);
                    // This call also moves the target, so the intercepting MOVE already shifts the
                    // content.
                    if (startScrollIfNeeded(y)) {
                        log("onInterceptTouchEvent move true");
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Handles the gesture after interception. On release, an offset strictly above the threshold
     * starts refreshing; with threshold 240, a release at 250 refreshes and one at 240 animates
     * back.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // 理论拦截事件后不应该走到这里
        if (mRefreshing) {// let child handler
            return super.onTouchEvent(ev);
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Acts only when a drag was tracked; clearing the id afterwards keeps a second
                // UP/CANCEL from re-running this.
                if (mActivePointerId != INVALID_POINTER) {
                    if (mCurrentOffsetTop > mTotalDragDistance) {
                        setRefreshing(true, true);
                    } else {
                        mRefreshing = false;
                        animateOffsetToStartPosition();
                    }
                    mActivePointerId = INVALID_POINTER;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Same fallback to the first pointer as in the intercept path.
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex == INVALID_POINTER) {
                    mActivePointerId = ev.getPointerId(0);
                    pointerIndex = 0;
                }
                final int y = (int) MotionEventCompat.getY(ev, pointerIndex);
                if (startScrollIfNeeded(y)) {
                    return true;
                }
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return false;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void completeWork(boolean b) {
        // Ignored when not refreshing; otherwise clears both flags before animating back so new
        // touches are handled again.
        if (mRefreshing) {
            mNotify = false;
            mRefreshing = false;
            animateOffsetToStartPosition();
        }
    }

    @Override
    public void setMode(Mode mode) {

    }

    /**
     * 1:增加imageview管理依次添加目标view,不可删除,但是如果要换的话,需要remove
     */
    private void ensureTarget() {
        // The first target found is kept; a later child swap is seen only if mTarget is cleared.
        // Skipping mRefreshImageView matters because init adds it first.
        if (mTarget == null && getChildCount() > 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child != mRefreshImageView) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    /**
     * 为mRefreshImageView设置默认的animdrawable
     */
    private void ensureDrawable() {
        // The image view starts empty in init, so the first call creates the default drawable and
        // keeps it in mRefreshDrawable for the setPercent calls elsewhere.
        if (mRefreshImageView.getDrawable() == null) {
            if (mRefreshDrawable == null) {
                mRefreshDrawable = defaultRefreshDrawable();
            }
            mRefreshImageView.setImageDrawable(mRefreshDrawable);
        }
    }

    private RefreshDrawable defaultRefreshDrawable() {
        // Receives the threshold in pixels.
        return new WaterDropDrawable(mTotalDragDistance);
    }


    /**
     * @return Y-coordinate of the pointer, or -1 if the pointer is not found
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // When the lifted pointer is the tracked one, the other of the first two pointers takes
        // over: index 0 lifting hands over to index 1, and vice versa. mLastY is then set to
        // mMotionY so the next move is a small step from the new finger, not a jump.
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mMotionY = (int) MotionEventCompat.getY(ev, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            log("Second up motionY:" + mMotionY);
        }
        mLastY = (int) mMotionY;
    }

    private boolean canChildScrollUp() {

        // Below API 14, lists count as scrollable when the first visible item is not item 0 or its
        // first child sits above the top padding; other plain views use scrollY.
        if (Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 ||
                        absListView.getChildAt(0)
                                .getTop() < absListView.getPaddingTop());
            } else if (mTarget instanceof RecyclerView) {
                return ViewCompat.canScrollVertically(mTarget, -1);
            } else {
                return mTarget.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(mTarget, -1);
        }
    }

    /**
     * 滚动速率应该和滚动距离有关系
     */
    private boolean startScrollIfNeeded(int event) {
        // Decides whether a move becomes a pull and, if so, applies it. A target already off zero
        // follows every move; otherwise the move must pass slop from mMotionY and be downward,
        // which also stops the parent intercepting. Example: slop 16, mMotionY 100, y 120 gives
        // yDiff 20 and step 20, so pulling starts; y 80 only updates mLastY.
        boolean handler = false;
        log("last:" + mLastY + ":motionY" + mMotionY + "->" + event + "mTouchSlop?" + mTouchSlop);
        if (mTarget == null) {
            return handler;
        }
        int possibleY = (int) (event - mMotionY);// 滑动距离
        int yDiff = Math.abs(possibleY);// slideDistance
        // 已偏移时直接继续滚动
        boolean overscroll = mTarget.getTop() != 0;
        if (overscroll || yDiff > mTouchSlop) {
            final int totalDeltaY;
            // 直接滑动然后用滑动距离作为总距离
            if (mLastY != Integer.MIN_VALUE) {// 增量
                totalDeltaY = (event - mLastY);
            } else {// 最近一次滑动距离
                totalDeltaY = possibleY;
            }
            if (totalDeltaY >= 1) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                overscroll = true;
            }
            if (overscroll) {
                scrollIfNeeded(event);
                handler = true;
            } else {// 没有移动或者再调整过程中
                // No downward step yet; remember this Y so the next step is measured from here.
                mLastY = event;
            }
        }
        return handler;
    }

    /**
     * 对象方案:用偏移量
     * 子类:包含的上滑下滑有其他方案处理
     */
    private void scrollIfNeeded(int event) {// 计算得出可以affset的值//offset的方法辅助执行
        // The step is the move since mLastY, or since mMotionY on the first step.
        // ResistanceUtil.calResistance turns the current top and step into a new top, and the
        // target shifts by the difference.
        final int totalDeltaY = (int) (event - mMotionY);
        final int deltaY = totalDeltaY - mMotionCorrection;
        final int curDeltaY;
        if (mLastY != Integer.MIN_VALUE) {
            curDeltaY = (event - mLastY);
        } else {
            curDeltaY = deltaY;
        }
        log("scrollIfNeeded:" + event + "-" + mLastY + ":" + curDeltaY);
        // Identical Y to the last move means no step.
        if (event != mLastY) {// move -direction
            int offsetC = mTarget.getTop();// now
            int offset = ResistanceUtil
                    .calResistance(offsetC, 3,curDeltaY);
            // deal with direction
            if ((offsetC > 0 && offset < 0)||(offsetC < 0 && offset > 0)) {//往手指松开的方向移动了
                offset = 0;
            }
            // Example: top 50 and a calResistance result of 58 shift the target by 8.
            int toOffset = offset - offsetC; // 再下一次滚动的距离;
            if (toOffset != 0) {
                // mMotionY advances only when the target moved.
                mMotionY = event;
                setTargetOffsetTop(toOffset, true);
            }
            mLastY = event;
        }
    }

    /**
     * 向下移动offset
     *
     * @param requiresUpdate 重绘
     */
    private void setTargetOffsetTop(int offset, boolean requiresUpdate) {
        // Shifts relative to the current position, then reads the real top back into
        // mCurrentOffsetTop. The drawable gets top over threshold, e.g. 120/240 = 0.5. An explicit
        // redraw is requested only below API 11.
        mTarget.offsetTopAndBottom(offset);
        mCurrentOffsetTop = mTarget.getTop();
        mRefreshDrawable
                .setPercent((float) mCurrentOffsetTop / mTotalDragDistance, true);
        if (requiresUpdate && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }


    /**
     *
     * @param interpolatedTime
     *            0~1
     */
    private void moveToStart(float interpolatedTime) {
        // Top goes from mFrom to 0 as interpolatedTime runs 0 to 1; mFrom 240 at 0.25 gives 180,
        // and the percent falls in step. Bottom padding is set to that top, winding down the
        // padding animateOffsetToCorrectPosition set.
        int targetTop = mFrom - (int)(mFrom * interpolatedTime);
        float targetPercent = mFromDragPercent * (1.0f - interpolatedTime);
        int offset = targetTop - mTarget.getTop();
        mCurrentDragPercent = targetPercent;
        mRefreshDrawable.setPercent(mCurrentDragPercent, true);
        mTarget.setPadding(mTarget.getPaddingLeft(), mTarget.getPaddingTop(),
                mTarget.getPaddingRight(), targetTop);
        setTargetOffsetTop(offset, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        // Unchanged state returns early, so repeated calls neither restart the animation nor
        // notify twice; mNotify must be stored before animateOffsetToCorrectPosition reads it.
        if (mRefreshing != refreshing) {
            mNotify = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                mRefreshDrawable.setPercent(1f, true);
                animateOffsetToCorrectPosition();
            } else {
                animateOffsetToStartPosition();
            }
        }
    }


    /**
     * Start offset and percent captured when an animation begins; both applyTransformation
     * callbacks interpolate from them.
     */
    private int mFrom;
    private float mFromDragPercent;
    private Animation.AnimationListener mToStartListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Resyncs the stored offset with the target's real top once the return animation ends.
            mCurrentOffsetTop = mTarget.getTop();
        }
    };

    /**
     * 恢复动画
     */
    private void animateOffsetToStartPosition() {
        // Start values must be captured before the animation starts, since its first frame reads
        // them.
        mFrom = mCurrentOffsetTop;
        mFromDragPercent = (float) mCurrentOffsetTop / mTotalDragDistance;
        // Duration scales with the drag percent, taken from the current offset. A percent of
        // 0.5 gives 350 ms; 0 gives no animation time at all.
        long animationDuration = Math.abs((long) (MAX_OFFSET_ANIMATION_DURATION * mFromDragPercent));

        // reset lets the same Animation instance be started again.
        mAnimateToStartPosition.reset();
        mAnimateToStartPosition.setDuration(animationDuration);
        mAnimateToStartPosition.setInterpolator(mScrollAnimationInterpolator);
        mAnimateToStartPosition.setAnimationListener(mToStartListener);
        // Any running settle animation on the indicator is cleared first; the new one moves the
        // target through moveToStart.
        mRefreshImageView.clearAnimation();
        mRefreshImageView.startAnimation(mAnimateToStartPosition);
    }

    /**
     * Applies no visual transform to the indicator; each frame only drives moveToStart.
     */
    private final Animation mAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveToStart(interpolatedTime);
        }
    };

    /**
     * 严格控制执行顺序
     */
    private void animateOffsetToCorrectPosition() {
        // Starts the settle to the threshold and notifies the listener immediately, without
        // waiting for the animation to finish.
        mFrom = mCurrentOffsetTop;
        mFromDragPercent = (float) mCurrentOffsetTop / mTotalDragDistance;

        mAnimateToCorrectPosition.reset();
        mAnimateToCorrectPosition.setDuration(MAX_OFFSET_ANIMATION_DURATION);
        mAnimateToCorrectPosition.setInterpolator(mScrollAnimationInterpolator);
        mRefreshImageView.clearAnimation();
        mRefreshImageView.startAnimation(mAnimateToCorrectPosition);
        // setRefreshing calls this only while mRefreshing is true, so on that path only the notify
        // branch runs.
        if (mRefreshing) {
            if (mNotify) {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        } else {
            animateOffsetToStartPosition();
        }
        // Read right after startAnimation, before any frame has run, so it records the
        // pre-animation top; the frames update it through setTargetOffsetTop.
        mCurrentOffsetTop = mTarget.getTop();
        mTarget.setPadding(mTarget.getPaddingLeft(), mTarget.getPaddingTop(),
                mTarget.getPaddingRight(), mTotalDragDistance);
    }

    private final Animation mAnimateToCorrectPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int endTarget = mTotalDragDistance;
            // Example: mFrom 300, threshold 240, time 0.5 gives top 300 + (int)(-60 × 0.5) = 270,
            // and percent 1.25 − 0.25 × 0.5 = 1.125.
            int targetTop = (mFrom + (int) ((endTarget - mFrom) * interpolatedTime));
            int offset = targetTop - mTarget.getTop();
            final float currentPercent = mFromDragPercent - (mFromDragPercent - 1.0f) * interpolatedTime;
            mCurrentDragPercent = currentPercent;
            mRefreshDrawable.setPercent(mCurrentDragPercent, false);
            setTargetOffsetTop(offset, false /* requires update */);
        }

    };

    /**
     * Empty logging hook; subclasses may override it to see the drag trace.
     */
    protected void log(String msg) {
    }
}
