/*
 * Shows a placeholder panel: a progress spinner, a centered message picked by an integer state
 * code, or nothing. Two full-size RelativeLayout containers are stacked in this FrameLayout, and
 * setState chooses which one is visible, sets the message text and enables or disables the view. A
 * new instance starts in the spinner state.
 */
package com.plugin.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plugin.widget.face.Cardboard;

public class SimpleCardboard extends FrameLayout implements Cardboard {

    /**
     * Full-size layers: one holds the spinner and the other the text; setState never shows both at
     * once.
     */
    RelativeLayout mProgressContainer;
    RelativeLayout mMessageContainer;

    ProgressBar mProgress;
    TextView mTextView;

    /**
     * Messages for states 0, 1 and 2 and for unknown codes; the setters replace them, but the
     * visible text changes only on the next setState.
     */
    CharSequence mEmptyMsg = "无数据,点击重新加载";
    CharSequence mNetErrorMsg = "当前无网络,请检测网络设置";

    CharSequence mAuthorMsg = "无权限";
    CharSequence mOtherMsg = "未知状态";

    /**
     * Last code given to setState, including 98 and unknown codes.
     */
    int mState = 0;


    public SimpleCardboard(Context context) {
        super(context);
        init(context);
    }

    public SimpleCardboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleCardboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleCardboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mProgressContainer = new RelativeLayout(context);
        // LayoutParams is FrameLayout's type here; -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        mProgressContainer.setLayoutParams(new LayoutParams(-1, -1));
        mProgress = new ProgressBar(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Raw pixels, not density-scaled, so the gap looks smaller on dense screens.
        params.topMargin = 80;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mProgress.setLayoutParams(params);
        mProgressContainer.addView(mProgress);
        addView(mProgressContainer);


        mMessageContainer = new RelativeLayout(context);
        mMessageContainer.setLayoutParams(new LayoutParams(-1, -1));
        mTextView = new TextView(context);
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(-2, -2);
        pa.topMargin = 80;
        pa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTextView.setLayoutParams(pa);
        mMessageContainer.addView(mTextView);
        addView(mMessageContainer);

        // Goes through setState so visibility, enabled state and mState agree from the start.
        setState(3);
    }

    @Override
    public void setState(int state) {
        switch (state) {
            case 98:
                setVisibility(View.GONE);
                break;
            case 0:
                setVisibility(View.VISIBLE);
                mMessageContainer.setVisibility(View.VISIBLE);
                mProgressContainer.setVisibility(View.GONE);
                mTextView.setText(mEmptyMsg);
                setEnabled(true);
                break;
            case 2:
                setVisibility(View.VISIBLE);
                mMessageContainer.setVisibility(View.VISIBLE);
                mProgressContainer.setVisibility(View.GONE);
                mTextView.setText(mAuthorMsg);
                setEnabled(true);
                break;
            case 1:
                setVisibility(View.VISIBLE);
                mMessageContainer.setVisibility(View.VISIBLE);
                mProgressContainer.setVisibility(View.GONE);
                mTextView.setText(mNetErrorMsg);
                setEnabled(true);
                break;
            case 3:
                setVisibility(View.VISIBLE);
                mMessageContainer.setVisibility(View.GONE);
                mProgressContainer.setVisibility(View.VISIBLE);
                setEnabled(false);
                break;
            default:
                setVisibility(View.VISIBLE);
                mMessageContainer.setVisibility(View.VISIBLE);
                mProgressContainer.setVisibility(View.GONE);
                mTextView.setText(mOtherMsg);
                setEnabled(false);
                break;
        }
        // Stored after the switch, so getState reports exactly the code passed, even an unknown
        // one.
        this.mState = state;

    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setHook(View view) {

    }

    @Override
    public void setCardClickListener(Cardboard.OnClickListener listener) {

    }

    /**
     * None of these setters refreshes the displayed text.
     */
    public void setEmptyMsg(CharSequence empty) {
            this.mEmptyMsg = empty;
    }

    public void setNetErrorMsg(CharSequence empty) {
            this.mNetErrorMsg = empty;
    }

    public void setAuthorMsg(CharSequence empty) {
            this.mAuthorMsg = empty;
    }

}
