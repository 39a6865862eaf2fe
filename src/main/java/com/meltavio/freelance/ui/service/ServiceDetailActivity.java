/*
 * Shows the current user's service profile as a set of cell views, and for buyer-type users offers
 * a button to apply for skill certification. The page first fills the cells from the stored user.
 * It refreshes them when ServiceDetailController returns or when a skill or person certification
 * broadcast arrives. Cells are found by id once and may implement ActivityFace, ServiceTypeFace,
 * UserFace or CheckFace; visible CheckFace cells gate the application. Applying sends
 * SkillsCertifyController with the service type minus one, marks the stored certification as
 * pending, saves the user and closes the page.
 */
package com.meltavio.freelance.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.net.service.ServiceDetailController;
import com.meltavio.freelance.net.service.SkillsCertifyController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.service.cell.ServiceTypeFace;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResultProvider;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;

import java.util.ArrayList;

/**
 * 服务详细页面
 */
public class ServiceDetailActivity extends BsfActivity implements DetailActivityCallBack {


    /**
     * Intent extra key for the service type; 0 when absent. ServiceListActivity passes 3 or 2.
     */
    public static final String SERVICE_TYPE = "cur_service_type";
    private ServiceDetailController controller = new ServiceDetailController();
    private User user;
    /**
     * cells and checkFaces are filled only by the first initView pass; later passes walk cells
     * again without rebuilding either list.
     */
    private final ArrayList<Object> cells = new ArrayList<>();
    private final ArrayList<CheckFace> checkFaces = new ArrayList<>();
    /**
     * Routes activity results to the cell views registered through initResult.
     */
    private ActivityResultProvider provider = new ActivityResultProvider();
    /**
     * 申请按钮
     */
    private Button buttonApply;

    /**
     * 错误查看
     */
    private ErrorInfoView errorInfoView;
    private View layoutContent;
    private int serviceType;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_service_detail);
        initNavigationBar(R.id.navigationBar);

        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        // The user comes from shared preferences here and in the broadcast receivers; every
        // initView call reads this field.
        user = SharedPreferencesUtils.getUser();

        boolean isBuyer = UserPost.isBuyer(user.getType());

        if (isBuyer) {
            setTitle(getString(R.string.apply_service));
        } else {
            setTitle(getString(R.string.me_service));
        }

        serviceType = getIntent().getIntExtra(SERVICE_TYPE, 0);
        layoutContent = findViewById(R.id.layout_content);
        buttonApply = (Button) findViewById(R.id.button_apply);
        errorInfoView = (ErrorInfoView) findViewById(R.id.errorInfo);
        errorInfoView.setActivity(this);
        // Cells are built from the stored user before the refresh request is sent.
        initView(true);
        //查看最新信息
        controller.setCallback(new Callback<User>() {
            @Override
            public void onSuccess(User cache) {
                // The returned User is not used; the cells are re-initialised from the user field.
                initView(false);
            }

            @Override
            public void onError(int code, String message) {

            }
        });
        controller.createRequest(getRequestContainer());

        // Both certification broadcasts reload the user from preferences, recompute the title and
        // re-initialise the cells.
        registerLocalReceiver(BroadcastUtils.CERTIFY_SKILL_CHANGE, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                user = SharedPreferencesUtils.getUser();
                boolean isBuyer = UserPost.isBuyer(user.getType());
                if (isBuyer) {
                    setTitle(getString(R.string.apply_service));
                } else {
                    setTitle(getString(R.string.me_service));
                }
                initView(false);
            }
        });
        registerLocalReceiver(BroadcastUtils.CERTIFY_PERSON_CHANGE, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                user = SharedPreferencesUtils.getUser();
                boolean isBuyer = UserPost.isBuyer(user.getType());
                if (isBuyer) {
                    setTitle(getString(R.string.apply_service));
                } else {
                    setTitle(getString(R.string.me_service));
                }
                initView(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current user is written to UserDao when the page is destroyed.
        UserDao.getInstance().insert(user);
    }

    /**
     * 初始化UI
     *
     * @param time 是否第一次进入，如果不是则刷新值
     */
    void initView(boolean time) {
        boolean isBuyer = UserPost.isBuyer(user.getType());

        boolean enable = true;

        // Skill states 1 and 2 disable the button and switch its text to verifying. State 3 shows
        // the error view filled from the user. Other states hide the error view. Non-buyers skip
        // this, leaving the error view as it is.
        boolean isApply = false;
        if (isBuyer) {
            int skillState = user.getCertification().getSkillState();
            switch (skillState) {
                //已经申请，禁用按钮（申请中或者成功）
                case 1:
                case 2: {
                    enable = false;
                    isApply = true;
                    errorInfoView.setVisibility(View.GONE);
                    break;
                }

                case 3: {
                    errorInfoView.setVisibility(View.VISIBLE);
                    errorInfoView.init(user);
                    break;
                }
                default: {
                    errorInfoView.setVisibility(View.GONE);
                    break;
                }
            }
        }

        if (isBuyer) {
            buttonApply.setVisibility(View.VISIBLE);
            if (isApply) {
                buttonApply.setText(getString(R.string.apply_verifying));
            } else {
                buttonApply.setText(getString(R.string.apply_verify));
            }
            buttonApply.setEnabled(enable);
            // The click listener is replaced on every call, so each refresh leaves exactly one
            // listener.
            buttonApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyService();
                }
            });
        } else {
            buttonApply.setVisibility(View.GONE);
        }


        // On the first pass each cell id is looked up and registered; on later passes only the
        // already-found cells are re-initialised.
        if (time) {
            initCell(R.id.cell_service_name);
            initCell(R.id.cell_service_sex);
            initCell(R.id.cell_service_age);
            initCell(R.id.cell_service_type);
            initCell(R.id.cell_service_skill);
            initCell(R.id.cell_service_startTime);
            initCell(R.id.cell_service_area);
            initCell(R.id.cell_service_salary);
            initCell(R.id.cell_service_introduce);
            initCell(R.id.cell_service_schedule);

            initCell(R.id.cell_service_oldProject);
            initCell(R.id.cell_service_successfulCase);
            initCell(R.id.cell_service_teamSize);

            initCell(R.id.cell_service_oldBuyer);
            initCell(R.id.cell_service_certificate);
            initCell(R.id.cell_service_project);
            initCell(R.id.cell_service_recommend);

        } else {
            for (Object o : cells) {
                initCell(o);
            }
        }
    }

    /**
     * 是否符合申请条件
     */
    public boolean isMust() {//判断填写的信息是否是必填
        // Null entries are skipped and the first failing check returns false; an empty list
        // returns true.
        for (CheckFace check : checkFaces) {
            if (check == null) continue;
            if (!check.checkValue(layoutContent)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 重新获取最新信息
     */
    @Override
    public void reLoad() {
        // Sends the same refresh request again; its result goes through the callback set in
        // createContentView.
        controller.createRequest(getRequestContainer());
    }

    private void initCell(int layId) {
        View view = findViewById(layId);
        // Ids with no matching view are skipped silently.
        if (view != null) {
            if (view instanceof ActivityFace) {
                ActivityFace face = (ActivityFace) view;
                face.init(this);
            }
            // The view is registered with the result provider before its user and service-type
            // values are applied.
            provider.initResult(view);
            initCell(view);
            // Visibility is checked only at first registration, so a cell that later becomes
            // visible or hidden does not change the checked list.
            if (view.getVisibility() == View.VISIBLE && view instanceof CheckFace) {
                CheckFace checkFace = (CheckFace) view;
                checkFaces.add(checkFace);
            }
            cells.add(view);
        }
    }


    /**
     * One object may implement both interfaces and then receives both the service type and the
     * user.
     */
    private void initCell(Object o) {
        if (o instanceof ServiceTypeFace) {
            ServiceTypeFace face = (ServiceTypeFace) o;
            face.init(serviceType);
        }
        if (o instanceof UserFace) {
            UserFace userFace = (UserFace) o;
            userFace.init(user);
        }
    }

    private void applyService() {
        if (isMust()) {
            SkillsCertifyController controller = new SkillsCertifyController();
            // The type sent is the service type minus one; for example, service type 3 is sent as
            // 2.
            controller.setType(serviceType - 1);

            LoadingDialog dialog = new LoadingDialog();
            showDialog(dialog, "loading");

            controller.setCallback(new Callback<Object>() {
                @Override
                public void onSuccess(Object cache) {
                    // The local copy is updated to state 1, the value initView treats as already
                    // applied. The opinion is cleared, the type stored and the user saved before
                    // the page finishes.
                    user.getCertification().setSkillState(1);//显示为申请中

                    user.getCertification().setSkillOpinion("");

                    user.getCertification().setSkillType(serviceType - 1);

                    UserDao.getInstance().insert(user);//更新

                    dismiss("loading");

                    finish();

                }

                @Override
                public void onError(int code, String message) {
                    // On error the page stays open after the message, so the user can retry.
                    UiUtil.showNetError(ServiceDetailActivity.this, code, message);
                    dismiss("loading");
                }
            });

            putRequest(controller);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the provider, which hands them to the registered cells.
        provider.onActivityResult(requestCode, resultCode, data);

    }
}
