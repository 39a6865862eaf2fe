/*
 * Loads the base admin data before the app moves on, through a CheckEventManage holding a single
 * AdminLoadEvent. The event compares the stored admin version with the version it was built with.
 * When the stored version is already at least that high, it skips the request; otherwise it sends
 * an AdminController request and, on success, saves the new version. Success and failure both lead
 * to the same navigation, and failure adds a toast.
 */
package com.meltavio.freelance.ui;

import android.content.Intent;
import android.widget.Toast;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.net.CheckEvent;
import com.meltavio.freelance.net.CheckEventManage;
import com.meltavio.freelance.net.common.AdminController;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.ui.dialog.LoadingDialog;

/**
 * 基础数据调用类
 */

public class LoadDataManage {

    /**
     * Shows a loading dialog while the base data loads. On success, and after an error toast, it
     * dismisses the dialog, starts the intent and finishes the activity.
     */
    public static void loadData(final BaseActivity activity, final Intent intent) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.setMsg("正在加载基础数据,请稍后");
        activity.showDialog(dialog, "loading");
        final CheckEventManage manage = new CheckEventManage();
        // The target version is 1. A stored version of 0 triggers the download, while 1 or more
        // goes straight to success.
        AdminLoadEvent adminLoadEvent = new AdminLoadEvent(1);
        manage.addCheckEvent(adminLoadEvent);
        manage.start(activity.getRequestContainer(), new CheckEvent.OnCheckEventListener() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onError(CheckEvent event, int error, String errorMsg) {
                // Dismisses the dialog, shows the error and goes on with the admin table the app
                // ships with. The version stays 0, so the next start loads the base data again.
                dialog.dismiss();
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }


    private static class AdminLoadEvent extends CheckEvent {

        /**
         * The version the stored admin data must reach. It is written as the new stored version
         * after a successful load.
         */
        int version;

        AdminLoadEvent(int version) {
            this.version = version;
        }

        @Override
        public void start(RequestContainer container, final OnCheckEventListener listener) {
            int version = LocalConfig.getInstance().getAdminInfo().getVersion();
            if (version >= this.version) {
                notifySuccess(listener);
                return;
            }
            AdminController controller = new AdminController();
            controller.setCallback(new Callback<ResponseDTO>() {
                @Override
                public void onSuccess(ResponseDTO cache) {
                    // Stores this event's version, not one taken from the response, and saves it
                    // so that later checks pass without a request.
                    LocalConfig.getInstance().getAdminInfo().setVersion(AdminLoadEvent.this.version);
                    LocalConfig.getInstance().getAdminInfo().save();
                    notifySuccess(listener);
                }

                @Override
                public void onError(int code, String msg) {
                    notifyError(listener, code, msg);
                }
            });
            controller.createRequest(container);
        }
    }
}
