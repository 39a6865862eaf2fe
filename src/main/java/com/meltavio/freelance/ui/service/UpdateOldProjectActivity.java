/*
 * Screen for editing the text about a freelancer's past projects, built on MoreInputActivity's
 * edit and check views. On submit, the text is sent through UpdateOldProjectController while a
 * dialog tagged "loading" is shown. When the server accepts it, the same text goes back to the
 * caller as the "result" extra. On error, the message is shown and the screen stays open so the
 * user can edit and resend.
 */
package com.meltavio.freelance.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.net.service.UpdateOldProjectController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;

public class UpdateOldProjectActivity extends MoreInputActivity {

    public static Intent makeIntent(Context context, String info) {
        return makeIntent(context, info, UpdateOldProjectActivity.class);
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_update_old_project);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.old_project);
        initEditView(R.id.editText);
        initCheckView(R.id.textView_detail);
    }

    @Override
    protected void lookSample() {
        // Passes sample index 4 to the sample screen; the successful-case screen passes 5 instead.
        Intent intent = MoreInfoSampleActivity.makeIntent(UpdateOldProjectActivity.this, 4);
        startActivity(intent);
    }

    @Override
    protected void newInfo(final String info) {
        // The request is built and sent only when ensureEmpty returns true for the text; it is
        // given the message resource to use otherwise.
        if (ensureEmpty(info, R.string.msg_old_project_not_empty)) {
            final LoadingDialog loadingDialog = new LoadingDialog();
            showDialog(loadingDialog, "loading");
            UpdateOldProjectController controller = new UpdateOldProjectController();
            controller.setProjectCases(info);
            controller.setCallback(new Callback<ResponseDTO>() {
                @Override
                public void onSuccess(ResponseDTO cache) {
                    Intent intent = new Intent();
                    // The caller reads back the exact string that was sent, so it can show it
                    // without reloading from the server.
                    intent.putExtra("result", info);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int code, String des) {
                    UiUtil.showNetError(UpdateOldProjectActivity.this, code, des);
                    // Uses the same "loading" tag as showDialog above; the activity stays open, so
                    // the entered text can be resent.
                    dismiss("loading");
                }
            });
            // The callback must be set before this call, because putRequest is what hands the
            // controller over to be run.
            putRequest(controller);
        }
    }
}
