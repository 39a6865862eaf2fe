/*
 * Turns error codes into user feedback. Code 540 tells the app that re-login failed, and code 1001
 * gets a fixed parse-error text. Because TYPE_DEF equals TYPE_HIDE, the public path never shows a
 * toast.
 */
package com.meltavio.freelance.net;

import android.content.Context;
import android.widget.Toast;

import com.meltavio.freelance.app.BsfApplication;
import com.meltavio.freelance.app.TaskWork;

public class MassageProvider {
    public static final int TYPE_VIS = 0;
    public static final int TYPE_HIDE = 1;
    public static final int TYPE_DEF = TYPE_HIDE;

    public static void showMsg(int code, String message) {
        if (code == 540) {
            // 重登录失败 重新登录
            TaskWork.getInstance().reLoginError();
        }
        showMsg(BsfApplication.context, code, message, TYPE_DEF);
    }

    private static void showMsg(Context context, int code, String message, int type) {
        // With no application context, nothing is shown.
        if (context != null) {
            switch (code) {
                case 1001:
                    message = "解析错误";
                    break;
                default:
                    break;
            }
            showMsg(context, message, type);
        }
    }

    private static void showMsg(Context context, String message, int type) {
        // Only a type other than TYPE_HIDE, such as TYPE_VIS, shows a short toast.
        if (type != TYPE_HIDE) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
