/*
 * Shows one job posting as a list of rows and lets the user act on it. On create, and again on
 * each new intent, the job id from the intent is sent through detailController. Its success
 * callback stores the job and builds a row-type array that the inner Adapter reads to pick a view
 * holder for each position. It then refreshes the menu and reveals either the owner's update tool
 * or the worker's sign-up tool, depending on forMe. The owner can delete the job or mark it full;
 * others can sign up or report the issuer. A passed job can be shared through a server-built link,
 * and local broadcasts about the same job reload the detail.
 */
package com.meltavio.freelance.ui.job;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.engine.net.job.JobDelController;
import com.meltavio.freelance.engine.net.job.JobDetailController;
import com.meltavio.freelance.engine.net.job.JobFullController;
import com.meltavio.freelance.engine.net.job.JobSignController;
import com.meltavio.freelance.engine.net.treasure.ReportController;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.FriendsProxy;
import com.meltavio.freelance.external.QQProxy;
import com.meltavio.freelance.external.QZoneProxy;
import com.meltavio.freelance.external.ShareReq;
import com.meltavio.freelance.external.WeChatProxy;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.DelayTokenManage;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.net.share.ShareJobController;
import com.meltavio.freelance.provider.ArrayRecyclerAdapter;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.dialog.ReportDialog;
import com.meltavio.freelance.ui.dialog.ShareTreasureDialog;
import com.meltavio.freelance.ui.job.holder.AddressViewHolder;
import com.meltavio.freelance.ui.job.holder.AuditViewHolder;
import com.meltavio.freelance.ui.job.holder.BillsViewHolder;
import com.meltavio.freelance.ui.job.holder.DetailViewHolder;
import com.meltavio.freelance.ui.job.holder.HistoryViewHolder;
import com.meltavio.freelance.ui.job.holder.IssuerViewHolder;
import com.meltavio.freelance.ui.job.holder.PeopleCountViewHolder;
import com.meltavio.freelance.ui.job.holder.ReportViewHolder;
import com.meltavio.freelance.ui.job.holder.SalaryViewHolder;
import com.meltavio.freelance.ui.job.holder.TitleViewHolder;
import com.meltavio.freelance.ui.job.holder.VariableSpaceViewHolder;
import com.meltavio.freelance.util.CardBoardUtil;
import com.meltavio.freelance.util.UiUtil;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.SuperLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class JobDetailActivity extends BsfActivity {

    /**
     * One controller is reused for every detail load, so reloads from broadcasts or new intents
     * rerun the same request with whatever job id was last set on it.
     */
    private final JobDetailController detailController = new JobDetailController();
    public static final String INTENT_ME = "for_me";
    public static final String JOB_ID = "jobId";
    /**
     * Share channel codes matched in share(ShareInfo, int). They are a separate numbering from the
     * row view types below and are never compared with them, so the overlapping values do not
     * clash.
     */
    private static final int TYPE_QQ = 1;
    static final int TYPE_TITLE = 0;
    private static final int TYPE_Q_ZONE = 2;
    private static final int TYPE_WE_CHAT = 3;

    /**
     * Row view types stored in types and returned by getItemViewType; TYPE_TITLE above, value 0,
     * belongs to this set.
     */
    static final int TYPE_HISTORY = 1;
    static final int TYPE_SALARY = 2;
    static final int TYPE_PEOPLE_COUNT = 3;
    static final int TYPE_ADDRESS = 4;
    static final int TYPE_DETAIL = 5;
    static final int TYPE_ISSUER = 6;
    static final int TYPE_REPORT = 7;
    static final int TYPE_AUDIT = 8;
    static final int TYPE_SPACE = 9;
    static final int TYPE_BILLS_NO = 10;

    private static final int TYPE_FRIEND = 4;

    /**
     * Null until a detail request succeeds, and reset to null whenever a new job is requested. The
     * share menu, delete, full, sign-up and report paths all read it.
     */
    private long jobId;
    private JobInfo jobInfo;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_job_detail);
        initNavigationBar(R.id.navigationBar);

        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle("招工详情");

        // The sign-up tool stays hidden until the detail arrives. Its listener ignores the passed
        // job and calls signJob, which uses the stored jobInfo.
        final JobWorkTool jobWorkTool = (JobWorkTool) findViewById(R.id.tool_job_work);
        jobWorkTool.setVisibility(View.GONE);
        jobWorkTool.setOnWorkListener(new JobWorkTool.OnWorkListener() {
            @Override
            public void onSignJob(JobInfo jobInfo) {
                JobDetailActivity.this.signJob();
            }
        });
        jobUpdateTool = (JobUpdateTool) findViewById(R.id.tool_job_update);
        jobUpdateTool.setVisibility(View.GONE);

        final Cardboard cardboard = (Cardboard) findViewById(R.id.cardboard);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final SuperLinearLayoutManager layoutManager = new SuperLinearLayoutManager(this);
        layoutManager.setCardBoard(cardboard);
        recyclerView.setLayoutManager(layoutManager);

        // Chooses between the owner view and the view for others. It decides which tool appears,
        // which rows are built and whether the broadcasts below are acted on.
        forMe = getIntent().getBooleanExtra(INTENT_ME, false);

        detailController.setCallback(new Callback<JobInfo>() {

            @Override
            public void onSuccess(JobInfo cache) {
                cardboard.setState(0);
                // initJobDetail stores jobInfo before either tool is set up, so deleteJob and
                // fullJob, reached only through the update tool, always find it filled.
                initJobDetail(recyclerView, cache);

                // Rebuilds the menu so onCreateOptionsMenu sees the freshly stored jobInfo and can
                // add the share item.
                invalidateOptionsMenu();
                if (forMe) {
                    jobUpdateTool.init(cache, getSupportFragmentManager(),
                            new JobUpdateTool.OnToolListener() {
                                @Override
                                public void delete(JobInfo jobInfo) {
                                    deleteJob();
                                }

                                @Override
                                public void full(JobInfo jobInfo) {
                                    fullJob();
                                }
                            });
                    jobUpdateTool.setVisibility(View.VISIBLE);
                } else {
                    jobWorkTool.init(cache, getSupportFragmentManager());
                    jobWorkTool.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String des) {
                // On failure only the cardboard state changes; both tools stay hidden and jobInfo
                // stays null.
                CardBoardUtil.setState(cardboard, code);
            }
        });
        // A missing extra yields 0, which is still sent as the job id.
        jobId = getIntent().getLongExtra(JOB_ID, 0);
        detailController.setJobId(jobId);
        // Cleared so the menu offers no share item until this load finishes.
        this.jobInfo = null;
        putRequest(detailController);




        final NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification tagged "JOB" for this job. The long id is narrowed to int here,
        // and the receivers below narrow the same way, so both cancel the same notification id.
        notificationManager.cancel("JOB", (int) jobId);
        // Both receivers act only in the owner view and only for the job being shown. They clear
        // its notification and rerun the detail request, whose callback rebuilds the rows and
        // reinitialises the update tool.
        registerLocalReceiver(BroadcastUtils.JOB_PASS, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final long cacheJobId = intent.getLongExtra(JOB_ID, 0);
                if (forMe && JobDetailActivity.this.jobId == cacheJobId) {
                    notificationManager.cancel("JOB", (int) cacheJobId);
                    JobDetailActivity.this.putRequest(detailController);
                }
            }
        });
        registerLocalReceiver(BroadcastUtils.JOB_FAIL, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final long cacheJobId = intent.getLongExtra(JOB_ID, 0);
                if (forMe && JobDetailActivity.this.jobId == cacheJobId) {
                    notificationManager.cancel("JOB", (int) cacheJobId);
                    JobDetailActivity.this.putRequest(detailController);
                }
            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switches to the job in the new intent. Both tools are hidden until the success callback
        // shows the one that matches the new forMe value.
        jobId = intent.getLongExtra(JOB_ID, 0);
        forMe = intent.getBooleanExtra(INTENT_ME,false);
        detailController.setJobId(jobId);
        this.jobInfo = null;
        jobUpdateTool.setVisibility(View.GONE);
        findViewById(R.id.tool_job_work).setVisibility(View.GONE);
        putRequest(detailController);
        final NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("JOB",(int)jobId);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item is added only once a job is loaded and hasPass is true. It uses item id
        // 100 and is enabled only when hasDel is also true.
        if (jobInfo != null && jobInfo.hasPass()) {
            final MenuItem item = menu.add(0, 100, 0, "分享");
            item.setIcon(R.drawable.btn_chare_normal);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    share(jobId);
                    return true;
                }
            });
            item.setEnabled(jobInfo != null && jobInfo.hasDel());
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * DelayTokenManage asks workController for a controller once it has a token. The job id is
     * read from jobInfo at that moment, which is set because delete is only reachable from the
     * update tool initialised after a successful load.
     */
    private DelayTokenManage<ResponseDTO> tokenManage = new DelayTokenManage<ResponseDTO>() {
        @Override
        protected AbsRequestController<ResponseDTO> workController(String token) {
            JobDelController delController = new JobDelController();
            delController.setJobId(jobInfo.getId());
            delController.setToken(token);
            return delController;
        }
    };

    private boolean forMe;
    private int[] types;
    JobUpdateTool jobUpdateTool;

    /**
     * On success it returns RESULT_OK with "delete" set to true and finishes the screen. On
     * failure it shows the error and closes the loading dialog, leaving the page open.
     */
    private void deleteJob() {

        final LoadingDialog loadingDialog = new LoadingDialog();
        showDialog(loadingDialog, "delete");

        tokenManage.run(getRequestContainer(), new Callback<ResponseDTO>() {
            @Override
            public void onSuccess(ResponseDTO cache) {
                Intent intent = new Intent();
                intent.putExtra("delete",true);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }

            @Override
            public void onError(int code, String des) {
                UiUtil.showNetError(JobDetailActivity.this,code,des);
                loadingDialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Marks the job full on the server. On success the full flag is set locally and the update
     * tool is refreshed instead of reloading the detail. The result carries "full" set to true for
     * the caller, but the screen stays open.
     */
    private void fullJob() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        showDialog(loadingDialog, "full");

        JobFullController controller = new JobFullController();
        controller.setJobId(jobInfo.getId());
        controller.setCallback(new Callback<ResponseDTO>() {
            @Override
            public void onSuccess(ResponseDTO cache) {
                jobInfo.setFulledFlg(1);
                jobUpdateTool.update(jobInfo);
                Intent intent = new Intent();
                intent.putExtra("full",true);
                setResult(Activity.RESULT_OK, intent);
                loadingDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onError(int code, String des) {
                UiUtil.showNetError(JobDetailActivity.this,code,des);
                loadingDialog.dismissAllowingStateLoss();
            }

        });
        controller.createRequest(getRequestContainer());

    }


    /**
     * Sign-up for users who are not the owner. Success only shows a toast and closes the loading
     * dialog; the detail is not reloaded.
     */
    private void signJob() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        showDialog(loadingDialog, "sign");

        JobSignController controller = new JobSignController();
        controller.setJobId(jobInfo.getId());
        controller.setCallback(new Callback<ResponseDTO>() {
            @Override
            public void onSuccess(ResponseDTO cache) {
                showShortToast("报名成功");
                loadingDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onError(int code, String des) {
                UiUtil.showNetError(JobDetailActivity.this,code,des);
                loadingDialog.dismissAllowingStateLoss();
            }
        });
        controller.createRequest(getRequestContainer());
    }

    /**
     * Opens the channel picker. Each pick asks the server for share content for this id and
     * channel, then hands the reply to share(ShareInfo, int).
     */
    public void share(final long id) {
        ShareTreasureDialog treasureDialog = new ShareTreasureDialog();
        treasureDialog.setOnShareListener(new ShareTreasureDialog.OnShareListener() {
            @Override
            public void onShare(int type) {
                final LoadingDialog loadingDialog = new LoadingDialog();
                showDialog(loadingDialog, "loading");
                // The picker's value is shifted by one to match the channel codes. A pick of 0
                // becomes 1, which is sent to the server as the type and then selects QQProxy in
                // share(ShareInfo, int).
                final int shareType = type + 1;
                ShareJobController controller = new ShareJobController();
                controller.setId(id);
                controller.setType(shareType);
                controller.setCallback(new Callback<ShareInfo>() {
                    @Override
                    public void onSuccess(ShareInfo cache) {
                        // The requested id is written into the reply so createObjUrl can append it
                        // as the id query parameter.
                        cache.setObjectId(id);
                        share(cache, shareType);
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(int code, String des) {
                        UiUtil.showNetError(JobDetailActivity.this,code,des);
                        loadingDialog.dismissAllowingStateLoss();
                    }

                });
                controller.createRequest(getRequestContainer());
            }
        });
        showDialog(treasureDialog, "share");
    }

    /**
     * Builds a web-page share with the server's title and content, the link from createObjUrl and
     * the launcher icon as thumbnail. It wraps the request in an ExternalRelay intent for the
     * chosen channel. Any type outside the four codes starts nothing. Request code 100 is used,
     * and onActivityResult only passes results on to super.
     */
    private void share(ShareInfo shareInfo, int type) {
        final ShareReq req = new ShareReq();
        req.setType(ShareReq.TYPE_WEB);
        req.setTitle(shareInfo.getTitle());
        req.setDescription(shareInfo.getContent());
        req.setUrl(createObjUrl(shareInfo));
        req.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        /** 缩略图 */
        req.setBitmapUrl("http://pp.myapp.com/ma_icon/0/icon_12139880_1440998124/96");
        final Intent intent;
        switch (type) {
            case TYPE_QQ:
                intent = ExternalRelay.makeIntent(this,
                        new QQProxy(),
                        req);
                break;
            case TYPE_Q_ZONE:
                intent = ExternalRelay.makeIntent(this,
                        new QZoneProxy(),
                        req);
                break;
            case TYPE_WE_CHAT:
                intent = ExternalRelay.makeIntent(this,
                        new WeChatProxy(),
                        req);
                break;
            case TYPE_FRIEND:
                intent = ExternalRelay.makeIntent(this,
                        new FriendsProxy(),
                        req);
                break;
            default:
                intent = null;
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, 100);
        }
    }

    private String createObjUrl(ShareInfo shareInfo) {
        // The link is a fixed host prefix, then the server's path, then "?id=" and the object id.
        // For example, path "/job/view" with id 42 ends in "/job/view?id=42".
        return String.format("%s%s?id=%d", "http://203.0.113.10:8180", shareInfo.getUrl(), shareInfo.getObjectId());
    }

    /**
     * Fixes the order of the rows. Every list entry is the same jobInfo, so a row's content
     * depends only on the type at its position.
     */
    private void initJobDetail(RecyclerView recyclerView, JobInfo jobInfo) {
        this.jobInfo = jobInfo;

        final ArrayList<Integer> integers = new ArrayList<>(10);
        // The audit row leads the list only in the owner view, and only when the audit state is 3
        // and an audit opinion is present.
        if(forMe && jobInfo.getAuditState() == 3){
            if(!TextUtils.isEmpty(jobInfo.getAuditOpinion())) {
                integers.add(TYPE_AUDIT);
            }
        }
        integers.add(TYPE_TITLE);
        integers.add(TYPE_HISTORY);
        integers.add(TYPE_SALARY);
        integers.add(TYPE_PEOPLE_COUNT);
        integers.add(TYPE_ADDRESS);
        integers.add(TYPE_DETAIL);
        if (!forMe) {
            // For others the issuer row is skipped when the recruit type is exactly 1; a null
            // recruit type still shows it. The report row always follows in this view.
            if(jobInfo.getRecruitType() == null || jobInfo.getRecruitType() != 1) {
                integers.add(TYPE_ISSUER);
            }
            integers.add(TYPE_REPORT);
        } else {
            integers.add(TYPE_ISSUER);
            integers.add(TYPE_BILLS_NO);
        }
        // The space row is always last. For example, an owner with an audit opinion gets 10 rows,
        // AUDIT through SPACE. Another user viewing a job with recruit type 1 gets 8 rows: TITLE
        // through DETAIL, then REPORT and SPACE.
        integers.add(TYPE_SPACE);
        types = new int[integers.size()];
        final int N = integers.size();
        for (int i = 0; i < N; i++) {
            types[i] = integers.get(i);
        }
        // The list length must equal types.length, because getItemViewType indexes types by
        // adapter position.
        final List<JobInfo> infos = new ArrayList<>(types.length);
        for (int i : types) {
            infos.add(jobInfo);
        }
        Adapter adapter = new Adapter(infos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Holders receive the activity's jobInfo and forMe rather than the list item. A new job
     * therefore needs a new adapter, which initJobDetail supplies on each load.
     */
    private class Adapter extends ArrayRecyclerAdapter<JobInfo, RecyclerViewHolder<JobInfo>> {
        public Adapter(List<JobInfo> objects) {
            super(objects);
        }

        @Override
        public RecyclerViewHolder<JobInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerViewHolder<JobInfo> holder;
            switch (viewType) {
                case TYPE_HISTORY:
                    holder = HistoryViewHolder.newInstance(parent, jobInfo);
                    break;
                case TYPE_SALARY:
                    holder = SalaryViewHolder.newInstance(parent, jobInfo);
                    break;
                case TYPE_TITLE:
                    holder = TitleViewHolder.newInstance(parent, jobInfo, forMe);
                    break;
                case TYPE_ADDRESS:
                    holder = AddressViewHolder.newInstance(parent, jobInfo);
                    break;
                case TYPE_DETAIL:
                    holder = DetailViewHolder.newInstance(parent, jobInfo);
                    break;
                case TYPE_ISSUER:
                    holder = IssuerViewHolder.newInstance(parent, jobInfo, forMe);
                    break;
                case TYPE_REPORT:
                    // The report row gets only a click listener, which opens the report dialog.
                    holder = ReportViewHolder.newInstance(parent, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            report();
                        }
                    });
                    break;
                case TYPE_AUDIT:
                    holder = AuditViewHolder.newInstance(parent, jobInfo);
                    break;
                case TYPE_PEOPLE_COUNT:
                    holder = PeopleCountViewHolder.newInstance(parent, jobInfo);
                    break;
                case TYPE_BILLS_NO:
                    holder = BillsViewHolder.newInstance(parent, jobInfo);
                    break;
                // TYPE_SPACE and any unlisted type fall through to a spacer row.
                default:
                    holder = VariableSpaceViewHolder.newInstance(parent, 60);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return types[position];
        }
    }

    /**
     * The positive button hides the keyboard and sends the typed opinion together with the id of
     * the job's buyer. Success and failure both close the loading dialog by the same "loading" tag
     * it was shown with.
     */
    private void report() {
        final ReportDialog reportDialog = new ReportDialog();
        reportDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideInputWindow();
                final LoadingDialog loadingDialog = new LoadingDialog();
                showDialog(loadingDialog, "loading");

                final String opinion = reportDialog.getOpinion();

                final ReportController controller = new ReportController();
                controller.setProblem(opinion);
                controller.setUserId(jobInfo.getBuyer().getId());
                controller.setCallback(new Callback<Object>() {
                    @Override
                    public void onSuccess(Object cache) {
                        dismiss("loading");
                    }

                    @Override
                    public void onError(int code, String des) {
                        // Code 1000 is replaced by the app's generic network-error message; any
                        // other code shows the server's description.
                        if (code == 1000) {
                            showShortToast(getString(R.string.msg_net_error));
                        } else {
                            showShortToast(des);
                        }
                        dismiss("loading");
                    }
                });
                putRequest(controller);
            }
        });
        showDialog(reportDialog, "report");
    }
}
