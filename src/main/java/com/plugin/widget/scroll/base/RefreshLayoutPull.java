/*
 * A vertical LinearLayout that wraps a content view supplied by a subclass and lets the user drag
 * it past an edge to start a refresh. Touches pass from onInterceptTouchEvent and onTouchEvent
 * into startScrollIfNeeded. That method checks the drag direction against the mode and edge
 * readiness, then hands off to scrollIfNeeded, which moves the layout with scrollTo and reports
 * the offset to the refresh table. On release the layout either animates back to zero or calls
 * startWorking, which parks it at the table height and fires onRefresh. The tables' stop listeners
 * and loadMoreComplete call reset, which clears the work type and animates back to rest.
 */
package com.plugin.widget.scroll.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.plugin.util.ResistanceUtil;

public abstract class RefreshLayoutPull<T extends View> extends LinearLayout implements RefreshLayoutBase{

	protected static final String LOG_TAG = "RefreshLayoutPull";

	static final String STATE_SUPER = "ptr_super";
	
	protected static final boolean DEBUG = false;
	
	static final int WORK_TYPE_NOT = 0;
	
	static final int WORK_TYPE_REFRESH = 1;
	
	static final int WORK_TYPE_LOADMORE =2;

	private int mTouchSlop;
	private int mMotionCorrection;
	/**
	 * Reference y for the current drag; scrollIfNeeded moves it to the latest y whenever the
	 * scroll actually changed.
	 */
	private int mMotionY;

	private boolean mIsBeingDragged = false;
	private int mActivePointerId = INVALID_POINTER;
	private static final int INVALID_POINTER = -1;

	private VelocityTracker mVelocityTracker;

	/**
	 * Integer.MIN_VALUE means no earlier move sample; deltas are then taken from mMotionY instead
	 * of from the previous y.
	 */
	private int mLastY = Integer.MIN_VALUE;
	
	/**
	 * 1 for the header side and -1 for the footer side; scrollIfNeeded uses it to keep a new
	 * scroll value from crossing to the other side.
	 */
	int mDirection = 0;

	private Interpolator mScrollAnimationInterpolator ;
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;
	
	protected RefreshTable mRefreshTable;
	protected LoadingTable mLoadingTable;
	
	boolean mIsWorking = false;
	
	/**
	 * Holds one of the WORK_TYPE_* values; onRefresh and loadMore set it and reset returns it to
	 * WORK_TYPE_NOT.
	 */
	int mWorkType = WORK_TYPE_NOT;

	protected Mode mMode = Mode.getDefault();
	protected T mRefreshableView;
	
	protected OnRefreshListener mRefreshListener;
	
	/**
	 * Replaced in init by the refresh table's height; startWorking parks the layout at plus or
	 * minus this many pixels.
	 */
	private int mRefreshHeight = 50;
	/**
	 * Last result of the refresh table's onPull, true once the drag has gone past the table
	 * height; on release it decides between refreshing and springing back.
	 */
	private boolean mIsRealyRefresh = false;
	
	
	public RefreshLayoutPull(Context context) {
		this(context, null);
	}
    
	public RefreshLayoutPull(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	};
	
	public RefreshLayoutPull(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		mScrollAnimationInterpolator = new DecelerateInterpolator();
		
		setOrientation(LinearLayout.VERTICAL);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		
		// These factories run from inside the constructor chain, so a subclass implementation
		// executes before the subclass's own field initializers.
		mRefreshTable = cretateRefreshTable(getContext());
		mRefreshHeight = mRefreshTable.getTableHeight();
		mRefreshTable.setOnStopListener(new WorkTable.OnStopListener() {
			
			@Override
			public void onStop() {
				reset();
			}
		});
		
		mLoadingTable = cretateLoadingTable(getContext());
		mLoadingTable.setOnStopListener(new WorkTable.OnStopListener() {
			
			@Override
			public void onStop() {
				reset();
			}
		});
		
		// Refreshable View
		addRefreshableView(context, attrs);
		
		// BOTH is never kept as the mode; like setMode, init collapses it to
		// PULL_FROM_START_FOOTER.
		if(mMode == Mode.BOTH){
			mMode = Mode.PULL_FROM_START_FOOTER;
		}
		// This must run after addRefreshableView so that a header inserted at index 0 lands above
		// the content frame.
		updateUIForMode();
	}
	
	private void addRefreshableView(Context context, AttributeSet attrs) {
		mRefreshableView = createRefreshableView(context, attrs, 0);

		if (null == mRefreshableView) {
			throw new IllegalStateException("RefreshLayoutPull must have refreshableView ");
		}
		// The content sits inside a FrameLayout that fills this layout, so the refresh table is a
		// sibling of that frame and not of the content.
		FrameLayout fl = new FrameLayout(context);
		fl.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addViewInternal(fl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public T getRefreshableView() {
		return mRefreshableView;
	}
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		
		int action = event.getAction() & (MotionEvent.ACTION_MASK);
		
		// Up and cancel always end the gesture: the tracker is released and the drag flag cleared,
		// and the decision is left to super.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			recycleVelocityTracker();
			mActivePointerId = INVALID_POINTER;
			mIsBeingDragged = false;
			return super.onInterceptTouchEvent(event);
		}
		
		if (isReadyForPull()) {
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				final int y = (int) event.getY();
				mActivePointerId = event.getPointerId(0);
				mMotionY = y;
				initOrResetVelocityTracker();
				mVelocityTracker.addMovement(event);
				
				log("down save event");
				mLastY = Integer.MIN_VALUE;
				// On down the drag is marked but the event is not intercepted, so the child still
				// receives the down.
				mIsBeingDragged = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int pointerIndex = event.findPointerIndex(mActivePointerId);
				if (pointerIndex == INVALID_POINTER) {
					// No valid pointer, fall back to the first one
					pointerIndex = 0;
					mActivePointerId = event.getPointerId(pointerIndex);
				}

				// A move that arrives with no prior down seen here, because the content reached
				// its edge mid-gesture, resets the reference to this y and intercepts at once.
				if (!mIsBeingDragged) {
					final int y = (int) event.getY();
					mMotionY = y;
					initOrResetVelocityTracker();
					mVelocityTracker.addMovement(event);
					
					mLastY = Integer.MIN_VALUE;
					mIsBeingDragged = true;

					log("move save event");
					return true;
				}

				final int y = (int) event.getY(pointerIndex);
				
				initVelocityTrackerIfNotExists();
				mVelocityTracker.addMovement(event);

				// Intercepts only once startScrollIfNeeded has taken the move or the layout is
				// already offset.
				if (startScrollIfNeeded(y)) {
					log("onInterceptTouchEvent move true");
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(event);
				
				break;
			}
		}

		return false;
	}
	
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & (MotionEvent.ACTION_MASK)) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Springs back only if nothing is running and the pull stayed short of the threshold.
			// Otherwise startWorking either starts a refresh or, when one is already running,
			// trims any overshoot.
			if(mWorkType == WORK_TYPE_NOT && !mIsRealyRefresh){
				smoothScrollTo(0);
			}else{
				startWorking();
			}
			recycleVelocityTracker();
			mActivePointerId = INVALID_POINTER;
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			int pointerIndex = event.findPointerIndex(mActivePointerId);

			if (pointerIndex == INVALID_POINTER) {
				// No valid pointer, fall back to the first one
				pointerIndex = 0;
				mActivePointerId = event.getPointerId(pointerIndex);
			}

			final int y = (int) event.getY(pointerIndex);
			
			if (startScrollIfNeeded(y)) {
				log("onTouchEvent move true");
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(event);
			
			// The next move then measures its delta from the reference y, which
			// onSecondaryPointerUp may just have moved to the remaining finger.
			mLastY = mMotionY;
			
			break;
		}
		
		return false;
	}
	
	
	protected void startWorking(){
		int scrollY = getScrollY();
		int distance =Math.abs(scrollY);
		int direction = 1;
		// A positive scrollY means the content is shifted up, toward the footer side. For example,
		// scrollY -180 with a height of 150 gives distance 180, direction -1 and target -150.
		if(scrollY>0){
			direction = 1;
		}else{
			direction = -1;
		}
		//根据当前状态更新，
		
		if(mWorkType == 0){
			if(mIsRealyRefresh){
				smoothScrollTo(direction*mRefreshHeight);
			}
			onRefresh();
		}else{
			// While work is already running, only a pull beyond the table height is pulled back; a
			// shorter offset is left as it is.
			if(distance>mRefreshHeight){
				smoothScrollTo(direction*mRefreshHeight);
			}
		}
	}
	
	protected void reset(){
		mIsWorking = false;
		mWorkType = WORK_TYPE_NOT;
		smoothScrollTo(0);
	}
	
	private boolean startScrollIfNeeded(int y) {
		log("last:"+mLastY+"->"+y+"mTouchSlop?"+mTouchSlop);
		// Returns true only after handing the move to scrollIfNeeded. For example, with mTouchSlop
		// 8 and mMotionY 100, y 105 at rest gives absDiff 5 and returns false, while y 110 passes
		// the slop check.
		final int deltaY = y - mMotionY;
		final int absDiff = Math.abs(deltaY);
		
		int lastScrollY = getScrollY();
		// Already scrolled away from the rest position: keep scrolling
		boolean didScroll = lastScrollY != 0;
		if (absDiff > mTouchSlop || lastScrollY != 0) {
			
			int newdeltaY = deltaY;
			
			// After the first sample the delta is incremental, measured from the previous y.
			if(mLastY != Integer.MIN_VALUE){
				newdeltaY = y-mLastY;
			}
			
			
			// A downward move of more than 1 px, with the header shown and the content at its top,
			// claims the gesture by asking the parent not to intercept.
			if (mMode.showHeaderLoadingLayout() && newdeltaY>1 && isReadyForPullStart()) {
				ViewParent vp = getParent();
				if (null != vp) {
					vp.requestDisallowInterceptTouchEvent(true);
				}
				didScroll = true;
			}else if(mMode.showFooterLoadingLayout() && newdeltaY <= -1 && isReadyForPullEnd()){
				ViewParent vp = getParent();
				if (null != vp) {	
					vp.requestDisallowInterceptTouchEvent(true);
				}
				didScroll = true;
			}
			
			if (didScroll) {
				scrollIfNeeded(y);
				return true;
			}
			
			// With no scroll, the sample is still recorded so the next delta is incremental.
			mLastY = y;
		}
		
		return false;
	}

	
	protected abstract LoadingTableViewBase cretateLoadingTable(Context context);
	
	protected abstract RefreshTableViewBase cretateRefreshTable(Context context);
	
	/**
	 * 具体的滑动逻辑
	 * @param y
	 */
	private void scrollIfNeeded(int y) {
		final int diff = y - mMotionY;

		final int deltaY = diff - mMotionCorrection;
		
		int newdeltaY =deltaY;
		
		
		if(mLastY != Integer.MIN_VALUE){
			newdeltaY = y-mLastY;
		}
		
		log("scrollIfNeeded:"+y+"-"+mLastY+":"+newdeltaY);
		
		
		
		// A repeated y is ignored, so a zero delta never reaches the resistance calculation.
		if(y!= mLastY){
			int scrollY = getScrollY();
			int direction = 0;
			// The direction code passed to ResistanceUtil is 1 for the header side (offset
			// negative, or pulling down from rest) and 2 for the footer side; mDirection mirrors
			// it as 1 or -1.
			if(scrollY<0){
				direction = 1;
				mDirection = 1;
			}else if(scrollY>0){
				direction = 2;
				mDirection = -1;
			}else {
				if(newdeltaY>0){
					mDirection = 1;
					direction = 1;
				}else{
					mDirection = -1;
					direction = 2;
					}
			}
			// The delta is negated because a finger moving down, a positive delta, must lower
			// scrollY to reveal the header above.
			int newScroll =  ResistanceUtil.calResistance(scrollY, direction, -newdeltaY);
			
			log("newScroll:"+scrollY+"-"+newdeltaY+":"+newScroll);
			
			// A drag back toward rest stops at 0 instead of overshooting. For example, scrollY -20
			// with a computed 15 becomes 0.
			if((scrollY >0 &&newScroll<0) || (scrollY <0 && newScroll>0)){
				newScroll =0;
			}
			// From rest, the result must also agree with the side chosen above.
			if((mDirection == 1 && newScroll>0) || (mDirection == -1 && newScroll<0)){
				newScroll =0;
			}
			
			// A nonzero con means the scroll really moved, and only then is the reference y
			// advanced.
			int con = scrollY -newScroll;
			if(mRefreshTable != null && mMode.showHeaderLoadingLayout()){
				// The table receives the new offset and answers whether the release threshold has
				// been passed.
				mIsRealyRefresh = mRefreshTable.onPull(newScroll);
			}
			if(mLoadingTable != null && mMode.showFooterLoadingLayout()){
				mIsRealyRefresh = mRefreshTable.onPull(-newScroll);
			}
			scrollTo(0, newScroll);
			if(con !=0){
				mMotionY = y;
			}
			
			mLastY = y;
		}
		
	}
	
	
	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs, int defStyle);

	
	private void onSecondaryPointerUp(MotionEvent ev) {
		// Pulls the index of the pointer that went up out of the action bits.
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mMotionY = (int) ev.getY(newPointerIndex);
			
			mActivePointerId = ev.getPointerId(newPointerIndex);
		}
	}

	protected void log(String msg) {
	}
	
	/**
	 * Obtains the velocity tracker, or clears it if it already exists.
	 */
	private void initOrResetVelocityTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
	}

	/**
	 * If the velocity tracker object hasn't been created or if it's been
	 * released, will create it.
	 */
	private void initVelocityTrackerIfNotExists() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * Recycle the VelocityTracker object.
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
	
	private boolean isReadyForPull() {
		boolean result = false;

		// Only the edge relevant to the mode is checked; PULL_FROM_START_FOOTER checks the start
		// edge alone.
		switch (mMode) {
			case PULL_FROM_START_FOOTER:
			case PULL_FROM_START:
				result = isReadyForPullStart();
				break;
			case PULL_FROM_END:
			case PULL_END_HEAD:
				result = isReadyForPullEnd();
				break;
			case BOTH:
				if(isReadyForPullEnd() || isReadyForPullStart()){
					result = true;
				}
				break;
		}
		
		return result;
	}

	/**
	 * Places the refresh table. With the header shown, it goes at index 0 with top padding of
	 * minus its height, so it stays hidden until scrolled into view. With the footer side shown (pull
	 * from the end) it goes last, below the content; the loading table lives in the list instead.
	 */
	protected void updateUIForMode() {
		int pb = getPaddingBottom();
		getPaddingTop();
		View refreshTable = mRefreshTable.getView();
		// The table is detached first so that a mode change never adds it twice.
		if (this == refreshTable.getParent()) {
			removeView(refreshTable);
		}
		
		int headerHeight = mRefreshTable.getTableHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, headerHeight);
		int pt = 0;
		if (mMode.showHeaderLoadingLayout()) {
			addViewInternal(refreshTable, 0, lp);
			pt = -headerHeight;
		}
		if (mMode.showFooterLoadingLayout()) {
			addViewInternal(refreshTable, lp);
		}
		int pl = getPaddingLeft();
		int pr = getPaddingRight();
		// The bottom padding is kept and the top is replaced, so leaving header mode resets the
		// top padding to 0.
		setPadding(pl, pt, pr, pb);
	}

	protected final void addViewInternal(View child, int index,
			ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	protected final void addViewInternal(View child,
			ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}
	
	private final void smoothScrollTo(int newScrollValue) {
		// The default animation lasts 300 ms, with no delay and no listener.
		smoothScrollTo(newScrollValue, 300, 0, null);
	}

	protected final void smoothScrollTo(int scrollValue, OnSmoothScrollFinishedListener listener) {
		smoothScrollTo(scrollValue, 300, 0, listener);
	}
	
	private final void smoothScrollTo(int newScrollValue, long duration, long delayMillis,
			OnSmoothScrollFinishedListener listener) {
		// Any running animation is stopped first so that two runnables never fight over scrollY.
		// When already at the target nothing is posted, and the listener is never called.
		if (null != mCurrentSmoothScrollRunnable) {
			mCurrentSmoothScrollRunnable.stop();
		}
		final int oldScrollValue = getScrollY();

		if (oldScrollValue != newScrollValue) {
		
			if (null == mScrollAnimationInterpolator) {
				mScrollAnimationInterpolator = new DecelerateInterpolator();
			}
		
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration,
					listener);

			if (delayMillis > 0) {
				postDelayed(mCurrentSmoothScrollRunnable, delayMillis);
			} else {
				post(mCurrentSmoothScrollRunnable);
			}
		}
	
	}
	
         
	@Override
	protected final Parcelable onSaveInstanceState() {
		// The super state is stored in a Bundle under STATE_SUPER; onRestoreInstanceState unwraps
		// it and passes any non-Bundle state straight through.
		Bundle bundle = new Bundle();
		bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
		
		return bundle;
	}
	
	@Override
	protected final void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
		} else {
			super.onRestoreInstanceState(state);
		}
	}
	
	/**
	 * Animates scrollY from a fixed start to a target, one step per animation frame, using the
	 * interpolator captured when it is built.
	 */
	final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator;
		private final int mScrollToY;
		private final int mScrollFromY;
		private final long mDuration;
		private OnSmoothScrollFinishedListener mListener;

		private boolean mContinueRunning = true;
		private long mStartTime = -1;
		private int mCurrentY = -1;

		public SmoothScrollRunnable(int fromY, int toY, long duration, OnSmoothScrollFinishedListener listener) {
			mScrollFromY = fromY;
			mScrollToY = toY;
			mInterpolator = mScrollAnimationInterpolator;
			mDuration = duration;
			mListener = listener;
		}

		@Override
		public void run() {

			/**
			 * Only set mStartTime if this is the first time we're starting,
			 * else actually calculate the Y delta 
			 */
			if (mStartTime == -1) {
				// The first frame only records the start time and does not scroll.
				mStartTime = System.currentTimeMillis();
			} else {

				/**
				 * Progress is computed in long, scaled to 1000.
				 */
				long oneSecond = 1000;
				// Progress is scaled to 0..1000. For example, 150 ms into a 300 ms run gives 500;
				// from -150 to 0 the decelerate curve at 0.5 gives 0.75, deltaY rounds to -112,
				// and mCurrentY becomes -38.
				long normalizedTime = (oneSecond * (System.currentTimeMillis() - mStartTime)) / mDuration;
				normalizedTime = Math.max(Math.min(normalizedTime, oneSecond), 0);

				final int deltaY = Math.round((mScrollFromY
						- mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / (float) oneSecond));
				mCurrentY = (mScrollFromY - deltaY);
				scrollTo(0, mCurrentY);
			}

			// If we're not at the target Y, keep going...
			if (mContinueRunning && mScrollToY != mCurrentY) {
				ViewCompat.postOnAnimation(RefreshLayoutPull.this, this);
			} else {
				if (null != mListener) {
					mListener.onSmoothScrollFinished();
				}
			}
		}

		public void stop() {
			// Clearing the flag also stops a frame that is already running from rescheduling
			// itself.
			mContinueRunning = false;
			removeCallbacks(this);
		}
	}

	interface OnSmoothScrollFinishedListener {
		void onSmoothScrollFinished();
	}

	protected void onRefresh(){
		// Has no effect while a refresh is running. Switching from load-more first stops the
		// loading table as a success, then starts the refresh table and notifies the listener.
		if(mWorkType != WORK_TYPE_REFRESH){
			if(mWorkType == WORK_TYPE_LOADMORE && mLoadingTable != null){
				mLoadingTable.stop(true);
			}
			mWorkType = WORK_TYPE_REFRESH;
			if(mRefreshTable != null){
				mRefreshTable.start();
			}
			
			if(mRefreshListener != null){
				mRefreshListener.onRefresh();
			}
		}
	}
	
	protected void loadMore(){
		// Mirrors onRefresh: a running refresh is stopped as a success before loading starts.
		if(mWorkType != WORK_TYPE_LOADMORE){
			if(mWorkType == WORK_TYPE_REFRESH && mRefreshTable != null){
				mRefreshTable.stop(true);
			}
			mWorkType = WORK_TYPE_LOADMORE;
			if(mLoadingTable != null){
				mLoadingTable.start();
			}
			
			if(mRefreshListener != null){
				mRefreshListener.loadMore();
			}
		}
	}
	
	protected void refreshComplete(boolean isSuccess){
		if(mRefreshTable != null){
			mRefreshTable.stop(isSuccess);
		}
	}
	
	protected void loadMoreComplete(boolean isSuccess,boolean isEnd){
		if(mLoadingTable != null){
			mLoadingTable.stop(isSuccess,isEnd);
		}
		reset();
	}
	
	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}
	
	@Override
	public void completeWork(boolean isSuccess, boolean isEnd) {
		// Dispatches on the current work. During a refresh, isEnd is passed on as the loading
		// table's end flag; when idle, only that flag is set.
		if(mWorkType == WORK_TYPE_REFRESH){
			refreshComplete(isSuccess);	
			if(mLoadingTable != null){
				mLoadingTable.setEnd(isEnd);
			}
		}else if(mWorkType == WORK_TYPE_LOADMORE){
			loadMoreComplete(isSuccess, isEnd);
		}else{
			if(mLoadingTable != null){
				mLoadingTable.setEnd(isEnd);
			}
		}
		
	}
	@Override
	public void setMode(Mode mode) {
		// BOTH is collapsed as in init, and the layout is rebuilt only when the mode actually
		// changes.
		if (mode == Mode.BOTH) {
			mode = Mode.PULL_FROM_START_FOOTER;
		}
		if (mode != mMode) {
			log("Setting mode to: " + mode);
			mMode = mode;
			updateUIForMode();
		}
	}

}
