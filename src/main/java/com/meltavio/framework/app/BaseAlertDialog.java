/*
 * Dialog fragment whose subclasses configure an AlertDialog.Builder in initBuilder; onCreateDialog
 * builds the dialog with the stored dismiss and show listeners, and onResume then passes the built
 * dialog to initByDialog. Most listener setters only store a field, while the dismiss and cancel
 * setters also reach a dialog that already exists. It owns a request container and one lazily
 * created local broadcast receiver that dispatches by action, and onDestroy releases both before
 * the fragment itself is destroyed.
 */
package com.meltavio.framework.app;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meltavio.framework.net.RequestContainer;
import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.RequestWrapper;

import java.util.Map;

/**
 * <p>
 * 基于{@link AlertDialog}的DialogFragment，
 * 子类在{@link #initBuilder(AlertDialog.Builder)}中配置对话框<br/>
 * </p>
 */
@SuppressWarnings("unused")
public abstract class BaseAlertDialog extends DialogFragment {

    /**
     * Protected so that a subclass's initBuilder can attach them to the builder's buttons and item
     * lists; their setters only store them, so set them before the dialog is created.
     */
    protected DialogInterface.OnCancelListener onCancelListener;
    protected DialogInterface.OnClickListener onPositiveListener;
    protected DialogInterface.OnClickListener onNegativeListener;
    protected DialogInterface.OnClickListener onNeutralListener;
    protected DialogInterface.OnClickListener onItemListener;

    /**
     * Read when onCreateDialog builds the dialog; later changes reach it only through the setters.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnShowListener onShowListener;
    RequestContainer requestContainer;

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;
    private Map<String, OnReceiverListener> receiverListenerMap;

    /**
     * Null until onCreateDialog runs; the same dialog is then passed to initByDialog on every
     * resume.
     */
    AlertDialog dialog;

    public BaseAlertDialog() {
        requestContainer = new RequestContainer();
    }

    @Override
    @NonNull
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //此处没有.setView(view)和.setTitle(title)等，由子类在initBuilder中设置
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());

        // A failing initBuilder is printed, and the dialog is still created with whatever was set
        // before the failure.
        try {
            initBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dismiss listener goes into create and the show listener is set afterwards, both
        // taken from the fields as they are at this moment.
        dialog = builder.create(onDismissListener);

        dialog.setOnShowListener(onShowListener);
        return dialog;
    }

    /**
     * Empty hook; an override runs on each onResume, so it can run more than once, and any
     * exception it throws is printed.
     */
    protected void initByDialog(AlertDialog dialog) throws Exception {

    }

    /**
     * 兼容的监听,如果和api中的监听同目的,请一定注意覆盖问题
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        onDismissListener = l;
        // Before the dialog exists only the field changes, and onCreateDialog picks it up later.
        if (getDialog() != null) {
            getDialog().setOnDismissListener(l);
        }
    }

    /**
     * 虽然兼容,但是还是{@link android.content.DialogInterface.OnCancelListener}
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
        onCancelListener = l;
        // Applied at once if the dialog already exists; otherwise only the field is set.
        if (getDialog() != null) {
            getDialog().setOnCancelListener(l);
        }
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener l) {
        onPositiveListener = l;
    }

    public void setOnNegativeListener(DialogInterface.OnClickListener l) {
        onNegativeListener = l;
    }

    public void setOnNeutralListener(DialogInterface.OnClickListener l) {
        onNeutralListener = l;
    }

    /**
     * 仅针对{@link android.app.AlertDialog.Builder#setItems(CharSequence[], DialogInterface.OnClickListener)},{@link android.app.AlertDialog.Builder#setSingleChoiceItems(CharSequence[], int, DialogInterface.OnClickListener)}
     * {@link android.app.AlertDialog.Builder#setMultiChoiceItems(CharSequence[], boolean[], DialogInterface.OnMultiChoiceClickListener)}
     */
    public void setOnItemListener(DialogInterface.OnClickListener l) {
        onItemListener = l;
    }

    /**
     * 建议使用此监听回调
     */
    public void setOnShowListener(DialogInterface.OnShowListener l) {
        // Only stored; it reaches the dialog once, in onCreateDialog, so call this before the
        // dialog is created.
        onShowListener = l;
    }

    protected abstract void initBuilder(AlertDialog.Builder builder) throws Exception;

    /**
     * 请求容器
     */
    public RequestContainer getRequestContainer() {
        return this.requestContainer;
    }

    protected RequestHandle putRequest(RequestWrapper<?> wrapper) {
        // A null wrapper yields a null handle; otherwise the request is built inside this
        // fragment's container, so onDestroy's clear reaches it.
        if (wrapper == null) return null;
        return wrapper.createRequest(this.requestContainer);
    }

    protected void cancelRequest(RequestHandle handler) {
        requestContainer.removeRequest(handler);
    }

	/* *******************Start Override方法****************************/

    /**
     * 调用{@link #initByDialog(AlertDialog)}<br/>
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs after super.onResume, by which point onCreateDialog has built the dialog.
            initByDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存<br/>
     */
    @Override
    public void onDestroy() {
        //清空请求句柄
        requestContainer.clear();
        //注销广播接收者
        if (receiver != null && localBroadcastManager != null) {
            try {
                // A failure to unregister is printed, so the fields below are still reset.
                localBroadcastManager.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        receiver = null;
        localBroadcastManager = null;
        if (receiverListenerMap != null) receiverListenerMap.clear();
        receiverListenerMap = null;
        // super.onDestroy runs last, after requests and receiver are released, the reverse of the
        // order in BaseActivity.
        super.onDestroy();
    }

    /* *******************End Override方法****************************/

    /* ******************Start Substitute Method****************************/

    protected void hideInputWindow(View view) {
        // A null view, or one not attached to a window and so without a token, leaves the keyboard
        // as it is.
        if (view == null) return;
        try {
            // getActivity() is null once the fragment is detached; the resulting exception is
            // caught below.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            IBinder wtoken = view.getWindowToken();
            if (wtoken != null) {
                imm.hideSoftInputFromWindow(wtoken, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showInputWindow(View view) {
        if (view == null) return;
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(DialogFragment df, String tag) {
        FragmentActivity activity = getActivity();
        // Uses the hosting activity's fragment manager, not the child one, so the new dialog sits
        // beside this one and replaces any fragment already under the tag.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        df.show(ft, tag);
    }

    protected void dismiss(DialogFragment df) {
        if (df != null) {
            // Null is ignored; the state-loss variant allows dismissing after state has been
            // saved.
            df.dismissAllowingStateLoss();
        }
    }

    protected void registerLocalReceiver(String action, OnReceiverListener receiverListener) {
        try {
            if (!TextUtils.isEmpty(action)) {
                if (localBroadcastManager == null) {
                    // The manager is obtained through the hosting activity.
                    localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
                }

                if (receiver == null) {
                    receiver = new MyBroadcastReceiver();
                }

                if (receiverListenerMap == null) {
                    receiverListenerMap = new ArrayMap<>();
                }

                // Only a new action adds a filter; a repeated action just swaps its listener.
                if (!receiverListenerMap.containsKey(action)) {
                    IntentFilter intentFilter = new IntentFilter(action);
                    localBroadcastManager.registerReceiver(receiver, intentFilter);
                }

                receiverListenerMap.put(action, receiverListener);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册
     *
     * @param action {@See android.content.Intent#getAction()}
     */
    protected void unregisterLocalReceiver(String action) {
        try {
            // Nothing happens for an empty action or before any registration.
            if (!TextUtils.isEmpty(action) && receiverListenerMap != null) {
                // The shared receiver is registered again for the remaining actions only, and
                // leaves all actions once no listener is left.
                receiverListenerMap.remove(action);
                if (localBroadcastManager != null
                        && receiver != null) {
                    localBroadcastManager.unregisterReceiver(receiver);
                    // Example: with A, B and C registered, removing B registers the receiver once
                    // more with one filter listing A and C; removing the last action leaves it
                    // unregistered.
                    if (receiverListenerMap.size() > 0) {
                        IntentFilter intentFilter = new IntentFilter();
                        for (String remaining : receiverListenerMap.keySet()) {
                            intentFilter.addAction(remaining);
                        }
                        localBroadcastManager.registerReceiver(receiver, intentFilter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The map is read on each broadcast and is null after onDestroy, so late broadcasts
            // are dropped.
            if (receiverListenerMap != null) {
                String action = intent.getAction();
                OnReceiverListener listener = receiverListenerMap.get(action);
                if (listener != null) {
                    listener.onReceive(context, intent);
                }
            }
        }
    }
    /* ******************End Substitute Method****************************/
}
