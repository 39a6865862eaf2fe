/*
 * Lists jobs page by page from a JobListController, with a JobFilterView above the list. A filter
 * change copies the area, pay type and certification into the controller and sends a reset
 * request. Pull-to-refresh also resets. Reaching the end of the list asks the controller for the
 * next page. A Cardboard overlay is switched between numbered states around each request, and a
 * tap on card 1 resends the request. City-change broadcasts that do not come from location refresh
 * the filter's area popup, and the filter survives instance-state saves.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.engine.net.job.JobListController;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.ui.job.holder.CellViewHolder;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.plugin.widget.RefreshLayoutPull;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.face.RefreshLayoutBase;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class JobListFragment extends BaseFragment {

    /**
     * Holds both the query parameters and the result cache that the adapter reads, so requests and
     * the list share this one object.
     */
    final JobListController controller = new JobListController();
    JobFilterView filterView;

    @Override
    protected void createCurrView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_job_list);
        filterView = (JobFilterView) findViewById(R.id.filterView);
        final Cardboard cardboard = (Cardboard) findViewById(R.id.cardboard);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final RefreshLayoutPull refreshLayout = (RefreshLayoutPull) findViewById(R.id.refresh);

        cardboard.setHook(refreshLayout);
        cardboard.setCardClickListener(new Cardboard.OnClickListener() {
            @Override
            public void onClick(Cardboard cardboard, int card) {
                // Only card 1 responds. It sends the controller as it stands, without reset, so
                // the current parameters and page are kept.
                if (card == 1) {
                    cardboard.setState(3);
                    putRequest(controller);
                }
            }
        });
        // The cast of the cache to ObjectCursor<JobInfo> is unchecked.
        MyAdapter myAdapter = new MyAdapter((ObjectCursor<JobInfo>) controller.getCache());
        controller.setCallback(new Callback<ObjectCursor<JobInfo>>() {
            @Override
            public void onSuccess(ObjectCursor<JobInfo> cache) {
                refreshLayout.completeWork(true);
                cardboard.setState(0);
            }

            @Override
            public void onError(int error, String message) {
                refreshLayout.completeWork(false);
                // Error 1000 maps to state 1, the only card whose tap retries. Every other error
                // maps to state 99.
                if (error == 1000) {
                    cardboard.setState(1);
                } else {
                    cardboard.setState(99);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                cardboard.setState(3);
                // Reset so that a refresh starts over from the first request instead of continuing
                // paging.
                putRequest(controller.reset());
            }
        });

        // The area popup starts from the admin held in local config.
        Admin admin = LocalConfig.getInstance().getAdminInfo().localAdmin();
        // Must run before init so the popups receive the restored filter object.
        filterView.onInitInstanceState(savedInstanceState);
        filterView.init(admin, new JobFilterView.OnFilterChangeListener() {
            @Override
            public void changeFilter(JobFilter jobFilter) {
                cardboard.setState(3);
                Admin admin = jobFilter.getParent();
                // The parent's index picks the level. At 0 the child is the province. At 1 the
                // parent is the province and the child is the city. At 2 the parent is the city,
                // the child is the region, and the province comes from local config. Levels finer
                // than the one chosen are cleared on the controller.
                if (admin.getIndex() == 0) {
                    controller.setProvince(jobFilter.getChild());
                    controller.setCity(null);
                    controller.setRegion(null);
                } else if (admin.getIndex() == 1) {
                    controller.setProvince(admin);
                    controller.setCity(jobFilter.getChild());
                    controller.setRegion(null);
                } else if (admin.getIndex() == 2) {
                    controller.setProvince(LocalConfig.getInstance().getAdminInfo().getLocalProvince());
                    controller.setCity(admin);
                    controller.setRegion(jobFilter.getChild());
                }
                // An index outside 0 to 2 leaves the area settings unchanged, but pay type and
                // certification are still applied.
                controller.setPayType(jobFilter.getPayType());
                controller.setPersonCertify(jobFilter.isPersonCertify());
                // Reset so that results for the new filter replace the old pages.
                putRequest(controller.reset());
            }
        });

        SuperLinearLayoutManager layoutManager = new SuperLinearLayoutManager(getActivity());
        layoutManager.setCardBoard(cardboard);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        // Broadcasts flagged isLocation are ignored. For the rest, the admin is read again from
        // local config and only the area popup is updated.
        registerLocalReceiver(BroadcastUtils.CITY_CHANGE, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isLocation = intent.getBooleanExtra("isLocation", false);
                if (! isLocation) {
                    Admin admin = LocalConfig.getInstance().getAdminInfo().localAdmin();
                    filterView.notifierCityChange(admin);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // filterView stays null if createCurrView never ran.
        if (filterView != null)
            filterView.onSaveInstanceState(outState);
    }

    /**
     * Returns true after closing an open filter popup, so the caller can consume the back press.
     * It expects createCurrView to have run.
     */
    public boolean onBack() {
        boolean back = false;
        if (filterView.isShow()) {
            filterView.dismissPopup();
            back = true;
        }
        return back;
    }

    private class MyAdapter extends SqlRecyclerAdapter<JobInfo, CellViewHolder> {

        public MyAdapter(ObjectCursor<JobInfo> cache) {
            super(cache);
        }

        @Override
        protected CellViewHolder createDataHolder(ViewGroup parent) {
            return CellViewHolder.newInstance(parent, new CellViewHolder.OnCellListener() {
                @Override
                public void onClick(JobInfo jobInfo) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), JobDetailActivity.class);
                    // The detail screen receives the job id under "jobId".
                    intent.putExtra("jobId", jobInfo.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        protected void onEnd() {
            super.onEnd();
            // The list end triggers the next page from the same controller.
            putRequest(controller.next());
        }

        @Override
        protected String endMsg() {
            return "没有更多了";
        }
    }

}
