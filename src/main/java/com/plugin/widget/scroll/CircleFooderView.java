/*
 * Footer view whose drawing depends on its state: state 0 draws a centred prompt text, state 1
 * draws a ring of dots that turns each frame, and state 2 draws the end message. init prepares the
 * shared Paint and the text offset once, and draw reuses them. In state 1, draw keeps the
 * animation going by requesting the next frame itself.
 */
package com.plugin.widget.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.plugin.widget.scroll.base.LoadingTableViewBase;

public class CircleFooderView extends LoadingTableViewBase {

	/**
	 * Works out to plain π, so multiplying by PI / 180 turns degrees into radians.
	 */
	private static final float PI = (float) (180f * Math.PI / 180);
	/**
	 * 配色
	 */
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

	private String mEndMsg = "无更多数据";
	/**
	 * font offset
	 */
	private float mFontOffset;

	public CircleFooderView(Context context) {
		super(context);
		init(context);
	}

	public CircleFooderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleFooderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setEndMsg(String msg) {
		this.mEndMsg = msg;
	}

	private void init(Context context) {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStyle(Paint.Style.FILL);
		int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
		this.mPaint.setTextSize(fontSize);
		this.mPaint.setTextAlign(Paint.Align.CENTER);
		// Half the sum of the font's top and bottom metrics is the distance from baseline to text
		// middle, so adding it to a centre y centres the text vertically.
		this.mFontOffset = -(this.mPaint.getFontMetrics().top + this.mPaint.getFontMetrics().bottom) / 2.0f;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int pTop = this.getPaddingTop();
		int pLeft = this.getPaddingLeft();
		int pRight = this.getPaddingRight();
		int pBottom = this.getPaddingBottom();
		int width = this.getWidth() - pLeft - pRight;
		int height = this.getHeight() - pTop - pBottom;
		int right = pLeft + width;
		int bottom = pTop + height;
		canvas.save();
		// Every branch below calls restore to balance this save.
		canvas.clipRect(pLeft + 5, pTop + 1, right + 5, bottom - 1);
		switch (this.getState()) {
		case 0:
			this.mPaint.setColor(this.mCircleColor);
			String more = "点击加载更多数据";
			canvas.drawText(more, width / 2, height / 2 + pTop + this.mFontOffset, this.mPaint);
			canvas.restore();
			break;
		case 1:
			this.mPaint.setColor(this.mCircleColor);
			for (int i = 0; i < this.mPice; i++) {
				int angleParam = this.mTime * 5;
				// Dots sit 360 / mPice degrees apart (60 with six dots), and the whole ring turns
				// 5 degrees per frame. For example, at frame 3, dot 1 is at -(60 - 15) = -45
				// degrees.
				float angle = -(360 / this.mPice * i - angleParam) * PI / 180.0f;
				float radius = (float) (height / 4);
				float x = (float) (width / 2 + radius * Math.cos(angle));
				float y = (float) (height / 2 + pTop + radius * Math.sin(angle));
				canvas.drawCircle(x, y, height / 15, this.mPaint);
			}
			// Advancing the frame count is what rotates the next draw.
			this.mTime++;
			canvas.restore();
			ViewCompat.postInvalidateOnAnimation(this);
			break;
		case 2:
			this.mPaint.setColor(this.mCircleColor);
			canvas.drawText(this.mEndMsg, width / 2, height / 2 + pTop + this.mFontOffset, this.mPaint);
			canvas.restore();
			break;
		default:
			canvas.restore();
			break;
		}
	}
}
