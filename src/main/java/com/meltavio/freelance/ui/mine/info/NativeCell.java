/*
 * Shows the user's native place as province and city and changes it through the AdminActivity
 * picker. A tap opens the picker with request code 102. The returned list is read as province at
 * index 0 and city at index 1, and only the city id is sent through UpdateNativePlaceController.
 * On success the User's province and city are replaced and the row is redrawn. checkValue flags a
 * missing or invalid province.
 */
package com.meltavio.freelance.ui.mine.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.net.information.UpdateNativePlaceController;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

import java.util.ArrayList;

public class NativeCell extends IosCellLayout implements ActivityResult, UserFace, ActivityFace, CheckFace {
    private final OnResultReceive receive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only RESULT_OK with request code 102, matching the picker launched by the click
            // listener, reaches updateNative.
            if (resultCode == Activity.RESULT_OK && requestCode == 102) {
                updateNative(data);
            }
        }
    };

    public NativeCell(Context context) {
        super(context);
    }

    public NativeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.textView_native);

        setOnClickListener(onClickListener);
    }

    private BaseActivity activity;

    @Override
    public void init(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public OnResultReceive getOnResultReceive() {
        return receive;
    }

    private User user;

    @Override
    public void init(User user) {
        this.user = user;

        setState(!user.getCertification().isPersonal(), user.getCertification().isChangePersonal());

        showNative();
    }


    @Override
    public boolean checkValue(View view) {
        Admin admin = user.getProvince();
        // A province that exists but reports isValue() false counts as missing, the same as null.
        if (admin == null || !admin.isValue()) {
            Snackbar.make(view, getResources().getString(R.string.msg_native_lost), Snackbar.LENGTH_SHORT
            ).setAction(getResources().getString(R.string.select), onClickListener).show();
            return false;
        }
        return true;
    }

    private void showNative() {
        // Without a valid province the TextView is left untouched rather than cleared.
        if (user.getProvince() != null && user.getProvince().isValue()) {
            UiUtil.showAdmin(textView, user.getProvince(), user.getCity(), null);
        }
    }

    private void updateNative(Intent data) {
        final ArrayList<Admin> list = data.getParcelableArrayListExtra(AdminActivity.RESULT_LIST);
        // Needs at least two entries; a null or one-element list changes nothing.
        if (list != null && list.size() >= 2) {
            Admin city = list.get(1);
            // Sends only when no city is stored or the picked city's id differs, so picking the
            // current city again makes no request and shows no dialog.
            if (user.getCity() == null || city.getId() != user.getCity().getId()) {
                LoadingDialog d = new LoadingDialog();
                activity.showDialog(d, "loading");
                // Only the city id goes to the server; the province at index 0 is applied locally
                // on success.
                UpdateNativePlaceController controller = new UpdateNativePlaceController(city.getId());
                controller.setCallback(new Callback<Object>() {
                    @Override
                    public void onSuccess(Object cache) {
                        // list is final so this callback can read it; if the request fails, the
                        // User keeps its old province and city.
                        user.setProvince(list.get(0));
                        user.setCity(list.get(1));
                        showNative();
                        activity.dismiss("loading");
                    }

                    @Override
                    public void onError(int code, String message) {
                        UiUtil.showNetError(activity, code, message);
                        activity.dismiss("loading");
                    }
                });
                controller.createRequest(activity.getRequestContainer());

            }
        }
    }

    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens only after both init calls and when UiUtil.hasChange approves this
            // field's label.
            if (user != null && activity != null && UiUtil.hasChange(activity, user, "籍贯")) {
                Intent intent = AdminActivity.makeIntent(getContext(), "选择籍贯", 2);
                activity.startActivityForResult(intent, 102);
            }
        }
    };
}
