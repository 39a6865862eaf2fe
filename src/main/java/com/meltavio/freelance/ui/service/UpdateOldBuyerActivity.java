/*
 * Edits the previous-buyers text, saves it through UpdateOldBuyerController and returns the text
 * to the caller under "result". Unlike the description page, newInfo sends whatever text it
 * receives without an empty check.
 */
package com.meltavio.freelance.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.net.service.UpdateOldBuyerController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;

public class UpdateOldBuyerActivity extends MoreInputActivity {

    /**
     * Builds the MoreInputActivity intent with the old text and no extra values.
     */
    public static Intent makeIntent(Context context, String oldInfo) {
        return MoreInputActivity.makeIntent(context, oldInfo, UpdateOldBuyerActivity.class);
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_update_old_buyer);
        initNavigationBar(R.id.navigationBar);

        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.old_buyer);
        initEditView(R.id.editText);
        initCheckView(R.id.textView_detail);
    }

    @Override
    protected void lookSample() {
        // Always opens sample 3.
        Intent i = MoreInfoSampleActivity.makeIntent(this, 3);
        startActivity(i);
    }

    @Override
    protected void newInfo(final String info) {
        // The loading dialog is shown before the request is queued; only the error path dismisses
        // it by tag.
        LoadingDialog dialog = new LoadingDialog();
        showDialog(dialog, "loading");
        UpdateOldBuyerController controller = new UpdateOldBuyerController();
        controller.setBuyers(info);
        controller.setCallback(new Callback<ResponseDTO>() {
            @Override
            public void onSuccess(ResponseDTO cache) {
                // On success the text that was sent is returned as "result" with RESULT_OK and the
                // page finishes.
                Intent intent = new Intent();
                intent.putExtra("result", info);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                // On error the message is shown and the page stays open for another attempt.
                UiUtil.showNetError(UpdateOldBuyerActivity.this, code, message);
                dismiss("loading");
            }
        });
        putRequest(controller);
    }
}
