/*
 * Shows one image per integer state code, such as empty, network error, no permission, loading and
 * other, and switches an attached hook view against itself. The images come from styled attributes
 * when the view is built, or from the setters, which refresh the picture at once only when the
 * image belongs to the current state. setState swaps the image and the enabled flag. When called
 * through the public method, it also sets the visibility of this view and of the hook.
 * changeDrawable stops an AnimationDrawable that is being replaced and starts a new one. Clicks go
 * to a Cardboard.OnClickListener together with the current state.
 */
package com.meltavio.freelance.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.meltavio.freelance.R;
import com.plugin.widget.face.Cardboard;

public class DrawableCardBoard extends ImageView implements Cardboard {
    protected Drawable mEmptyDrawable = null;
    protected Drawable mNetErrorDrawable = null;
    protected Drawable mAuthorDrawable = null;
    protected Drawable mLoadingDrawable = null;
    protected Drawable mOtherDrawable = null;
    /**
     * Current state code, 0 at field init: 0 empty, 1 network error, 2 no permission, 3 loading, 4
     * empty image with hook hidden, 98 card hidden and hook shown, anything else the other image.
     */
    private int mState = 0;

    public DrawableCardBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }


    @TargetApi(21)
    public DrawableCardBoard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public DrawableCardBoard(Context context) {
        this(context, null);
    }

    public DrawableCardBoard(Context context, AttributeSet attrs) {
        // Supplies the theme attribute drawableCardBoardStyle as the default style, so themes can
        // set the five images.
        this(context, attrs, R.attr.drawableCardBoardStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {


        // The images are read by index 0 to 4 within the DrawableCardBoard styleable, so this
        // order has to match the styleable's attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableCardBoard, defStyleAttr, defStyleRes);

        //空布
        mEmptyDrawable = typedArray.getDrawable(0);

        //断网布
        mNetErrorDrawable = typedArray.getDrawable(1);

        //没有权限
        mAuthorDrawable = typedArray.getDrawable(2);

        //加载中
        mLoadingDrawable = typedArray.getDrawable(3);

        //其他情况
        mOtherDrawable = typedArray.getDrawable(4);

        // Recycling is needed only after all five reads, since the array cannot be used
        // afterwards.
        typedArray.recycle();


        // Starts in loading (3); because mState begins at 0, the inequality check passes. Passing
        // false leaves the visibility of this view and of the hook untouched while clicks are
        // disabled.
        setState(3, false);
        // The listener field is read only at click time, so setCardClickListener can be called
        // before or after construction.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DrawableCardBoard.this, mState);
                }
            }
        });
    }

    private void initDrawable(Drawable drawable, int state) {
        // A setter shows its image at once only if it belongs to the current state; a null image
        // leaves the current picture in place.
        if (mState == state && drawable != null) {
            changeDrawable(drawable);
        }
    }

    public void setEmptyDrawable(Drawable drawable) {
        this.mEmptyDrawable = drawable;
        initDrawable(drawable, 0);
    }

    public void setNetErrorDrawable(Drawable drawable) {
        this.mNetErrorDrawable = drawable;
        initDrawable(drawable, 1);
    }

    public void setAuthorDrawable(Drawable drawable) {
        this.mAuthorDrawable = drawable;
        initDrawable(drawable, 2);
    }

    public void setLoadingDrawable(Drawable drawable) {
        this.mLoadingDrawable = drawable;
        initDrawable(drawable, 3);
    }

    public void setOtherDrawable(Drawable drawable) {
        this.mOtherDrawable = drawable;
        // The other image is tied to 99 here, so it refreshes at once only in state 99, although
        // setState shows it for every unlisted code.
        initDrawable(drawable, 99);
    }

    @Override
    public void setState(int state) {
        // The public entry always applies the visibility changes for the new state.
        setState(state, true);
    }

    private void setState(int state, boolean change) {
        // Setting the current state again does nothing, so visibility changed elsewhere is not
        // reapplied.
        if (mState != state) {
            mState = state;
            switch (state) {
                case 3:
                    if (change) {
                        setVisibility(VISIBLE);
                        if (hookView != null) {
                            hookView.setVisibility(GONE);
                        }
                    }
                    // Loading is the only state that disables the view, so no card click is
                    // reported while it shows.
                    setEnabled(false);
                    if (mLoadingDrawable != null) {
                        changeDrawable(mLoadingDrawable);
                    }
                    break;
                case 0:
                    if (change) {
                        setVisibility(VISIBLE);
                        // Empty (0) is the only case where both the card and the hook become
                        // visible.
                        if (hookView != null) {
                            hookView.setVisibility(VISIBLE);
                        }
                    }
                    setEnabled(true);
                    if (mEmptyDrawable != null) {
                        changeDrawable(mEmptyDrawable);
                    }
                    break;
                case 1:
                    if (change) {
                        setVisibility(VISIBLE);
                        if (hookView != null) {
                            hookView.setVisibility(GONE);
                        }
                    }
                    setEnabled(true);
                    if (mNetErrorDrawable != null) {
                        changeDrawable(mNetErrorDrawable);
                    }
                    break;
                case 2:
                    if (change) {
                        setVisibility(VISIBLE);
                        if (hookView != null) {
                            hookView.setVisibility(GONE);
                        }
                    }
                    setEnabled(true);
                    if (mAuthorDrawable != null) {
                        changeDrawable(mAuthorDrawable);
                    }
                    break;
                case 4:
                    if (change) {
                        setVisibility(VISIBLE);
                        if (hookView != null) {
                            hookView.setVisibility(GONE);
                        }
                    }
                    setEnabled(true);
                    // State 4 reuses the empty image but hides the hook.
                    if (mEmptyDrawable != null) {
                        changeDrawable(mEmptyDrawable);
                    }
                    break;
                // State 98 changes only visibility; the enabled flag and the image stay as the
                // previous state left them.
                case 98:
                    if (change) {
                        setVisibility(GONE);
                        if (hookView != null) {
                            hookView.setVisibility(VISIBLE);
                        }
                    }
                    break;
                // The default branch leaves the enabled flag unchanged, so it keeps the previous
                // state's value.
                default:
                    if (change) {
                        setVisibility(VISIBLE);
                        if (hookView != null) {
                            hookView.setVisibility(GONE);
                        }
                    }
                    if (mOtherDrawable != null) {
                        changeDrawable(mOtherDrawable);
                    }
                    break;
            }
        }
    }

    private void changeDrawable(Drawable drawable) {
        Drawable cur = getDrawable();
        // Stops the outgoing animation so it does not keep running after it is replaced.
        if (cur != null && cur instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) cur;
            animationDrawable.stop();
        }
        setImageDrawable(drawable);
        // Animated images start as soon as they are shown.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    @Override
    public int getState() {
        return mState;
    }


    private View hookView;

    @Override
    public void setHook(View view) {
        // Applies the current state's visibility rules to the new hook at once, so the hook may be
        // set before or after setState; in state 0 only the hook is changed.
        this.hookView = view;
        if (hookView != null) {
            if (mState == 0) {
                hookView.setVisibility(VISIBLE);
            } else if (mState == 98) {
                hookView.setVisibility(VISIBLE);
                setVisibility(GONE);
            } else {
                hookView.setVisibility(GONE);
                setVisibility(VISIBLE);
            }
        }
    }

    private Cardboard.OnClickListener listener;

    @Override
    public void setCardClickListener(Cardboard.OnClickListener listener) {
        this.listener = listener;
    }

}
