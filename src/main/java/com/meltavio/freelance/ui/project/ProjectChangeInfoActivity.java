package com.meltavio.freelance.ui.project;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.engine.net.project.ProjectChangeInfoController;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;

/**
 * Edits a case's name and introduction and hands the updated case back as the activity result.
 */
public class ProjectChangeInfoActivity extends BsfActivity {
    private static final int ITEM_KEY_SAVE = 0x65;
    private static final String PROJECT_CASE = "project";
    private ProjectCase projectCase = new ProjectCase();
    private EditText editTextName, editTextIntroduce;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_project_change_info);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle("修改案例信息");

        projectCase = (ProjectCase) getIntent().getParcelableExtra(PROJECT_CASE);
        if (projectCase == null) {
            finish();
            return;
        }

        editTextName = (EditText) findViewById(R.id.editText_name);
        editTextName.setText(projectCase.getName());
        // Places the cursor at the end of the existing text.
        editTextName.setSelection(projectCase.getName().length());

        editTextIntroduce = (EditText) findViewById(R.id.editText_introduce);
        editTextIntroduce.setText(projectCase.getIntroduce());
        editTextIntroduce.setSelection(projectCase.getIntroduce().length());
    }

    @Override
    protected boolean customBack() {
        DefaultDialog dialog = new DefaultDialog();
        dialog.setMsg(getString(R.string.msg_desert_edit));
        dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        showDialog(dialog, "dialog");
        return true;
    }

    /**
     * Both fields are trimmed and required. If neither changed, the screen closes without a
     * request and without setting a result.
     */
    private void saveProject() {
        String name = editTextName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast(getString(R.string.msg_project_name_lost));
            return;
        }

        String introduce = editTextIntroduce.getText().toString().trim();
        if (TextUtils.isEmpty(introduce)) {
            showShortToast(getString(R.string.msg_project_introduce_lost));
            return;
        }

        if (TextUtils.equals(name, projectCase.getName()) && TextUtils.equals(introduce, projectCase.getIntroduce())) {
            finish();
            return;
        }

        // The case is changed before the request. After a failure it gets its previous values back
        // and the screen stays open.
        final String oldName = projectCase.getName();
        final String oldIntroduce = projectCase.getIntroduce();
        projectCase.setName(name);
        projectCase.setIntroduce(introduce);
        LoadingDialog loading = new LoadingDialog();
        showDialog(loading, "loading");
        ProjectChangeInfoController controller = new ProjectChangeInfoController();
        controller.setProjectCase(projectCase);
        controller.setCallback(new Callback<Object>() {
            @Override
            public void onError(int code, String msg) {
                projectCase.setName(oldName);
                projectCase.setIntroduce(oldIntroduce);
                // Code 1000 gets the generic network message; any other code shows the server's
                // message.
                if (code == 1000) {
                    showShortToast(getString(R.string.msg_net_error));
                } else {
                    showShortToast(msg);
                }
                dismiss("loading");
            }

            @Override
            public void onSuccess(Object cache) {
                Intent intent = new Intent();
                // Returned under the same key the case was received with.
                intent.putExtra(PROJECT_CASE, projectCase);
                setResult(Activity.RESULT_OK, intent);
                finish();
                dismiss("loading");
            }
        });
        putRequest(controller);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.add(Menu.NONE, ITEM_KEY_SAVE, 0, "保存");
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ITEM_KEY_SAVE:
                saveProject();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        // Every item counts as handled, whatever the superclass returns.
        return true;
    }
}
