package com.meltavio.tool;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meltavio.framework.app.BaseFragment;

public class InputUtil {

    /**
     * 隐藏键盘: hides it from the focused view of the fragment's activity; does nothing when the
     * fragment is detached or nothing has focus.
     */
    public static void hideInputWindow(BaseFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
