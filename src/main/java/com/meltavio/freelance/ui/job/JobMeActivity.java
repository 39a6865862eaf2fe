/*
 * Lists the user's own published jobs from a JobMeController, loading on create and again on every
 * new intent. A tap or long press remembers the job in detailObject and opens its detail screen
 * for a result, or shows a context menu. Results from that screen patch the cached job or reload
 * the list. Deletion fetches a token once with TokenController, keeps it for later deletes, then
 * sends a JobDelController request and removes the job from the cache on success. JOB_PASS and
 * JOB_FAIL broadcasts update the audit state of the matching cached job.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.engine.net.common.TokenController;
import com.meltavio.freelance.engine.net.job.JobDelController;
import com.meltavio.freelance.engine.net.job.JobMeController;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.ui.dialog.ContextDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.job.holder.MineCellViewHolder;
import com.meltavio.freelance.util.CardBoardUtil;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.plugin.widget.RefreshLayoutPull;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.face.RefreshLayoutBase;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class JobMeActivity extends BsfActivity {
    /**
     * Request codes that onActivityResult uses to tell the detail screen apart from the publish
     * screen.
     */
    private static final int ACTIVITY_DETAIL = 10;
    private static final int ACTIVITY_CHANGE = 11;

    /**
     * Last job tapped or long pressed. It is read by detail, deleteInternal and onActivityResult,
     * and it stays set afterwards.
     */
    private JobInfo detailObject;
    private final JobMeController controller = new JobMeController();
    /**
     * Token reused by every delete after the first successful fetch. valueToken marks it as
     * present.
     */
    private String token;
    private boolean valueToken = false;

    @Override
    protected void createContentView(Bundle bundle) {
        setContentView(R.layout.activity_job_me);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.mine_publish);
        init();
        putRequest(controller);
        registerLocalReceiver(BroadcastUtils.JOB_PASS, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing id reads as 0, which jobChange ignores.
                long id = intent.getLongExtra("jobId", 0);
                jobChange(id, true);
            }
        });
        registerLocalReceiver(BroadcastUtils.JOB_FAIL, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra("jobId", 0);
                jobChange(id, false);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resends the controller without reset, keeping its current paging.
        putRequest(controller);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, and an OK result from the detail screen is expected to
        // carry an intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_DETAIL) {
                boolean delete = data.getBooleanExtra("delete", false);
                // With a known job, the row is removed locally; otherwise the whole list reloads.
                // Both the delete and full flags may be set, and both are applied in that order.
                if (delete) {
                    if (detailObject != null)
                        controller.delete(detailObject);
                    else
                        putRequest(controller.reset());
                }
                boolean full = data.getBooleanExtra("full", false);
                if (full) {
                    if (detailObject != null) {
                        // Marks the cached job as full in place, then reQuery refreshes what the
                        // list shows.
                        detailObject.setFulledFlg(1);
                        controller.reQuery();
                    } else {
                        putRequest(controller.reset());
                    }
                }
            } else if (requestCode == ACTIVITY_CHANGE) {
                // A job was published or changed, so the list starts over.
                putRequest(controller.reset());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 101 opens JobChangeActivity for a result that is handled as ACTIVITY_CHANGE.
        MenuItem menuItem = menu.add(0, 101, 0, "发布招工");
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent();
                intent.setClass(JobMeActivity.this, JobChangeActivity.class);
                startActivityForResult(intent, ACTIVITY_CHANGE);
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    private void jobChange(long id, boolean pass) {
        // Ids of 0 or less are ignored, and an empty cache is skipped when moveToFirst fails. The
        // scan stops at the first match: for example, id 42 with pass set gets audit state 2, or 3
        // on fail, followed by one reQuery. The cursor is left at the matched row.
        if (id > 0) {
            ObjectCursor<JobInfo> cache = (ObjectCursor<JobInfo>) controller.getCache();
            if (cache.moveToFirst()) {
                do {
                    JobInfo info = cache.getObject();
                    if (info != null && info.getId() == id) {
                        info.setAuditState(pass ? 2 : 3);
                        controller.reQuery();
                        break;
                    }
                } while (cache.moveToNext());
            }
        }
    }

    private void init() {
        final RefreshLayoutPull refreshLayout = (RefreshLayoutPull) findViewById(R.id.refresh);
        final Cardboard cardboard = (Cardboard) findViewById(R.id.cardboard);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        refreshLayout.setOnRefreshListener(new RefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                putRequest(controller.reset());
            }
        });
        // The cache cursor is cast unchecked and bound to the adapter once.
        MyAdapter adapter = new MyAdapter((ObjectCursor<JobInfo>) controller.getCache());

        SuperLinearLayoutManager layoutManager = new SuperLinearLayoutManager(this);
        layoutManager.setCardBoard(cardboard);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        controller.setCallback(new Callback<ObjectCursor<JobInfo>>() {
            @Override
            public void onSuccess(ObjectCursor<JobInfo> cache) {
                refreshLayout.completeWork(true);
                cardboard.setState(0);
            }

            @Override
            public void onError(int error, String message) {
                refreshLayout.completeWork(false);
                // The error code chooses the card state through CardBoardUtil and the message
                // through UiUtil.
                CardBoardUtil.setState(cardboard, error);
                UiUtil.showNetError(JobMeActivity.this, error, message);
            }
        });
    }

    private class MyAdapter extends SqlRecyclerAdapter<JobInfo, MineCellViewHolder> {

        public MyAdapter(ObjectCursor<JobInfo> cache) {
            super(cache);
        }

        @Override
        protected MineCellViewHolder createDataHolder(ViewGroup parent) {
            return MineCellViewHolder.newInstance(parent, new MineCellViewHolder.OnAllCellListener() {
                @Override
                public boolean onLongClick(JobInfo jobInfo) {
                    detailObject = jobInfo;
                    longClick(jobInfo);
                    return true;
                }

                @Override
                public void onClick(JobInfo jobInfo) {
                    detailObject = jobInfo;
                    detail();
                }
            });
        }

        @Override
        protected void onEnd() {
            super.onEnd();
            // The list end requests the next page.
            putRequest(controller.next());
        }
    }

    private void longClick(JobInfo jobInfo) {
        // Index 0 is always the detail entry. Index 1 exists only when hasDel is true, so the else
        // branch below can only mean delete.
        String[] items = { "详情" };
        if(jobInfo.hasDel()) {
            items = new String[] { "详情", "删除"};
        }
        ContextDialog dialog = new ContextDialog();
        dialog.setItems(items);
        dialog.setOnItemListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0)
                    detail();
                else
                    delete();
            }
        });
        showDialog(dialog, "context");
    }

    private void detail() {
        Intent intent = new Intent();
        intent.setClass(this, JobDetailActivity.class);
        intent.putExtra("jobId", detailObject.getId());
        // for_me tells the detail screen that it was opened from the user's own list.
        intent.putExtra("for_me", true);
        startActivityForResult(intent, ACTIVITY_DETAIL);
    }

    /**
     * The "delete" loading dialog is shown first, and every outcome below closes it with that tag.
     * The TokenController here is a local variable that shadows the list controller field.
     */
    private void delete() {
        LoadingDialog loadingDialog = new LoadingDialog();
        showDialog(loadingDialog, "delete");
        if(!valueToken) {
            TokenController controller = new TokenController();
            controller.setCallback(new Callback<String>() {
                @Override
                public void onSuccess(String cache) {
                    token = cache;
                    valueToken = true;
                    deleteInternal();
                }

                @Override
                public void onError(int error, String message) {
                    // On a token failure the job is not deleted and valueToken stays false, so the
                    // next attempt fetches the token again.
                    dismiss("delete");
                }
            });
            putRequest(controller);
        } else {
            deleteInternal();
        }
    }

    /**
     * Uses detailObject as it is at call time, together with the cached token.
     */
    private void deleteInternal() {
        JobDelController delController = new JobDelController();
        delController.setJobId(detailObject.getId());
        delController.setToken(token);
        delController.setCallback(new Callback<ResponseDTO>() {
            @Override
            public void onSuccess(ResponseDTO cache) {
                // Removes the same object from the list controller's cache.
                controller.delete(detailObject);
                dismiss("delete");
            }

            @Override
            public void onError(int error, String message) {
                // On failure only the dialog closes, and the list is unchanged.
                dismiss("delete");
            }
        });
        putRequest(delController);
    }
}
