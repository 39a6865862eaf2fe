/*
 * Lists workers for the local region in a RecyclerView fed by the controller's cursor cache, with
 * pull-to-refresh, paging at the list end and a filter bar above. Filter edits, refresh and
 * keyword searches all go through changeFilter, which resets the controller and requests again
 * with the one shared TreasureFilter. Results reach the list through the cursor; the callback only
 * updates the refresh indicator, the cardboard state and the action button. Tapping a row opens
 * TreasureDetailActivity, and the call action opens a CallDialog.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.net.treasure.TreasureListController;
import com.meltavio.freelance.engine.object.TreasureFilter;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.ui.dialog.CallDialog;
import com.meltavio.freelance.ui.holder.treasure.CellViewHolder;
import com.meltavio.freelance.ui.job.JobChangeActivity;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.plugin.widget.RefreshLayoutPull;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.face.RefreshLayoutBase;
import com.plugin.widget.provider.DividerDecoration;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class TreasureFragment extends BaseFragment implements TreasureFilterView.OnFilterChangeListener {
    private RefreshLayoutPull refreshLayout;
    private Cardboard cardboard;
    private View actionButton;
    /**
     * Read in createCurrView and changeFilter, so setType must be called before the view is
     * created for the first request to use it.
     */
    private int type;
    /**
     * When false, the first page is requested as soon as the view is created; when true, nothing
     * loads until changeKeyWord or a refresh.
     */
    private boolean search;
    private TreasureListController controller = new TreasureListController();
    private TreasureFilterView filterView;
    /**
     * Single filter instance shared with the filter bar and changeKeyWord, so keyword and popup
     * choices combine in each request.
     */
    private TreasureFilter filter = new TreasureFilter();
    /**
     * Set after the first successful load so the action button is revealed only once.
     */
    private boolean valueInfo = false;
    private boolean first = true;

    @Override
    protected void createCurrView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_treasure_list);
        Admin admin = LocalConfig.getInstance().getAdminInfo().localAdmin();
        // Index 1 sends the admin as the province only. Index 2 sends the stored local province
        // plus the admin as the city. Other index values set neither.
        if (admin.getIndex() == 1) {
            controller.setProvince(admin);
        } else if (admin.getIndex() == 2) {
            controller.setProvince(LocalConfig.getInstance().getAdminInfo().getLocalProvince());
            controller.setCity(admin);
        }
        initView();
        controller.setFilter(filter);
        controller.setType(type);
        controller.setCallback(new Callback<ObjectCursor<User>>() {
            @Override
            public void onSuccess(ObjectCursor<User> cache) {
                if (!valueInfo) {
                    actionButton.setVisibility(View.VISIBLE);
                    valueInfo = true;
                }
                refreshLayout.completeWork(true);
                cardboard.setState(0);
            }

            @Override
            public void onError(int code, String message) {
                // Code 1000 maps to cardboard state 1 and every other error to 99; both stop the
                // refresh indicator as failed.
                if (code == 1000) {
                    refreshLayout.completeWork(false);
                    cardboard.setState(1);
                } else {
                    refreshLayout.completeWork(false);
                    cardboard.setState(99);
                }
            }
        });

        if (!search){
            putRequest(controller);
        }
    }

    private void initView() {
        actionButton = findViewById(R.id.actionButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), JobChangeActivity.class);
                intent.putExtra("moveJob", true);
                startActivity(intent);
            }
        });
        filterView = (TreasureFilterView) findViewById(R.id.filter);
        filterView.setTreasureFilter(filter, this);

        Drawable divider = ImageUtils.getDrawable(this, R.drawable.divider_horizontal);
        cardboard = (Cardboard) findViewById(R.id.cardboard);

        LinearLayoutManager layoutManager = new SuperLinearLayoutManager(getActivity(), cardboard);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(divider));
        // The adapter wraps the controller's cache cursor, so pages loaded by the controller show
        // up here without the callback passing data.
        MyAdapter adapter = new MyAdapter((ObjectCursor<User>) controller.getCache());
        recyclerView.setAdapter(adapter);

        refreshLayout = (RefreshLayoutPull) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshLayoutBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the query through changeFilter with the current filter.
                changeFilter(filter);
            }
        });
    }

    /**
     * Returns true when back closed an open filter popup, letting the host skip its own back
     * handling.
     */
    public boolean onBack() {
        boolean result = false;
        if (filterView.isShow()) {
            filterView.dismissPopup();
            result = true;
        }
        return result;
    }

    @Override
    public void changeFilter(TreasureFilter filter) {
        cardboard.setState(3);
        controller.setFilter(filter);
        controller.setType(type);
        // The reset controller is queued, as opposed to next() used for paging at the list end;
        // type is reapplied in case setType changed it.
        this.putRequest(controller.reset());
    }

    @Override
    public void onPause() {
        // Closes the popups so none stays open while the fragment is not in front.
        filterView.dismissPopup();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cursor shared with the adapter once the fragment is gone.
        controller.getCache().close();
    }

    public void setType(int type) {
        this.type = type;
    }

    private class MyAdapter extends SqlRecyclerAdapter<User, CellViewHolder> {

        public MyAdapter(ObjectCursor<User> cursor) {
            super(cursor);
        }

        @Override
        protected CellViewHolder createDataHolder(ViewGroup parent) {
            return CellViewHolder.newInstance(parent, new CellViewHolder.OnCellListener() {
                @Override
                public void onClick(User master) {
                    // Passes the row's favorite flag so the detail screen starts with the matching
                    // menu item before its own load.
                    Intent intent = TreasureDetailActivity.makeIntent(getContext(), master.getId(), master.getFavoriteFlag(), master.getType());
                    startActivity(intent);
                }

                @Override
                public void onCall(User master) {
                    // Rows without a mobile number ignore the call action.
                    if (!TextUtils.isEmpty(master.getMobile())) {
                        CallDialog dialog = new CallDialog();
                        dialog.setMobile(master.getMobile());
                        dialog.setTreasureId(master.getId());
                        dialog.setTreasureName(master.getName());
                        dialog.setCallType(0);
                        dialog.setWorkId(master.getId());
                        showDialog(dialog, "call");
                    }
                }
            });
        }

        @Override
        protected void onEnd() {
            super.onEnd();
            // Reaching the list end queues the next page request.
            putRequest(controller.next());
        }

        @Override
        protected String endMsg() {
            return "没有更多了";
        }
    }

    /**
     * Sets the keyword on the shared filter and reloads through changeFilter.
     */
    public void changeKeyWord(String key){
        filter.setKeyWord(key);
        changeFilter(filter);
    }
}
