/*
 * Wraps one scrolling child between a pull-down header and a pull-up footer, both created here
 * from the circle tables, and moves them from the child's edge overscroll reports. A child
 * implementing ScrollViewInterface calls edgeSrcoll with its unconsumed distance, and
 * setLoadingOffsetTopAndBottom shifts the header down or the footer up by it, capped at their
 * heights. Lifting the finger, seen in onInterceptTouchEvent, or a full footer pull goes through
 * pullFinish, which notifies OnRefreshListener and starts the table's spinner.
 * setRefreshing(false) stops the spinner and, once the finger is up, animates the panel back and
 * returns the state to RESET.
 */
package com.plugin.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.plugin.widget.scroll.base.LoadingTable;
import com.plugin.widget.scroll.base.RefreshStateListener;
import com.plugin.widget.scroll.base.RefreshTable;
import com.plugin.widget.scroll.base.ScrollViewInterface;

public class RefreshLayout extends ViewGroup implements RefreshStateListener {
    private static final String LOG_TAG = "IOSRefreshLayout";
    private static final boolean DEBUG = true;

   
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;

    /**
     * Values for mRefreshState and the pullState argument: REFRESH marks a header refresh,
     * LOADMORE a footer load, and RESET idle, the only state in which touch moves shift the
     * panels.
     */
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    private static final int RESET = -1;
    private View mTarget; 

    // 刷新结果监听器
    private OnRefreshListener mRefreshListener;

    private int mLayoutTargetOffset =0;

    private View mHeaderLayout;
    private int mHeaderHeight = 50;
    /**
     * Distance in pixels the header is currently pushed down from its hidden resting place;
     * onLayout adds it back so a relayout keeps the pull visible, and each move applies only the
     * difference from this value.
     */
    private int mHeaderOffset = 0;
    private View mFooterLayout;
    private int mFooterHeight = 50;
    /**
     * Distance the footer is currently lifted above its resting place; like mHeaderOffset, moves
     * apply only the difference from it.
     */
    private int mFooterOffset = 0;
    /**
     * True from pullFinish until setRefreshing(false); while set, srcoll leaves the panels where
     * they are and mCancel does nothing.
     */
    private boolean mRefreshing = false;
    private int mRefreshState = RESET;

    private Mode mMode = Mode.getDefault();
    /**
     * Armed while a touch pull holds the header at or past the release threshold, so lifting the
     * finger starts a refresh instead of springing back.
     */
    private boolean misWillRefresh = false;

    private int mCurrentTargetOffsetTop;

    /**
     * False while a finger is down and true after it lifts or cancels; reset() runs the return
     * animation only when it is true.
     */
    private boolean mReturningToStart = false;
    private final DecelerateInterpolator mDecelerateInterpolator;

    private int mMediumAnimationDuration;

    private LoadingTable mFooterTable;

    private RefreshTable mHeaderTable;
    
    /**
     * 取消刷新
     */
    private final Runnable mCancel = new Runnable() {
        @Override
        public void run() {
            if (!mRefreshing) {
                switch (mRefreshState) {
                case REFRESH:
                    mAnimateToStartHander.reset();
                    mAnimateToStartHander.setDuration(mMediumAnimationDuration);
                    mAnimateToStartHander.setInterpolator(mDecelerateInterpolator);
                    mAnimateToStartHander.setAnimationListener(mReturnToStartPositionListener);
                    mTarget.startAnimation(mAnimateToStartHander);
                    break;
                case LOADMORE:
                    mAnimateToStartFooder.reset();
                    mAnimateToStartFooder.setDuration(mMediumAnimationDuration);
                    mAnimateToStartFooder.setInterpolator(mDecelerateInterpolator);
                    mAnimateToStartFooder.setAnimationListener(mReturnToStartPositionListener);
                    mTarget.startAnimation(mAnimateToStartFooder);
                    break;
                }

            }
        }
    };
    /**
     * Moves the header from its full height down to zero as time runs. With mHeaderHeight 50 and
     * interpolatedTime 0.5, targetTop is 25 and the header sits 25 pixels down. It starts from the
     * full height, not from the header's current offset.
     */
    private final Animation mAnimateToStartHander = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop = mHeaderHeight - ((int) (mHeaderHeight * interpolatedTime));
            int offset = targetTop - mTarget.getTop();
            Log.i(LOG_TAG, "mAnimateToStartHander:" + targetTop + "->" + offset);
            // Passing false skips the RESET check, which would otherwise block the move while the
            // state is still REFRESH.
            setLoadingOffsetTopAndBottom(0 - targetTop, false);
            // setLoadingOffsetTopAndBottom ignores a zero distance, so the last step back to rest
            // is applied here directly.
            if (targetTop == 0) {
                mHeaderLayout.offsetTopAndBottom(0 - mHeaderOffset);
                mHeaderOffset = 0;
            }
        }
    };
    /**
     * Same return for the footer: its lift falls from mFooterHeight to zero and is passed as a
     * positive distance so the footer branch handles it.
     */
    private final Animation mAnimateToStartFooder = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop = mFooterHeight - ((int) (mFooterHeight * interpolatedTime));
            Log.i(LOG_TAG, "mAnimateToStartFooder:" + targetTop);
            setLoadingOffsetTopAndBottom(targetTop, false);
            if (targetTop == 0) {
                mFooterLayout.offsetTopAndBottom(mFooterOffset - 0);
                mFooterOffset = 0;
            }
        }
    };
    /**
     * RefreshLayout Listener
     */
    private final Animation.AnimationListener mReturnToStartPositionListener = new BaseAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (!mRefreshing) {
                mRefreshState = RESET;
                Log.i(LOG_TAG, "mRefreshState: RESET");

            }

        }
    };

    /**
     * RefreshLayout RefreshResultListener 刷新结果监听器
     */
    public interface OnRefreshListener {
        void onRefresh();

        void loadMore();
    }


    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Platform medium animation time, shared by both return animations.
        mMediumAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * 设置刷新结果监听器
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 暂时只支持一个子view
        if (mTarget == null) {
            if (getChildCount() > 1 && !isInEditMode()) {
                throw new IllegalStateException("SwipeRefreshLayout can host only one direct child");
            }

            mTarget = getChildAt(0);
            if (mTarget instanceof ScrollViewInterface) {
                ScrollViewInterface adapter = (ScrollViewInterface) mTarget;
                adapter.setSrcollListener(this);
            }

        }

        mFooterTable = new CircleFooderView(getContext());
        mFooterLayout = mFooterTable.getView();
        mFooterHeight = mFooterTable.getTableHeight();
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight);
        mFooterLayout.setLayoutParams(footerParams);

        if (mFooterLayout.getParent() == null) {

            addView(mFooterLayout);
        }

        mHeaderTable = new CircleHeaderView(getContext());
        mHeaderLayout = mHeaderTable.getView();
        mHeaderHeight = mHeaderTable.getTableHeight();
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        mHeaderLayout.setLayoutParams(headerParams);

        if (mHeaderLayout.getParent() == null) {

            addView(mHeaderLayout);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTarget == null) {
            throw new IllegalStateException("SwipeRefreshLayout can host only one direct child");
        }

        Log.i(LOG_TAG, "onLayout");

        final int width = getMeasuredWidth();
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();

        // RefreshTable 布局
        if (mHeaderLayout != null) {
            final int childHeight = mHeaderLayout.getMeasuredHeight();
            // Resting place is fully hidden above the content; mHeaderOffset pulls it into view.
            // With paddingTop 0, height 50 and offset 20, the header's top is -30.
            int pos = childTop - childHeight + mHeaderOffset;
            mHeaderLayout.layout(childLeft, pos, childLeft + childWidth, pos + childHeight);

        }

        // ScollView 布局
        int scollHeight = 0;
        if (mTarget != null) {
            final int childHeight = mTarget.getMeasuredHeight();
            // mLayoutTargetOffset is assigned only at its declaration, so the target sits at the
            // top padding.
            int pos = mLayoutTargetOffset + childTop;
            mTarget.layout(childLeft, pos, childLeft + childWidth, pos + childHeight);
            Log.d(LOG_TAG, "ScrollY:" + mTarget.getScrollY());

            scollHeight = mTarget.getBottom();

        }

        // LoadingTable 布局
        if (mFooterLayout != null) {
            final int childHeight = mFooterLayout.getMeasuredHeight();

            int pos = scollHeight;
            // 判断scollHeight是不是超出
            if (scollHeight > b - getPaddingBottom() + mLayoutTargetOffset) {
                pos = b - getPaddingBottom() + mLayoutTargetOffset;
            }
            // Lifts the footer by the current pull so a relayout keeps it where the drag left it.
            pos = pos - mFooterOffset;
            mFooterLayout.layout(childLeft, pos, childLeft + childWidth, pos + childHeight);

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mTarget == null) {
            throw new IllegalStateException("SwipeRefreshLayout can host only one direct child");
        }

        // RefreshTable 布局
        if (mHeaderLayout != null) {
            mHeaderLayout.measure(MeasureSpec
                    .makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }

        // ScollView 布局
        if (mTarget != null) {
            mTarget.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                            MeasureSpec.EXACTLY));
        }

        // LoadingTable 布局

        if (mFooterLayout != null) {
            mFooterLayout.measure(MeasureSpec
                    .makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }

    }

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mReturningToStart = false;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mReturningToStart = true;

            if (misWillRefresh) {
                misWillRefresh = false;
                pullFinish(REFRESH);
            } else {
                // Dropping any posted mCancel before running it directly avoids a second return
                // animation later.
                removeCallbacks(mCancel);
                mCancel.run();
            }

            break;
   }

       return super.onInterceptTouchEvent(event);

    }
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean b) {
		// Nope.
	}


    @Override
    public void srcollState(int state) {

    }

    @Override
    public void srcoll(int srcoll) {
        if (!mRefreshing) {

            mHeaderLayout.offsetTopAndBottom(0 - mHeaderOffset);
            mHeaderOffset = 0 ;
            mFooterLayout.offsetTopAndBottom(mFooterOffset - 0);
            mFooterOffset = 0;
            mHeaderTable.onPull(0);

        }

     }

    /**
     *
     * @param noDistance    没有消耗的值
     * @param isEnd ： 是否已经包裹容器尾部了
     * @return
     */
    @Override
    public int edgeSrcoll(int noDistance, boolean isEnd, boolean isBottom) {

        // Treats the unconsumed distance as a touch move and always reports 0 back to the target.
        setLoadingOffsetTopAndBottom(noDistance, true);
        return 0;
    }
    /**
     * Negative distances pull the header down, positive ones lift the footer. Touch moves act only
     * in RESET state, while animation calls with isTouchEvent false always act. Each distance is a
     * target offset, capped at the panel height.
     */
    private void setLoadingOffsetTopAndBottom(int noDistance,boolean isTouchEvent) {

        Log.d(LOG_TAG, "Loading offset" + noDistance);

        if (noDistance == 0)
            return;

        // 顶部

        if (noDistance < 0 ) {
            if (mRefreshState == RESET || !isTouchEvent) {
                // 取绝对值
                int absDistance = Math.abs(noDistance);
                if (absDistance >= mHeaderHeight)
                    absDistance = mHeaderHeight;

                mHeaderLayout.offsetTopAndBottom(absDistance - mHeaderOffset);
                mHeaderOffset = absDistance;

                if (mMode.isPull(REFRESH) && isTouchEvent) {
                    mHeaderTable.onPull(mHeaderOffset);

                }

                // Pulling back below the threshold disarms the refresh again.
                if (absDistance >= mFooterHeight && isTouchEvent) {
                    // 松手后刷新
                    misWillRefresh = true;

                }else{
                	misWillRefresh = false;
                }
            }
        }

        // 底部

        if (noDistance > 0 ) {
            if (noDistance >= mFooterHeight)
                noDistance = mFooterHeight;
            if (mRefreshState == RESET || !isTouchEvent) {
                // A negative shift moves the footer up: going from offset 10 to 30 shifts it by
                // -20.
                mFooterLayout.offsetTopAndBottom(mFooterOffset - noDistance);
                mFooterOffset = noDistance;

                if (mMode.isPull(LOADMORE) && isTouchEvent) {
                }

                // A full-height footer pull starts loading at once, without waiting for the finger
                // to lift.
                if (noDistance >= mFooterHeight && isTouchEvent) {
                    // 做刷新
                    pullFinish(LOADMORE);
                }
            }

        }

    }

    /**
     * Does nothing when the mode refuses this direction. The state is recorded before
     * setRefreshing(true) because start() picks the table by mRefreshState.
     */
    private void pullFinish(int pullState) {
        Log.d(LOG_TAG, "pullFinish ->" + pullState);

        if (mMode.isPull(pullState)) {
            switch (pullState) {
            case REFRESH:
                if (null != mRefreshListener) {
                    mRefreshListener.onRefresh();
                }
                mRefreshState = REFRESH;
                break;
            case LOADMORE:
                if (null != mRefreshListener) {
                    mRefreshListener.loadMore();
                }
                mRefreshState = LOADMORE;
                break;
            }

            // 开始刷新
            setRefreshing(true);

        }

    }

    /**
     * Repeated calls with the same value do nothing. Turning it off stops the active table and,
     * after the finger is up, springs the panel back; turning it on starts the table chosen by
     * mRefreshState.
     */
    public void setRefreshing(boolean refreshing) {

        Log.d(LOG_TAG, "setRefreshing " + refreshing);

        if (mRefreshing != refreshing) {
            mRefreshing = refreshing;

            // 停止刷新
            if (!mRefreshing) {
                reset();
            } else {
                start();

            }
        }
    }

    /**
     * 开始刷新
     */
    private void start() {
        switch (mRefreshState) {
        case REFRESH:

            mHeaderTable.start();
            break;
        case LOADMORE:
            mFooterTable.start();

            break;
        }

        Log.i(LOG_TAG, "mCurrentTargetOffsetTop:" + this.mCurrentTargetOffsetTop);

    }

    /**
     * 停止刷新
     */
    private void reset() {
        // 顶部复位
        switch (mRefreshState) {
        case REFRESH:

            // 停止
            mHeaderTable.stop(true);
            break;
        case LOADMORE:
            mFooterTable.stop(true, true);
            break;
        default:
            break;
        }

        if (mReturningToStart) {
            Log.i(LOG_TAG, "reset run mCancel mRefreshState" + mRefreshState);
            removeCallbacks(mCancel);
            mCancel.run();
        }

    }

    private class BaseAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Defines the mode which determines which direction(s) can trigger refresh.
     */
    public enum Mode {

        /**
         * Indicates that pull-to-refresh is disabled.
         */
        DISABLED,

        /**
         * Only allow the user to pull from the start of the Adapter View. In
         * the case of a {@link android.widget.ListView
         * ListView}, it is when the first item is displayed at the top of the
         * list.
         */
        PULL_FROM_START,

        /**
         * Only allow the user to pull from the end of the Adapter View. In the
         * case of a {@link android.widget.ListView ListView}, it is
         * when the last item is displayed at the bottom of the list.
         */
        PULL_FROM_END,

        /**
         * Allows the user to both pull from the start, and from the end, of the
         * Adapter View.
         */
        BOTH;

        /**
         * Header pulls only, so pullFinish refuses LOADMORE in this mode.
         */
        static Mode getDefault() {
            return PULL_FROM_START;
        }

        /**
         * @return true if the mode permits pull-to-refresh.
         */
        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * @return true if this mode wants the Loading Layout Footer to be shown
         */
        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }

        /**
         * Maps a pull state to the matching show check; any other value, RESET included, counts as
         * allowed.
         */
        public boolean isPull(int pullState) {
            boolean isPull = true;
            switch (pullState) {
            case REFRESH:
                isPull = showHeaderLoadingLayout();
                break;
            case LOADMORE:
                isPull = showFooterLoadingLayout();
                break;
            }

            return isPull;
        }

    }

}
