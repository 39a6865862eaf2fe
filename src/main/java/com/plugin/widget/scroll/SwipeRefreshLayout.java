/*
 * Wraps one scrolling child under a header refresh table and passes the child's edge overscroll to
 * the tables. When the child implements ListViewInterface and the mode shows a footer, a circle
 * footer is handed to the child rather than laid out here; tapping it or pulling past the end
 * starts a load only when the footer reports finished. A top pull is given to the header table,
 * whose onPull decides when a refresh begins. Callers end the work with refreshComplete and
 * loadMoreComplete.
 */
package com.plugin.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.plugin.widget.scroll.base.ListViewInterface;
import com.plugin.widget.scroll.base.LoadingTable;
import com.plugin.widget.scroll.base.RefreshStateListener;
import com.plugin.widget.scroll.base.RefreshTable;
import com.plugin.widget.scroll.base.ScrollViewInterface;

public class SwipeRefreshLayout extends ViewGroup implements RefreshStateListener {
    private static final String LOG_TAG = "IOSRefreshLayout";
    private static final boolean DEBUG = false;

   


    private View mTarget; 

    // 刷新结果监听器
    private OnRefreshListener mRefreshListener;


    private View mHeaderLayout;
    private int mHeaderHeight = 50;


    /**
     * Null unless the target is a ListViewInterface and the mode shows a footer, hence the null
     * checks below.
     */
    private LoadingTable mFooterTable;

    private RefreshTable mHeaderTable;
    private  Mode mMode = Mode.getDefault();
    /**
     * Set by top pulls and cleared by ordinary scrolls.
     */
    boolean mIsTouch = false;

    /**
     * RefreshLayout RefreshResultListener 刷新结果监听器
     */
    public interface OnRefreshListener {
        void onRefresh();

        void loadMore();
    }


    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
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
            if (mTarget instanceof ListViewInterface) {
                ListViewInterface adapter = (ListViewInterface) mTarget;
                adapter.setSrcollListener(this);

                if (mMode.showFooterLoadingLayout()) {
	                mFooterTable = new CircleFooderView(getContext());
	                adapter.setFooderView(mFooterTable);
	                mFooterTable.getView().setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A tap starts a load only when the footer reports finished; other
							// taps do nothing.
							if (mFooterTable.isFinished()){
                                if (null != mRefreshListener) {
                                    mRefreshListener.loadMore();
                                }
								mFooterTable.start();
							}
						}
					});
                }

            }	else if (mTarget instanceof ScrollViewInterface) {
                ScrollViewInterface adapter = (ScrollViewInterface) mTarget;
                adapter.setSrcollListener(this);
            }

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

        final int width = getMeasuredWidth();
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        

        // RefreshTable 布局
        if (mHeaderLayout != null) {
            final int childHeight = mHeaderLayout.getMeasuredHeight();
            int pos = childTop - childHeight;
            mHeaderLayout.layout(childLeft, pos, childLeft + childWidth, pos + childHeight);

        }

        // ScollView 布局
        if (mTarget != null) {
            final int childHeight = mTarget.getMeasuredHeight();
            int pos =  childTop;
            mTarget.layout(childLeft, pos, childLeft + childWidth, pos + childHeight);
           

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


    }

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {


       return super.onInterceptTouchEvent(event);

    }
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean b) {
		// Nope.
	}


	@Override
	public void srcollState(int state) {
		// skip
		
	}

	@Override
	public void srcoll(int srcoll) {
		mIsTouch = false;
		
	}

	/**
	 * @param noDistance 小于0为下拉，大于0为上拉
	 * @param isEnd
	 * @param isBottom
	 * @return
	 */
	@Override
	public int edgeSrcoll(int noDistance, boolean isEnd, boolean isBottom) {

		setLoadingOffsetTopAndBottom(noDistance, true);
		return 0;
	}
    /**
     * A negative value goes to the header table, which returns true when a refresh should begin;
     * the listener is then told and the spinner started. A positive value starts a load only when
     * a footer exists and reports finished, so further overscroll during a load does nothing.
     */
    private void setLoadingOffsetTopAndBottom(int pullHeaderOffset,boolean isTouchEvent) {

        if (pullHeaderOffset == 0)
            return;

        // 顶部

        if (pullHeaderOffset < 0 ) {
        	mIsTouch = true;
			if (mHeaderTable != null && mMode.showHeaderLoadingLayout()) {
        		if (mHeaderTable.onPull(pullHeaderOffset)){

                    if (null != mRefreshListener) {
                        mRefreshListener.onRefresh();
                    }
        			mHeaderTable.start();
        		}
        		
        	}
        }

        // 底部

        if (pullHeaderOffset > 0 ) {
         	if (mFooterTable != null && mFooterTable.isFinished()){

                if (null != mRefreshListener) {
                    mRefreshListener.loadMore();
                }
				mFooterTable.start();
			}
                
        }

    }
    
    
    /**
     * Stops the footer spinner; isEnd is passed through to the footer table.
     */
    public void loadMoreComplete(boolean isEnd){
    	if (mFooterTable != null)
    		mFooterTable.stop(true,isEnd);
    }
    
    /**
     * Stops the header table with the caller's result.
     */
    public void refreshComplete(boolean result){
    	if (mHeaderTable != null)
    		mHeaderTable.stop(result);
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
         * Both directions by default, so list targets get a footer.
         */
        static Mode getDefault() {
            return BOTH;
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

       

    }

}
