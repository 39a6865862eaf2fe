/*
 * Lays children out in a fixed-column grid. Every column shares the padded width minus the gaps,
 * and each row is as tall as its tallest visible child. onMeasure measures the children, records
 * cumulative row bottoms in mAxis.locations and sums the height. onLayout then places visible
 * children from those values, so it relies on the preceding measure pass. Spacings default to 4
 * dp; setters take dp and do not request a layout themselves.
 */
package com.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.tool.DensityUtils;

public class GridViewGroup extends ViewGroup {

	/**
	 * Used as a divisor throughout, so it must be positive.
	 */
	private int mColumnNum=DEFULT_NUM;
	static final int DEFULT_NUM = 3;
	private static final int SPACE_DEFAULT=4;
	private int mHorizontalSpacing=0;
	private int mVerticalSpacing=0;
	private int mColumnWidth;
	
	public GridViewGroup(Context context) {
		super(context);
		init(context, null, 0);
	}

	public GridViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public GridViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	Axis mAxis=new Axis();
	/**
	 * locations[r] holds the summed heights of rows 0 through r, spacing excluded. setCount
	 * reallocates only when the row count changes.
	 */
	class Axis{
		int[] locations;
		boolean locationsValid=false;
		int count;
		
		void setCount(int count){
			this.count=count;
			if(locations==null){
				locations=new int[count];
			}else if(locations.length!=count){
				locations=new int[count];
			}
		}
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle){
		
		mHorizontalSpacing=DensityUtils.dip2px(context, SPACE_DEFAULT);
		mVerticalSpacing=DensityUtils.dip2px(context, SPACE_DEFAULT);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.mHorizontalSpacing = DensityUtils.dip2px(getContext(), horizontalSpacing);
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.mVerticalSpacing = DensityUtils.dip2px(getContext(), verticalSpacing);
	}
	
	public void setColumnNum(int columnNum){
		this.mColumnNum = columnNum;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View c;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();

		int index=0;
		final int N = getChildCount();
		for (int i = 0; i < N; i ++){
			c = getChildAt(i);
			if (c.getVisibility() != GONE) {
				LayoutParams params = c.getLayoutParams();
	            if (params != null) {
	            	// Example: with 3 columns, visible index 4 is column 1, row 1. It is placed at
	            	// paddingLeft + columnWidth + hSpacing and paddingTop + locations[0] +
	            	// vSpacing. Its height is locations[1] - locations[0], whatever the child
	            	// measured.
	            	int col=index%mColumnNum;
	            	int row=index/mColumnNum;
	            	int width = mColumnWidth;
	            	int offsetcy=row==0?0:mAxis.locations[row-1];
	            	int height=mAxis.locations[row]-offsetcy;
	            	int cx = paddingLeft + mColumnWidth*col +mHorizontalSpacing*col;
	            	int cy = paddingTop + offsetcy+mVerticalSpacing*row;
	                c.layout(cx, cy, cx+width,  cy+height);
	                index++;
	            }
			}
		}
		
	}
	
	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		int hPadding = getPaddingLeft() + getPaddingRight();
		int vPadding = getPaddingTop() + getPaddingBottom();

		int widthSpecSansPadding = adjust(widthSpec, -hPadding);

		int width=MeasureSpec.getSize(widthSpecSansPadding);
		// Example: width 480, 3 columns and spacing 8 leave 464 px of content. Integer division
		// gives a column width of 154, dropping the remainder of 2.
		int contetWidth=width-(mColumnNum-1)*mHorizontalSpacing;
		mColumnWidth=contetWidth/mColumnNum;
		
		int childCount=getChildCount();
		
		// Rounds up, counting GONE children too, so 7 children in 3 columns give 3 rows.
		int hColumnNum=childCount/mColumnNum;
		hColumnNum=childCount%mColumnNum!=0?hColumnNum+1:hColumnNum;

		// Using the column width as the base for both axes means a MATCH_PARENT height also
		// resolves to the column width.
		int parentSpec=MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.getMode(widthSpec));
		mAxis.setCount(hColumnNum);
		
		int raw=0;
		int index=0;
		int max_height=0;
		int parent_height=0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();

            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                child.setLayoutParams(params);
            }

            int childWidthSpec = getChildMeasureSpec(parentSpec, 0, params.width);
            int childHeightSpec = getChildMeasureSpec(parentSpec, 0, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            
            // Tracks the tallest child in the current row. When the index enters a new row, the
            // finished row's cumulative bottom is stored and the running maximum restarts with
            // this child.
            if(index/mColumnNum==raw){
            	int ch=child.getMeasuredHeight();
            	max_height=ch>max_height?ch:max_height;
            }else{
            	
            	if(raw==0){
            		mAxis.locations[raw]=max_height;
            	}else{
            		mAxis.locations[raw]=mAxis.locations[raw-1]+max_height;
            	}
            	raw++;

            	parent_height+=max_height;
            	int ch=child.getMeasuredHeight();
            	max_height=ch;
            }
            index++;
		}
		// Closes the last open row. This is skipped when the running maximum is 0, for example
		// when no child is visible.
		if(max_height!=0){
			if(raw==0){
        		mAxis.locations[raw]=max_height;
        	}else{
        		mAxis.locations[raw]=mAxis.locations[raw-1]+max_height;
        	}
			parent_height+=max_height;
		}
		
		int widthSansPadding = width;
		// raw counts the closed rows, so 3 rows add 2 vertical gaps.
		int heightSansPadding = parent_height+mVerticalSpacing*raw;

        int measuredWidth = Math.max(widthSansPadding + hPadding, getSuggestedMinimumWidth());
        int measuredHeight = Math.max(heightSansPadding + vPadding, getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSize(measuredWidth, widthSpec),
                resolveSize(measuredHeight, heightSpec));
	}
	
	/**
	 * Shrinks the size by delta while keeping the mode, e.g. EXACTLY 500 with delta -20 becomes
	 * EXACTLY 480.
	 */
	static int adjust(int measureSpec, int delta) {
        return MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(measureSpec + delta),
                MeasureSpec.getMode(measureSpec));
    }

}
