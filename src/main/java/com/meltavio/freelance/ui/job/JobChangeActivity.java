/*
 * Runs the form for a new job posting. It fills one JobInfoAddDTO with the located city and region
 * and the user's contact details, then hands that DTO to every cell. After all cells are set up, a
 * snapshot of the DTO is kept so the back action can tell whether anything changed. Save checks
 * each CheckFace cell in order and then uploads the DTO through CompareTokenManage with a
 * publishing JobSaveController. On success the screen either finishes or returns to MainActivity,
 * depending on the moveJob extra.
 */
package com.meltavio.freelance.ui.job;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.engine.net.job.JobSaveController;
import com.meltavio.freelance.local.AdminInfo;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.CompareTokenManage;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.common.WebActivity;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.job.change.AdminCell;
import com.meltavio.freelance.ui.job.change.JobInfoAddFace;
import com.meltavio.freelance.ui.job.change.StreetCell;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResultProvider;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;

import java.util.ArrayList;

public class JobChangeActivity extends BsfActivity {
    /**
     * Read from the starting intent, and passed on to MainActivity after a successful save.
     */
    public static final String INTENT_MOVE_JOB = "moveJob";

    /**
     * The single DTO shared by every cell, which read it and write to it.
     */
    private JobInfoAddDTO changeDTO = new JobInfoAddDTO();
    /**
     * The baseline customBack compares against.
     */
    private JobInfoAddDTO defaultObj = new JobInfoAddDTO();
    /**
     * Forwards activity results to every cell registered in initCell.
     */
    private ActivityResultProvider provider = new ActivityResultProvider();
    private ArrayList<CheckFace> checkFaces = new ArrayList<>();
    private boolean moveJob = false;
    /**
     * Builds a fresh JobSaveController for each run, with the given token and upload object and
     * publishing switched on.
     */
    CompareTokenManage<JobInfoAddDTO, ResponseDTO> tokenManage = new CompareTokenManage<JobInfoAddDTO, ResponseDTO>() {
        @Override
        protected AbsRequestController<ResponseDTO> workController(String token, JobInfoAddDTO uploadObj) {
            JobSaveController controller = new JobSaveController();
            controller.setAddDTO(uploadObj);
            controller.setToken(token);
            controller.setPublish(true);
            return controller;
        }

        @Override
        protected JobInfoAddDTO generateUploadObj() {
            return new JobInfoAddDTO();
        }
    };

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_job_change);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        setTitle("招工信息");
        moveJob = getIntent().getBooleanExtra(INTENT_MOVE_JOB, false);

        AdminInfo adminInfo = LocalConfig.getInstance().getAdminInfo();
        Admin admin = adminInfo.getLocationCity();
        changeDTO.setCity(admin);
        admin = adminInfo.getLocationRegion();
        changeDTO.setRegion(admin);

        // With no saved user, the contact fields are left unset.
        User user = SharedPreferencesUtils.getUser();
        if (user != null) {
            String name = user.getName();
            String mobile = user.getMobile();
            changeDTO.setContacts(name);
            changeDTO.setPhone(mobile);
        }

        initCell(R.id.cell_job_change_joinType);
        initCell(R.id.cell_job_change_title);
        initCell(R.id.cell_job_change_count);
        initCell(R.id.cell_job_change_salary);

        final AdminCell adminCell = (AdminCell) findViewById(R.id.cell_job_change_admin);
        initCell(adminCell);
        StreetCell streetCell = (StreetCell) findViewById(R.id.cell_job_change_street);
        // When the street cell reports an address, the admin cell is re-initialised from the
        // shared DTO.
        streetCell.setOnAddressListener(new StreetCell.OnAddressListener() {
            @Override
            public void onAddress() {
                adminCell.init(changeDTO);
            }
        });
        initCell(streetCell);
        initCell(R.id.cell_job_change_detail);
        initCell(R.id.cell_job_change_contactInfo);

        // Taken after every cell has been initialised, so whatever the DTO holds at this point
        // counts as unchanged.
        defaultObj.clone(changeDTO);

        View view = findViewById(R.id.button_save);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first cell whose check fails, so save only runs when every check
                // passes.
                for (CheckFace face : checkFaces) {
                    if (!face.checkValue(null)) {
                        return;
                    }
                }
                save();
            }
        });
    }

    private void initCell(int id) {
        View view = findViewById(id);
        initCell(view);
    }

    /**
     * A cell may implement several of these interfaces, and each one applies in turn. ActivityFace
     * init runs before the DTO is handed over, and every cell is registered with the provider.
     */
    private void initCell(Object cell) {
        if (cell instanceof ActivityFace) {
            ActivityFace face = (ActivityFace) cell;
            face.init(this);
        }
        if (cell instanceof CheckFace) {
            CheckFace face = (CheckFace) cell;
            checkFaces.add(face);
        }
        if (cell instanceof JobInfoAddFace) {
            JobInfoAddFace face = (JobInfoAddFace) cell;
            face.init(changeDTO);
        }
        provider.initResult(cell);
    }

    @Override
    protected boolean customBack() {
        boolean callback;
        // The typed texts count as edits too, as the cells store them when saving.
        changeDTO.setTitle(typed(R.id.editText_title, changeDTO.getTitle()));
        String count = typed(R.id.editText_person_number, changeDTO.getPeopleCount());
        // Drops a trailing "人" from the count, so "12人" is stored as "12".
        changeDTO.setPeopleCount(count == null ? null : count.replaceFirst("人$", "").trim());
        changeDTO.setAddress(typed(R.id.editText_address, changeDTO.getAddress()));
        changeDTO.setDetail(typed(R.id.editText_detail, changeDTO.getDetail()));
        changeDTO.setContacts(typed(R.id.editText_contact, changeDTO.getContacts()));
        changeDTO.setPhone(typed(R.id.editText_phone, changeDTO.getPhone()));
        // If anything differs from the snapshot, a confirm dialog is shown whose positive button
        // finishes the screen, and the back press counts as handled.
        if (!defaultObj.compare(changeDTO)) {
            DefaultDialog dialog = new DefaultDialog();
            dialog.setMsg(getString(R.string.msg_desert_edit));
            dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            showDialog(dialog, "dialog");
            callback = true;
        } else {
            callback = super.customBack();
        }
        return callback;
    }

    /**
     * The field's trimmed text, or the old value where both are empty.
     */
    private String typed(int id, String old) {
        String text = ((TextView) findViewById(id)).getText().toString().trim();
        // For example, an empty field with old null keeps null, so an untouched empty field
        // matches a null default; an empty field with old "x" returns "", which counts as a
        // change.
        return TextUtils.isEmpty(text) && TextUtils.isEmpty(old) ? old : text;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one menu item, id 101, which opens the sample page in WebActivity.
        MenuItem menuItem = menu.add(Menu.NONE, 101, Menu.NONE, "查看样例");
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = WebActivity.makeIntent(JobChangeActivity.this, "招工样例",
                        "http://203.0.113.10:8180/admin/help/queryProjectDemo");
                startActivity(intent);
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the cells registered with the provider handle the result as well.
        provider.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading dialog stays up while the upload runs. The error branch closes it, and a false
     * return from run closes it at once.
     */
    private void save() {
        LoadingDialog loadingDialog = new LoadingDialog();
        showDialog(loadingDialog, "loading");

        boolean change = tokenManage.run(changeDTO, getRequestContainer(), new Callback<ResponseDTO>() {
            @Override
            public void onSuccess(ResponseDTO cache) {
                // RESULT_OK is set in both branches, so a caller waiting for a result sees
                // success.
                setResult(Activity.RESULT_OK);
                if (!moveJob) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(JobChangeActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 该made下Activity已存在，finish其上面的Activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Tells MainActivity that it was reached after a moved job was saved.
                    intent.putExtra(INTENT_MOVE_JOB, true);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(int code, String msg) {
                UiUtil.showNetError(JobChangeActivity.this, code, msg);
                dismiss("loading");
            }
        });
        if (!change) {
            dismiss("loading");
        }
    }
}
