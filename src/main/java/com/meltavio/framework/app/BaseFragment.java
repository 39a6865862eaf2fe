/*
 * Gives fragments a view that outlives repeated view creation and a shared set of helpers.
 * onCreateView stores the inflater and container, asks the subclass to build the view through
 * createCurrView only when none is cached, and returns the cached view after detaching it from any
 * old parent. setContentView depends on the inflater stored there, so it belongs inside
 * createCurrView. Network requests go into one RequestContainer, and local broadcasts go through
 * one receiver that looks up a listener by action. onDestroy releases both.
 */
package com.meltavio.framework.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.meltavio.framework.net.RequestContainer;
import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.RequestWrapper;

import java.util.Map;

/**
 * 基础fragment，用于fragment的创建和资源释放，同时提供一些常用功能的简单封装
 * <br><b>Note:</b><br>
 * <p class="note">
 * 继承该类后，在{@link android.support.v4.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
 * 中不要进行view的操作，例如：加载视图等
 * <p/>
 * 继承该类后，可以实现{@link #createCurrView(Bundle)}该方法，进行视图的加载和view的逻辑业务操作
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Every request made through putRequest is attached here, so onDestroy or cancelRequest can
     * drop them all at once.
     */
    RequestContainer requestContainer = new RequestContainer();
    /**
     * A single receiver serves every local action and is created on the first
     * registerLocalReceiver call.
     */
    private BroadcastReceiver receiver;
    /**
     * Maps an action to its listener, so each action has at most one listener and a later
     * registration replaces the earlier one.
     */
    private Map<String, OnReceiverListener> receiverListenerMap;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Cached root view, kept across onCreateView calls until onDestroy; subclasses fill it through
     * setContentView.
     */
    protected View currView;

    private ViewGroup mContainer;
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        // Builds the view only the first time, so when the fragment gets a view again, for example
        // on return from the back stack, the old view is reused and createCurrView is not called.
        if (currView == null)
            createCurrView(savedInstanceState);
        // A subclass that never sets a view gets a fragment with no UI.
        if (currView == null)
            return null;
        // A reused view may still sit in its previous container, and Android throws when a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup parent = currView.getParent() instanceof ViewGroup ? (ViewGroup) currView.getParent() : null;
        if (parent != null) {
            parent.removeView(currView);
        }
        return currView;
    }

    @Override
    public void onDestroy() {
        requestContainer.clear();
        // Failures here are only printed, so the rest of the teardown still runs.
        if (receiver != null && localBroadcastManager != null) {
            try {
                localBroadcastManager.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        receiver = null;
        localBroadcastManager = null;
        if (receiverListenerMap != null)
            receiverListenerMap.clear();
        receiverListenerMap = null;
        super.onDestroy();
        // With the cache empty, any later onCreateView on this instance runs createCurrView again.
        currView = null;
    }

    /**
     * 执行fragment view创建逻辑或者生成逻辑,
     * 该方法的作用是让fragment的创建和其view的创建或者更新等逻辑分开管理
     *
     * @param savedInstanceState Fragment的创建参数
     */
    protected abstract void createCurrView(Bundle savedInstanceState);

    /**
     * fragment的view设置
     *
     * @param layoutResID 目标布局文件id
     */
    protected void setContentView(int layoutResID) {
        try {
            // Passing attachToRoot false uses the container only for layout params, because the
            // fragment manager adds the returned view itself. If this is called before
            // onCreateView, mInflater is null, and the exception is printed without changing
            // currView.
            View view = mInflater.inflate(layoutResID, mContainer, false);
            if (view == null) {
                return;
            }
            // The old view is taken off the screen, but the new one is shown only once
            // onCreateView returns it.
            if (currView != null) {
                ViewGroup parent = currView.getParent() instanceof ViewGroup ? (ViewGroup) currView.getParent() : null;
                if (parent != null) parent.removeView(currView);
            }
            currView = view;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RequestContainer getRequestContainer() {
        return requestContainer;
    }

    /**
     * 封装添加任务请求
     */
    protected RequestHandle putRequest(RequestWrapper<?> wrapper) {
        // A null wrapper yields a null handle; otherwise the wrapper builds its request bound to
        // this fragment's container.
        return wrapper == null ? null : wrapper.createRequest(requestContainer);
    }

    /**
     * 取消指定的任务请求
     */
    protected void cancelRequest(RequestHandle handle) {
        // 暂时只清除队列所有
        requestContainer.clear();
    }

    /**
     * 封装view获取
     */
    protected View findViewById(int id) {
        // Throws NullPointerException if no view has been set yet or after onDestroy.
        return currView.findViewById(id);
    }

    public Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intent) {
        try {
            // Registers on the host activity, so when the fragment is detached getActivity is
            // null, and the exception is printed and null returned.
            return getActivity().registerReceiver(broadcastReceiver, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        try {
            // Android throws for a receiver that is not registered; that error is caught and
            // printed here.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册本地广播监听器。
     *
     * @param action   广播名字。
     * @param listener 接收器的监听器。
     */
    protected void registerLocalReceiver(String action, OnReceiverListener listener) {
        try {
            // A null or empty action is ignored.
            if (TextUtils.isEmpty(action))
                return;
            if (localBroadcastManager == null)
                localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            if (receiver == null)
                receiver = new MyBroadcastReceiver();
            if (receiverListenerMap == null)
                receiverListenerMap = new ArrayMap<>();
            // A filter is registered only for a new action. For example, registering "A" and then
            // "B" adds two filters, while registering "A" again only swaps its listener.
            if (!receiverListenerMap.containsKey(action)) {
                IntentFilter intentFilter = new IntentFilter(action);
                localBroadcastManager.registerReceiver(receiver, intentFilter);
            }
            receiverListenerMap.put(action, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销监听。
     *
     * @param action 广播名字。
     */
    protected void unregisterLocalReceiver(String action) {
        try {
            if (TextUtils.isEmpty(action))
                return;
            if (receiverListenerMap == null)
                return;
            // Removing an action that is not present still goes through the unregister and
            // re-register steps below.
            receiverListenerMap.remove(action);
            // The receiver is unregistered and registered again for the remaining actions only.
            if (localBroadcastManager != null && receiver != null) {
                // LocalBroadcastManager drops every filter of a receiver at once, so the loop has
                // to restore one filter for each remaining action.
                localBroadcastManager.unregisterReceiver(receiver);
                for (String key : receiverListenerMap.keySet())
                    localBroadcastManager.registerReceiver(receiver, new IntentFilter(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the enclosing fragment's map, so after onDestroy has set it to null any late broadcast
     * is ignored.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiverListenerMap == null)
                return;
            String action = intent.getAction();
            OnReceiverListener listener = receiverListenerMap.get(action);
            // Actions without a listener, such as ones just removed, are dropped.
            if (listener == null)
                return;
            listener.onReceive(context, intent);
        }
    }

    /**
     * 扩展 添加过fragment退出后退栈
     */
    protected void startFragment(BaseFragment baseFragment, String tag) {
        // Replaces the fragment in this fragment's own container id, so this fragment must sit in
        // a container view. Any fragment already holding the tag is removed first, so the tag
        // resolves only to the new one, and the unnamed back-stack entry lets Back restore the
        // previous state.
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getFragmentManager().findFragmentByTag(
                tag);
        if (prev != null)
            ft.remove(prev);
        // 添加到回退站
        ft.addToBackStack(null);
        ft.replace(this.getId(), baseFragment, tag);
        ft.commit();
    }

    /**
     * 扩展 替换fragment，不加入回退栈
     */
    protected void startFragmentNoStark(BaseFragment baseFragment, String tag) {
        // Same as startFragment, except that without a back-stack entry Back does not return here.
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getFragmentManager().findFragmentByTag(
                tag);
        if (prev != null)
            ft.remove(prev);
        ft.replace(this.getId(), baseFragment, tag);
        ft.commit();
    }

    protected void startActivity(Class<?> cls) {
        // Explicit intent for the given class, started from this fragment.
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * 扩展startActivityForResult,仅仅转换一下activity的class
     */
    protected void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 隐藏键盘
     */
    protected void hideInputWindow() {
        try {
            InputMethodManager manager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when some view in the activity has focus, using that
            // view's window token.
            if ((getActivity().getCurrentFocus()) != null) {
                IBinder token = getActivity().getCurrentFocus().getWindowToken();
                manager.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出键盘, focusView是需要被输入的view
     */
    protected void showInputWindow(View focusView) {
        try {
            // Any failure, such as a detached fragment with no activity, is printed and ignored.
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(focusView, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装短Toast
     * <p>
     * 注意：不要传入非string对象，该方法默认接收的string的文案
     */
    protected void showShortToast(String toast) {
        // This call is not guarded, so it throws if the fragment is detached and getActivity
        // returns null.
        Toast.makeText(getActivity(), toast,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 封装长时间Toast
     * <p>
     * 注意：不要传入非string对象，该方法默认接收的string的文案
     */
    protected void showLongToast(String toast) {
        // Same as showShortToast, but with the long duration.
        Toast.makeText(getActivity(), toast,
                Toast.LENGTH_LONG).show();
    }

    /**
     * 由调用者决定是否关闭进度条,如果调用者window activity关闭了，那么这里会对其报错,这里不做处理
     */
    public void showDialog(DialogFragment fragment, String tag) {
        // Uses the activity's manager, so dialog tags are shared across the whole activity.
        // Removing an existing fragment with the same tag in the same transaction keeps at most
        // one dialog per tag, and show commits the transaction.
        FragmentActivity fragmentActivity = getActivity();
        android.support.v4.app.FragmentManager manager = fragmentActivity
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prevFragment = manager.findFragmentByTag(tag);
        if (prevFragment != null) {
            ft.remove(prevFragment);
        }
        fragment.show(ft, tag);
    }

    public void dismiss(DialogFragment dragProgressDialog) {
        if (dragProgressDialog != null) {
            // Allowing state loss lets the dismissal run even after the activity has saved its
            // state.
            dragProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 关闭指定tag的dialogfragment
     */
    protected void dismiss(String tag) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        // A tag that matches a dialog dismisses it; otherwise the transaction begun above, which
        // holds no operations, is committed.
        if (prev != null && prev instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) prev;
            df.dismissAllowingStateLoss();
        } else {
            ft.commitAllowingStateLoss();
        }
    }
}
