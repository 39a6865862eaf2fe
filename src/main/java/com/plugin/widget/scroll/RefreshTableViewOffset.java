/*
 * Moves a refresh table view with the pull. onPull lets the base class handle the pull first,
 * then, unless getState() is 1, 2 or 3, shifts the view down by the pull's absolute value, capped
 * at the table height. stop hands off to the base class and then runs a shrink animation from the
 * current shift back to zero, setting state 0 at its end. mHeaderOffset holds the applied shift so
 * each move applies only the difference.
 */
package com.plugin.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.plugin.widget.scroll.base.RefreshTableViewBase;

/**
 * @see RefreshTableViewBase
 *
 */
public class RefreshTableViewOffset extends  RefreshTableViewBase {

    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
 
    private int mMediumAnimationDuration;

	private int mHeaderOffset = 0;
    private int mOldOffset = 0;
    


    public RefreshTableViewOffset(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    public RefreshTableViewOffset(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshTableViewOffset(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public boolean onPull(int pullOffset) {
    	boolean isRefresh = super.onPull(pullOffset);
    	switch (getState()) {
    	case 1:
    	case 2:
    	case 3:
    		break;
		default:
			int height = getTableHeight();
			// 取绝对值
			pullOffset = Math.abs(pullOffset);
			if (pullOffset >= height)
				pullOffset = height;
			
			// Pulling from 10 to 25 shifts the view by 15.
			if (pullOffset != mHeaderOffset) {
				offsetTopAndBottom(pullOffset - mHeaderOffset);
				mHeaderOffset = pullOffset;
			}
			break;
		}

    	return isRefresh;
    	
    }

   
    private final DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

	/**
     * Stop refresh animation
     */
    @Override
    public void stop(boolean result) {
    	super.stop(result);
		mShrinkAnimation.reset();
		mShrinkAnimation.setDuration(mMediumAnimationDuration);
		mShrinkAnimation.setInterpolator(mDecelerateInterpolator);
		mShrinkAnimation.setAnimationListener(mShrinkListener);
		// Saved before the animation starts, since every frame rewrites mHeaderOffset.
		mOldOffset = mHeaderOffset;
		startAnimation(mShrinkAnimation);
	}

    /**
     * View Animation
     */
    private final Animation mShrinkAnimation = new Animation() {
    	@Override
    	public void applyTransformation(float interpolatedTime, Transformation t) {
    		// Linear in interpolated time: mOldOffset 40 at 0.25 gives 30, reaching 0 at the end.
    		int targetTop = (mOldOffset - (int) (mOldOffset * interpolatedTime));
    		// 不重复
    		if (targetTop != mHeaderOffset) {
    			offsetTopAndBottom(targetTop - mHeaderOffset);
    			mHeaderOffset = targetTop;
    		}
    	}
	};

    /**
     * Scroll to closed
     */
	private final Animation.AnimationListener mShrinkListener = new BaseAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			setState(0);
		}
	};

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

}
