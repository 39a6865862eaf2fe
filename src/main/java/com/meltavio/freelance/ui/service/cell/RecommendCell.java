package com.meltavio.freelance.ui.service.cell;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.domain.user.Security;
import com.meltavio.freelance.ui.service.DetailActivityCallBack;
import com.meltavio.freelance.ui.widget.RecommendCellRecycler;

import java.util.List;

/**
 * Shows the user's securities through RecommendCellRecycler, followed by an add entry while fewer
 * than three are present.
 */
public class RecommendCell extends LinearLayoutCompat
{
    private BaseActivity activity;
    private User user;
    private ViewGroup viewGroup;
    private int serviceType;
    private DetailActivityCallBack callBack;

    private RecommendCellRecycler recycler = new RecommendCellRecycler();

    public RecommendCell(Context context)
    {
        super(context);
    }

    public RecommendCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RecommendCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        viewGroup = (ViewGroup)findViewById(R.id.viewGroup);
    }


    private void show()
    {
        List<Security> securities = user.getSecurities();
        // Cleared first so that repeated calls don't stack duplicate rows.
        viewGroup.removeAllViews();
        for (Security security : securities) {
            recycler.createView(security, viewGroup);
        }

        // The value passed is how many more can be added: 2 securities gives 3 - 2 = 1, and none
        // gives 3.
        if (securities.size() < 3) {
            recycler.createAddView(viewGroup, 3 - securities.size());
        }
    }

}
