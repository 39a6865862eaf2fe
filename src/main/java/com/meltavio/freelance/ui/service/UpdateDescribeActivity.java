/*
 * Edits a service description and saves it through UpdateDescribeController, returning the saved
 * text to the caller under "result". makeIntent adds the post type, which only decides which
 * sample page lookSample opens.
 */
package com.meltavio.freelance.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.net.service.UpdateDescribeController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;

/**
 * 技能描述
 */
public class UpdateDescribeActivity extends MoreInputActivity {

    /**
     * Adds the "postType" extra on top of MoreInputActivity's intent; createContentView reads it
     * back with a default of 0.
     */
    public static Intent makeIntent(Context context, String oldInfo, int post) {
        Intent intent = MoreInputActivity.makeIntent(context, oldInfo, UpdateDescribeActivity.class);
        intent.putExtra("postType", post);
        return intent;
    }

    private int post;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_update_describe);
        initNavigationBar(R.id.navigationBar);

        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.service_describe);

        initEditView(R.id.editText);
        initCheckView(R.id.textView_detail);

        // Defaults to 0 when the extra is absent, which lookSample treats like any non-master
        // post.
        post = getIntent().getIntExtra("postType", 0);
    }

    @Override
    protected void newInfo(final String info) {
        // The request is sent only when ensureEmpty returns true for the entered text.
        if (ensureEmpty(info, R.string.msg_service_describe_not_empty)) {

            //改变更新
            LoadingDialog dialog = new LoadingDialog();
            showDialog(dialog, "loading");

            UpdateDescribeController controller = new UpdateDescribeController();
            controller.setDescribe(info);
            controller.setCallback(new Callback<Object>() {
                @Override
                public void onSuccess(Object cache) {
                    // On success the entered text is returned as "result" with RESULT_OK and the
                    // page finishes.
                    Intent intent = new Intent();
                    intent.putExtra("result", info);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int code, String message) {
                    // On error the message is shown and the loading dialog dismissed, leaving the
                    // page open for another try.
                    UiUtil.showNetError(UpdateDescribeActivity.this, code, message);
                    dismiss("loading");
                }
            });
            controller.createRequest(getRequestContainer());
        }
    }

    @Override
    protected void lookSample() {
        // The master post type opens sample 1; every other post type, including the default 0,
        // opens sample 2.
        Intent i = MoreInfoSampleActivity.makeIntent(this, post == UserPost.TYPE_MASTER.post ? 1 : 2);
        startActivity(i);
    }
}
