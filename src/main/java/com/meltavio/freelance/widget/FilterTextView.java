/*
 * A checkable text view that draws a check-mark image inline at the end of its text, after a
 * configurable gap, and exposes checked and filter drawable states. The image and the gap come
 * from styled attributes. setCheckMarkDrawable wraps the image in an EdgeImageSpan, and the
 * setText override appends one placeholder character that carries that span. The checked and
 * filter flags are merged into the view's drawable state, which drawableStateChanged then passes
 * on to the check mark so it can change its look. The callback, verifyDrawable, hotspot and
 * jumpDrawablesToCurrentState overrides let the check mark animate and react to touch like the
 * view's own drawables.
 */
package com.meltavio.freelance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.meltavio.framework.text.VerticalImageSpan;
import com.meltavio.freelance.R;

public class FilterTextView extends AppCompatTextView implements Checkable {

    /**
     * Both state arrays are merged into the drawable state in onCreateDrawableState when their
     * flags are set.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final int[] FILTER_STATE_SET = {R.attr.state_filter};


    private Drawable checkMarkDrawable;
    private boolean filter;


    /**
     * Gap in pixels between the text and the check mark, added by EdgeImageSpan on the left of the
     * image.
     */
    private int drawablePadding;
    private boolean check;


    public FilterTextView(Context context) {
        this(context, null);
    }

    public FilterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.filterTextViewStyle);
    }

    public FilterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Index 1 (padding) is read before index 0 (image) because setCheckMarkDrawable builds the
        // span with drawablePadding.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterTextView, defStyleAttr, defStyleRes);

        drawablePadding = a.getDimensionPixelSize(1, 0);
        Drawable drawable = a.getDrawable(0);
        setCheckMarkDrawable(drawable);
        a.recycle();

    }


    /**
     * Null while there is no check mark, in which case setText passes the text through unchanged.
     */
    private EdgeImageSpan edgeImageSpan;

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (edgeImageSpan != null) {
            if (text instanceof SpannableString) {
                SpannableString mString = (SpannableString) text;
                // -1 means this span is not attached yet; any other value means the text already
                // carries the marker, for example when getText is passed back in, so nothing is
                // appended again.
                int aPos = mString.getSpanEnd(edgeImageSpan);
                if (aPos == -1) {
                    // Appends one placeholder character for the span to draw over; e.g. "Abc"
                    // becomes "Abc1" with the span on range 3 to 4.
                    SpannableString spannableString = new SpannableString(TextUtils.concat(text, "1"));
                    spannableString.setSpan(edgeImageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    super.setText(spannableString);
                } else {
                    super.setText(text, type);
                }
            } else {
                // Only a plain String gets the marker through buildText; other non-SpannableString
                // text is passed on unchanged.
                CharSequence tpText = buildText(text, edgeImageSpan);
                super.setText(tpText, type);
            }
        } else {
            super.setText(text, type);
        }
    }

    private CharSequence buildText(CharSequence text, ImageSpan imageSpan) {
        CharSequence tpText = text;
        if (text instanceof String) {
            // Same placeholder as above: the span covers only the appended character, at
            // text.length().
            SpannableString spannableString = new SpannableString(String.format("%s1", text));
            tpText = spannableString;
            spannableString.setSpan(imageSpan, text.length(), text.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return tpText;
    }


    public void setCheckMarkDrawable(Drawable drawable) {
        // Setting the same image again is a no-op, which avoids rebuilding the text.
        if (checkMarkDrawable != drawable) {
            if (checkMarkDrawable != null) {
                // Detaches the old image so its invalidations and scheduled frames no longer reach
                // this view.
                checkMarkDrawable.setCallback(null);
                unscheduleDrawable(checkMarkDrawable);
            }

            if (drawable != null) {
                drawable.setCallback(this);
                drawable.setVisible(getVisibility() == VISIBLE, false);
                // The state kept is the second one, the view's current drawable state.
                drawable.setState(CHECKED_STATE_SET);
                drawable.setState(getDrawableState());
                // Bounds are set to the intrinsic size because EdgeImageSpan.draw centres the
                // image using its bounds height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            checkMarkDrawable = drawable;


            // A new span is made for each image, and setText(getText()) runs the override again so
            // the marker is attached to the current text.
            edgeImageSpan = this.checkMarkDrawable != null ? new EdgeImageSpan(this.checkMarkDrawable, drawablePadding) : null;
            setText(getText());
            tryChange();
        }

    }

    /**
     * Changes the space on the existing span and lays the text out again.
     */
    public void setDrawablePadding(int drawablePadding) {
        if (this.drawablePadding != drawablePadding) {
            this.drawablePadding = drawablePadding;
            // With no check mark only the field changes; it is applied when the next image builds
            // its span.
            if (edgeImageSpan != null) {
                edgeImageSpan.setEdge(drawablePadding);
                setText(getText());
                tryChange();
            }
        }
    }

    /**
     * Only requests a redraw; the layout pass comes from the setText call before it.
     */
    private void tryChange() {
        this.invalidate();
    }


    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (checkMarkDrawable != null) {
            DrawableCompat.jumpToCurrentState(checkMarkDrawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the check mark lets it invalidate and schedule animation frames through this
        // view.
        return who == checkMarkDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for two extra slots, enough for the filter and checked states merged below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isFilter()) {
            mergeDrawableStates(drawableState, FILTER_STATE_SET);
        }
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (checkMarkDrawable != null) {
            int[] myDrawableState = getDrawableState();
            // Passes the merged state, including checked and filter, on to the check mark, then
            // redraws so the change shows.
            checkMarkDrawable.setState(myDrawableState);
            this.invalidate();
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (checkMarkDrawable != null) {
            DrawableCompat.setHotspot(checkMarkDrawable, x, y);
        }
    }

    public void setFilter(boolean filter) {
        if (this.filter != filter) {
            this.filter = filter;
            // refreshDrawableState leads to onCreateDrawableState and then drawableStateChanged,
            // which update the check mark.
            refreshDrawableState();
        }
    }

    public boolean isFilter() {
        return filter;
    }

    @Override
    public void setChecked(boolean checked) {
        if (check != checked) {
            check = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return check;
    }

    @Override
    public void toggle() {
        setChecked(!check);
    }


    /**
     * Adds edge pixels to the span width and draws the image that far to the right, centred
     * vertically in the line.
     */
    private static class EdgeImageSpan extends VerticalImageSpan {

        private int edge;

        public EdgeImageSpan(Drawable d, int edge) {
            super(d);
            this.edge = edge;


        }

        public void setEdge(int edge) {
            this.edge = edge;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            int begin = super.getSize(paint, text, start, end, fm);
            // E.g. base span width 24 and edge 8 give 32.
            int fin = edge + begin;
            return fin;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            canvas.save();

            // Centres vertically: e.g. top 0, bottom 40, image height 24 gives (40 - 24) / 2 + 0 =
            // 8.
            int transY = bottom - top - b.getBounds().height();
            transY = transY / 2 + top;
            // Offsetting by edge puts the gap between the text and the image.
            canvas.translate(x + edge, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
