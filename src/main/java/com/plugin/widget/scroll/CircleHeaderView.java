package com.plugin.widget.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

import com.plugin.widget.scroll.base.RefreshTableViewBase;

/**
 * Header twin of CircleFooderView: while pulled, the ring of dots fills in with the pull; while
 * loading, the dots turn.
 */
public class CircleHeaderView extends RefreshTableViewBase {

	private static final float PI = (float) Math.PI;
	private int mCircleColor = -13386770;
	private Paint mPaint;
	/**
	 * 点数
	 */
	private int mPice = 6;
	/**
	 * 偏移量
	 */
	private int mTime = 0;

	public CircleHeaderView(Context context) {
		super(context);
		init();
	}

	public CircleHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStyle(Paint.Style.FILL);
		this.mPaint.setColor(this.mCircleColor);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int pTop = this.getPaddingTop();
		int pLeft = this.getPaddingLeft();
		int width = this.getWidth() - pLeft - this.getPaddingRight();
		int height = this.getHeight() - pTop - this.getPaddingBottom();
		int dots;
		int angleParam;
		switch (this.getState()) {
		case STATE_PULL:
			// One more dot appears for each sixth of the trigger distance, starting at the top.
			dots = Math.round(this.mPice * getTriggerPercentage());
			angleParam = 90;
			break;
		case STATE_LOADING:
			dots = this.mPice;
			angleParam = this.mTime * 5;
			this.mTime++;
			break;
		default:
			return;
		}
		float radius = (float) (height / 4);
		for (int i = 0; i < dots; i++) {
			float angle = -(360 / this.mPice * i - angleParam) * PI / 180.0f;
			float x = (float) (pLeft + width / 2 + radius * Math.cos(angle));
			float y = (float) (pTop + height / 2 - radius * Math.sin(angle));
			canvas.drawCircle(x, y, height / 15, this.mPaint);
		}
		if (this.getState() == STATE_LOADING) {
			// Keeps turning for as long as the state stays loading.
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
