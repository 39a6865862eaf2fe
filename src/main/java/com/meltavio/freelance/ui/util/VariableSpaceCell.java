/*
 * Space view whose width and height can be changed at run time, either in pixels or in units
 * converted through DensityUtils.dip2px.
 */
package com.meltavio.freelance.ui.util;

import android.content.Context;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.meltavio.tool.DensityUtils;

public class VariableSpaceCell extends Space {

	public VariableSpaceCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VariableSpaceCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VariableSpaceCell(Context context) {
		super(context);
	}
	
	public void updateHeightByPx(int height) {
		// Zero or negative sizes are ignored. The view must already have layout params, for
		// example from being added to a parent, because they are edited in place and then set back
		// to trigger a new layout.
		if(height > 0) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = height;
			setLayoutParams(layoutParams);
		}
	}
	
	public void updateHeightBySp(int height) {
		updateHeightByPx(DensityUtils.dip2px(getContext(), height));
	}
	
	public void updateWidthByPx(int width) {
		if(width > 0) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.width = width;
			setLayoutParams(layoutParams);
		}
	}
	
	public void updateWidthBySp(int width) {
		updateWidthByPx(DensityUtils.dip2px(getContext(), width));
	}
}
