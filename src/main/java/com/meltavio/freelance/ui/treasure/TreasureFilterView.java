/*
 * Hosts two filter toggles, order and other, each opening its own popup just below this view after
 * closing the other one. Both popups share the TreasureFilter given in setTreasureFilter and
 * report edits through filterChange. filterChange coalesces any number of calls within one
 * main-thread turn into a single changeFilter call on the listener.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.object.TreasureFilter;
import com.meltavio.freelance.widget.FilterTextView;
import com.meltavio.tool.DensityUtils;

public class TreasureFilterView extends LinearLayoutCompat implements FilterTransfer {

    private TreasureFilter mFilter = new TreasureFilter();
    private FilterTextView mOrderFilterView;
    private FilterTextView mOtherFilterView;
    /**
     * Vertical gap in pixels between this view and a popup; it is 1 until setTreasureFilter
     * converts 1dp to pixels.
     */
    private int mYOffset = 1;
    private OrderPopup orderPopup;
    private OtherPopup otherPopup;
    private boolean isShow = false;

    public TreasureFilterView(Context context) {
        super(context);
    }

    public TreasureFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreasureFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mOrderFilterView = (FilterTextView) findViewById(R.id.holderView_order);
        mOrderFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fliterOrder(v);
            }
        });
        mOtherFilterView = (FilterTextView) findViewById(R.id.holderView_other);
        mOtherFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fliterOther(v);
            }
        });
    }

    public boolean isShow() {
        // True only when both popups exist and at least one is showing, so it reads false while
        // either popup has never been created.
        return orderPopup != null && otherPopup != null && (orderPopup.isShowing() || otherPopup.isShowing());
    }

    public void changeCity(Admin city) {

    }

    OnFilterChangeListener mListener;

    /**
     * Must run before the popups are used: it stores the shared filter and listener and creates
     * both popups around that filter instance; calling it again replaces them with new popups.
     */
    public void setTreasureFilter(TreasureFilter filter, OnFilterChangeListener changeListener) {
        mFilter = filter;
        mListener = changeListener;
        mYOffset = DensityUtils.dip2px(1.0F);

        orderPopup = new OrderPopup(getContext(), this, mFilter, mOrderFilterView);
        otherPopup = new OtherPopup(getContext(), this, mFilter, mOtherFilterView);
    }

    public void dismissPopup() {
        dismissOtherPopup(null);
    }

    /**
     * Dismisses every popup except the one passed in; null dismisses both.
     */
    private void dismissOtherPopup(Object popup) {
        if (otherPopup != null && otherPopup != popup) {
            if (otherPopup.isShowing()) {
                otherPopup.dismiss();
            }
        }
        if (orderPopup != null && orderPopup != popup) {
            if (orderPopup.isShowing()) {
                orderPopup.dismiss();
            }
        }
        isShow = false;
    }

    private void fliterOther(View v) {
        // A click on an already checked toggle closes its popup instead of reopening it.
        if (mOtherFilterView.isChecked()) {
            if (otherPopup != null) {
                otherPopup.dismiss();
            }
            isShow = false;
        } else {
            mOtherFilterView.setChecked(true);
            // Created lazily with the current mFilter if setTreasureFilter has not run.
            if (otherPopup == null) {
                otherPopup = new OtherPopup(getContext(), this, mFilter, mOtherFilterView);
            }
            // Closes the order popup first so only one drop-down shows at a time.
            dismissOtherPopup(otherPopup);
            otherPopup.preShow();
            // Anchored to this whole filter bar, not the clicked toggle, and shifted down by
            // mYOffset.
            PopupWindowCompat.showAsDropDown(otherPopup, this, 0, mYOffset, 0);
            isShow = true;
        }
    }

    private void fliterOrder(View v) {
        if (mOrderFilterView.isChecked()) {
            if (orderPopup != null) {
                orderPopup.dismiss();
            }
            isShow = false;
        } else {
            mOrderFilterView.setChecked(true);

            if (orderPopup == null) {
                orderPopup = new OrderPopup(getContext(), this, mFilter, mOrderFilterView);
            }
            // Mirrors fliterOther for the order popup; the other popup is closed first.
            dismissOtherPopup(orderPopup);
            orderPopup.preShow();
            PopupWindowCompat.showAsDropDown(orderPopup, this, 0, mYOffset, 0);
            isShow = true;
        }
    }

    /**
     * Created with the constructing thread's looper, so the listener call runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before notifying, so a filterChange made from inside changeFilter schedules
            // a fresh call rather than being dropped.
            change = false;
            if (mListener != null) {
                mListener.changeFilter(mFilter);
            }
        }
    };
    private boolean change = false;

    @Override
    public void filterChange() {
        // While a call is pending, further changes are ignored. Three filterChange calls in a row
        // post one runnable and produce one changeFilter carrying the final filter state.
        if (!change) {
            change = true;
            handler.post(runnable);
        }
    }

    public interface OnFilterChangeListener {
        /**
         * 改变过滤器
         */
        void changeFilter(TreasureFilter filter);
    }
}
