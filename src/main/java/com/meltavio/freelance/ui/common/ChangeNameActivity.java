package com.meltavio.freelance.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.net.information.ModifyNameController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.service.InputActivity;
import com.meltavio.freelance.util.UiUtil;

/**
 * Changes the user's real name on the server (information/updateRealName.json). The old name comes
 * in "old_info"; after success the new name goes back under "result" with RESULT_OK.
 */
public class ChangeNameActivity extends InputActivity {

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_name);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle("修改姓名");
        initEditView(R.id.editText);
    }

    @Override
    protected void newInfo(final String info) {
        if (ensureEmpty(info, R.string.msg_name_lost)) {
            LoadingDialog dialog = new LoadingDialog();
            showDialog(dialog, "loading");
            ModifyNameController controller = new ModifyNameController(info);
            controller.setCallback(new Callback<Object>() {
                @Override
                public void onSuccess(Object cache) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT, info);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int code, String message) {
                    // The screen stays open with the text, so it can be sent again.
                    UiUtil.showNetError(ChangeNameActivity.this, code, message);
                    dismiss("loading");
                }
            });
            putRequest(controller);
        }
    }
}
