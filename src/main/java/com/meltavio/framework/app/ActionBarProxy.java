package com.meltavio.framework.app;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Forwards calls to the activity's support ActionBar. The activity is held weakly, so a proxy that
 * outlives it keeps no reference to it, and its calls then do nothing.
 */
public class ActionBarProxy {

    private WeakReference<AppCompatActivity> proxy;

    /*package*/ ActionBarProxy(AppCompatActivity activity) {
        this.proxy = new WeakReference<>(activity);
    }

    /**
     * 在返回显示的时候，是否有箭头
     */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**
     * 是否使用自定义显示
     *
     * @param showCustom 如果使用自定义显示，请传递true，否则传递false
     */
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(showCustom);
        }
    }

    /**
     * Set the action bar into custom navigation mode, supplying a view for
     * custom navigation.
     * <p/>
     * <p>
     *
     * <p>
     * 注意，这个方法必须要保证ActionBar使用的DisplayOptions中有{@link ActionBar#DISPLAY_SHOW_CUSTOM}, 否则view.setLayoutParams无效
     * <p/>
     * 或{@link #setDisplayShowCustomEnabled(boolean)} 显示
     *
     * @param view Custom navigation view. Its layout params should have layout_width
     *             {@link ActionBar.LayoutParams#MATCH_PARENT} and layout_height
     *             {@link ActionBar.LayoutParams#WRAP_CONTENT} by default.
     */
    public void setCustomView(@NonNull View view) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(view);
        }
    }

    /**
     * Set the action bar into custom navigation mode, supplying a view for
     * custom navigation.
     * <p/>
     * <p>
     * <p>
     * 注意，这个方法必须要保证ActionBar使用的DisplayOptions中有{@link ActionBar#DISPLAY_SHOW_CUSTOM}, 否则view.setLayoutParams无效
     * <p/>
     * 或{@link #setDisplayShowCustomEnabled(boolean)} 显示
     *
     * @param resId Layout resource towards custom navigation.
     */
    public void setCustomView(@IdRes int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(resId);
        }
    }

    /**
     * Null when the activity has been collected or has no action bar; every public method then
     * skips the call. For a BaseActivity this goes through its getSupportActionBar override.
     */
    private ActionBar getSupportActionBar() {
        AppCompatActivity activity = this.proxy.get();
        if (activity != null) {
            return activity.getSupportActionBar();
        }
        return null;
    }
}
