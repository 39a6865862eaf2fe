/*
 * Gives subclasses a shared request container, one local broadcast receiver that routes intents to
 * per-action listeners, fragment and dialog helpers, and toolbar and navigation-bar setup.
 * onCreate records the screen metrics, then calls the subclass's createContentView, then sets the
 * up indicator on whichever action bar is active. onDestroy clears the requests and drops the
 * receiver. A static slot holds the resumed instance between onResume and onPause. Back presses
 * and the home button both ask customBack before the default handling runs.
 */
package com.meltavio.framework.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.meltavio.framework.R;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.RequestWrapper;
import com.meltavio.framework.widget.NavigationBar;

import java.util.Map;

/**
 * <p>
 * <i>补充(Extra)：</i><br/>
 * 3) {@link #registerLocalReceiver(String, OnReceiverListener)} 注册本地广播<br/>
 * 4) {@link #showShortToast(String)} and {@link #showLongToast(String)}弹出Toast<br/>
 * 5) {@link #initToolBar(int)} 初始化Toolbar<br/>
 * 6) {@link #initNavigationBar(int)} 初始化NavigationBar {@link com.meltavio.framework.widget.NavigationBar}<br/>
 * 7) {@link #setTitle(CharSequence)} 相应修改
 * </p>
 */
@SuppressWarnings({"unused", "UnusedParameters"})
public abstract class BaseActivity extends AppCompatActivity {
    // Set in onResume and cleared in onPause, but only by the instance that holds it; being
    // static, it is shared by every subclass and read through activity().
    static BaseActivity curActivity;

    // Density and pixel size of the default display are filled in onCreate before
    // createContentView runs, so subclasses can read all three from there on.
    protected float mDensity;
    protected int mScreenWidth;
    protected int mScreenHeight;
    // Holds the requests created through putRequest; onDestroy clears it.
    RequestContainer requestContainer;
    // Built in the constructor with a weak reference back to this activity, so its calls do
    // nothing once the activity has been collected.
    ActionBarProxy actionBarProxy;

    // When non-null, it takes precedence over the AppCompat bar in getSupportActionBar, and it
    // also receives setTitle and invalidateOptionsMenu.
    ActionBar navigationBar;

    // The next three are created lazily on the first registerLocalReceiver call and set to null in
    // onDestroy; one receiver serves every action, and the map picks the listener by intent
    // action.
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;
    private Map<String, OnReceiverListener> receiverListenerMap;

    // Runs before onCreate, so the container and proxy exist for the whole lifecycle.
    public BaseActivity() {
        requestContainer = new RequestContainer();
        actionBarProxy = new ActionBarProxy(this);
    }


    /**
     * 自定义返回，需继承方法
     * <p>
     * 如果有自定义返回，需要重载
     * </p>
     *
     * @return 是否拦截{@link #onBackPressed()}的BACK事件
     */
    protected boolean customBack() {
        return false;
    }

    /**
     * 得到当前Activity中的Activity
     *
     * @return Activity
     */
    public  static BaseActivity activity() {
        // May be null, for example before any instance has resumed or after the current one has
        // paused.
        return curActivity;
    }

    /**
     * 请复写createContentView设置本Activity的layout文件<br>
     * 该方法在{@link #onCreate(android.os.Bundle)}中被调用。
     */
    protected abstract void createContentView(Bundle savedInstanceState);

    /**
     * 得到ActionBarProxy {@link ActionBarProxy}
     *
     * @return ActionBarProxy
     */
    protected ActionBarProxy getActionBarProxy() {
        return this.actionBarProxy;
    }

    /**
     * 得到RequestContainer
     */
    public RequestContainer getRequestContainer() {
        return this.requestContainer;
    }

    /**
     * 用来放置对{@link RequestWrapper#createRequest(RequestContainer)}的引用
     *
     * @param wrapper 传递{@link RequestWrapper#createRequest(RequestContainer)}
     * @return 请求句柄
     */
    protected RequestHandle putRequest(RequestWrapper<?> wrapper) {
        // A null wrapper yields a null handle; otherwise the wrapper builds its request inside
        // this activity's container, so the clear in onDestroy reaches it.
        if (wrapper == null) return null;
        return wrapper.createRequest(this.requestContainer);
    }

    protected void cancelRequest(RequestHandle handler) {
        this.requestContainer.removeRequest(handler);
    }

    /**
     * 注册广播
     * <p>
     * {@link OnReceiverListener}
     * </p>
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     * @param filter   Selects the Intent broadcasts to be received.
     * @return The current value of the intent, or null if none is found
     * that matches.
     * @see #registerLocalReceiver(String, OnReceiverListener)
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Stays null if the platform call throws; the failure is printed instead of reaching the
        // caller, so null can mean either no sticky intent or a failed registration.
        Intent intent = null;
        try {
            intent = super.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 销毁广播{@link #registerReceiver(BroadcastReceiver, IntentFilter)}
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Exceptions, such as the one thrown for a receiver that was never registered, are
            // printed and swallowed.
            super.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void registerLocalReceiver(String action, OnReceiverListener receiverListener) {
        try {
            // Null or empty actions are ignored.
            if (!TextUtils.isEmpty(action)) {
                // Manager, shared receiver and map are each created only when first needed, and
                // again after onDestroy has set them to null.
                if (localBroadcastManager == null) {
                    localBroadcastManager = LocalBroadcastManager.getInstance(this);
                }

                if (receiver == null) {
                    receiver = new MyBroadcastReceiver();
                }

                if (receiverListenerMap == null) {
                    receiverListenerMap = new ArrayMap<>();
                }

                // A filter is added only for a new action; registering the same action again just
                // replaces its listener, so the receiver is never registered twice for one action
                // and only the latest listener is called.
                if (!receiverListenerMap.containsKey(action)) {
                    IntentFilter intentFilter = new IntentFilter(action);
                    localBroadcastManager.registerReceiver(receiver, intentFilter);
                }

                // A null listener is stored as well; the receiver then finds null and skips the
                // call.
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
            // A null map means nothing was registered, or onDestroy already ran, so there is
            // nothing to remove.
            if (!TextUtils.isEmpty(action) && receiverListenerMap != null) {
                // Removing an action unregisters the shared receiver and registers it again with
                // one filter for each remaining action. Once the map is empty it stays
                // unregistered; the next registration then registers it again.
                receiverListenerMap.remove(action);
                if (localBroadcastManager != null && receiver != null) {
                    localBroadcastManager.unregisterReceiver(receiver);
                    // Example: with A, B and C registered, removing B leaves two registrations,
                    // one filter for A and one for C.
                    for (String remaining : receiverListenerMap.keySet()) {
                        localBroadcastManager.registerReceiver(receiver, new IntentFilter(remaining));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces without adding to the back stack, so pressing back does not bring the previous
    // fragment back.
    protected void replace(@IdRes int containerViewId, Fragment fragment) {
        replace(containerViewId, fragment, false);
    }

    protected void replace(@IdRes int containerViewId, Fragment fragment, boolean addToBackStack) {
        // Uses the plain commit rather than the state-loss variant, so calling this after the
        // activity has saved its state throws an IllegalStateException.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The entry is added under a null name, so back reverses the replacement but the entry
        // cannot be popped by name.
        if (addToBackStack) ft.addToBackStack(null);
        ft.replace(containerViewId, fragment);
        ft.commit();
    }

    protected void replace(@IdRes int containerViewId, Fragment fragment, @Nullable String tag) {
        replace(containerViewId, fragment, tag, false);
    }

    protected void replace(@IdRes int containerViewId, Fragment fragment, @Nullable String tag, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) ft.addToBackStack(null);
        // The tag lets the fragment be found later with findFragmentByTag; a null tag leaves it
        // untagged.
        ft.replace(containerViewId, fragment, tag);
        ft.commit();
    }


    /*
     * ******************Start Object Override****************************
	 */

    /**
     * 记录屏幕尺寸，调用{@link #createContentView(Bundle)}，并设置ActionBar的返回图标
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Metrics are read first so createContentView can rely on them; for example a 1080x1920
        // screen at density 3.0 gives a width of 360 dp when divided by mDensity.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.mScreenWidth = metrics.widthPixels;
        this.mScreenHeight = metrics.heightPixels;
        this.mDensity = metrics.density;
        createContentView(savedInstanceState);
        // Looked up only after createContentView, so a toolbar installed there via initToolBar is
        // the bar that receives the back icon; any failure setting the drawable is printed and
        // ignored.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            try {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_ab_back);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 如果本类中有在代码中有等待进度框等,并且Activity有被强制关闭的可能存在,<br>
     * 请复写,以便释放内存<br>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy; once the fields are null, a later
        // registerLocalReceiver would start again from nothing.
        this.requestContainer.clear();
        //注销广播接收者
        if (receiver != null && localBroadcastManager != null) {
            try {
                localBroadcastManager.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        receiver = null;
        localBroadcastManager = null;
        if (receiverListenerMap != null) receiverListenerMap.clear();
        receiverListenerMap = null;
    }

    /**
     * 记录当前Activity，可通过{@link #activity()}获取<br>
     */
    @Override
    protected void onResume() {
        // Every resume claims the static slot, replacing whichever instance held it.
        curActivity = this;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before pausing, using the window of the focused view.
        hideInputWindow();
        // Only the holder clears the slot, so an instance that pauses after another one has
        // already resumed does not wipe out the newer one.
        if (this == curActivity) {
            curActivity = null;
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * ******************End Object Override****************************
	 */

    /*
     * ******************Start 返回键****************************
	 */

    /**
     * 依赖{@link #customBack()}，为true时拦截返回键<br>
     */
    @Override
    public void onBackPressed() {
        // A subclass that returns true from customBack consumes the press; otherwise the default
        // back handling runs.
        if (!customBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        boolean mustProcessByBack = false;
        switch (item.getItemId()) {
            // 点击标题返回
            case android.R.id.home: {
                try {
                    // The home button also goes through customBack; if that does not consume it,
                    // navigateUpFromSameTask opens the parent activity, and if that throws, for
                    // example because no parent is declared, the activity just finishes.
                    if (!customBack()) {
                        NavUtils.navigateUpFromSameTask(this);
                    }
                } catch (Exception e) {
                    finish();
                }
                // Home is reported as handled whichever branch ran, so super never sees it.
                mustProcessByBack = true;
                break;
            }
        }

        //noinspection SimplifiableIfStatement
        if (mustProcessByBack) {
            return true;
        }

        // Every other item falls through to the AppCompat handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@link #onOptionsItemSelected(android.view.MenuItem)}不拦截
     * 的MenuItem事件，需要父类执行{@link android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)}
     *
     * @param item 菜单项
     * @return super.onOptionsItemSelected(item)
     */
    protected boolean onSuperOptionsItemSelected(MenuItem item) {
        // Lets a subclass's own onOptionsItemSelected reach the AppCompat handling directly,
        // skipping this class's home-button logic.
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>
     * <p>
     * 在onCreate()中设置了<br/>
     * <code>ActionBar actionBar = getSupportActionBar();
     * actionBar.setHomeAsUpIndicator(R.drawable.ic_ab_back);
     * </code>
     * </p>
     *
     * @return ActionBar
     */
    @Override
    @Nullable
    public ActionBar getSupportActionBar() {
        // Returns navigationBar when it is set, otherwise AppCompat's bar, which is null when the
        // theme has none and no toolbar was installed.
        return this.navigationBar != null ? this.navigationBar : super.getSupportActionBar();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to navigationBar when it is set, and always to the activity as well.
        if (navigationBar != null) {
            navigationBar.setTitle(title);
        }
        super.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        if (navigationBar != null) {
            // The navigation bar, when set, and the activity both rebuild their menus.
            navigationBar.invalidateOptionsMenu();
        }
        super.invalidateOptionsMenu();
    }

    /**
     * 设置状态栏颜色
     * <pre>
     *      仅在5.0(API 21)及以上生效，以下版本保持系统自带的颜色。
     * </pre>
     *
     * @param color 颜色值 {@link android.graphics.Color}
     */
    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }


    /**
     * 在{@link #onCreate(android.os.Bundle)}中调用此方法
     * <pre>
     *      &lt;Toolbar &nbsp;
     *         android:id="@id/toolbar"&nbsp;
     *         android:layout_width="match_parent"&nbsp;
     *         android:layout_height="wrap_content"&nbsp;
     *         android:background="?android:attr/colorPrimary"&nbsp;
     *         android:elevation="4dp"&nbsp;
     *         app:popupTheme="@style/ThemeOverlay.AppCompat.Light"/&gt;&nbsp;
     * </pre>
     */
    protected void initToolBar(@IdRes int resId) {
        try {
            // findViewById gives null for an unknown id, which leaves the action bar untouched; a
            // view that is not a Toolbar throws ClassCastException, which is printed and ignored.
            Toolbar toolbar = (Toolbar) findViewById(resId);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化{@link com.meltavio.framework.widget.NavigationBar}
     * <p>
     *
     * <pre>
     *     在{@link #onCreate(android.os.Bundle)} 中调用
     *
     *     需要自定义style
     *     1.values/style.xml:
     *     &lt;style name="AppTheme.NoActionBar"&gt;
     *          &lt;item name="windowActionBar"&gt;false&lt;/item&gt;
     *          &lt;item name="windowNoTitle"&gt;true&lt;/item&gt;
     *          &lt;item name="windowActionBarOverlay"&gt;true&lt;/item&gt;
     *      &lt;/style&gt;
     *     2.在使用该类的应用的Activity的{code}AndroidManifest.xml{code}中添加：
     *      &lt;activity android:name=".XXXActivity"&gt;
     *          &lt;!-- <b>AppTheme.NoActionBar</b>依赖上面的style --&gt;
     *          &lt;b>android:theme="@style/AppTheme.NoActionBar"&lt;/b&gt;
     *      &lt;/activity&gt;
     * </pre>
     *
     * @param resId R.id.XXX
     * @return navigationBar 如果为空，可能是布局中没有指明为该类型的对象
     */
    protected NavigationBar initNavigationBar(@IdRes int resId) {

        NavigationBar navigationBar;
        try {
            // A view of another type throws ClassCastException here; it is caught and null is
            // returned, the same as for a missing id.
            navigationBar = (NavigationBar) findViewById(resId);
            if (navigationBar != null) {
                // setSupportActionBar takes a Toolbar, so NavigationBar has to be one for this
                // call to compile.
                setSupportActionBar(navigationBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            navigationBar = null;
        }
        return navigationBar;
    }

    /*
     * ******************End 返回键****************************
	 */

   	 /*
     * ******************Start Substitute Method****************************
	 */

    /**
     * 弹出短时间的Toast，内容为空时不显示<br>
     */
    protected void showShortToast(String message) {
        //noinspection StatementWithEmptyBody
        if (TextUtils.isEmpty(message)) {

        } else {
            // Null or empty messages show nothing.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLongToast(String message) {
        // Unlike showShortToast, there is no emptiness check, so an empty message still shows a
        // toast.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void hideInputWindow() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token to hide from, so nothing happens.
            if (this.getCurrentFocus() != null) {
                IBinder iBinder = getCurrentFocus().getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示软键盘
     *
     * @param view 点击的view
     */
    protected void showInputWindow(View view) {
        //这里view  不能为null
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED asks the keyboard to stay open until it is closed explicitly.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动Activity
     *
     * @param intents 相应的intent
     */
    @Override
    public void startActivities(Intent[] intents) {
        // A null array is ignored.
        if (intents == null) return;
        // Below API 11 each non-null intent is started on its own, in array order; from API 11 on
        // the platform starts the whole array in one call.
        if (Build.VERSION.SDK_INT >= 11) {
            super.startActivities(intents);
        } else {
            for (Intent intent : intents) {
                if (intent != null) startActivity(intent);
            }
        }
    }

    protected void startActivity(Class<?> clazz) {
        // Builds an explicit intent for the given class, with no extras or flags.
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    public void showDialog(DialogFragment df, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // An existing fragment with the same tag is removed in the same transaction that show
        // commits, so the new dialog replaces it instead of stacking on top.
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        df.show(ft, tag);
    }

    public void dismiss(DialogFragment df) {
        if (df != null) {
            // Null is ignored; the state-loss variant lets this run even after the activity has
            // saved its state.
            df.dismissAllowingStateLoss();
        }
    }

    public void dismiss(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        // Only a DialogFragment found under the tag is dismissed.
        if (prev != null && prev instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) prev;
            df.dismissAllowingStateLoss();
        } else {
            ft.commitAllowingStateLoss();
        }
    }

    // As an inner class it reads the activity's current map on every broadcast, so listener
    // changes take effect without registering again.
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After onDestroy the map is null, so late broadcasts are dropped.
            if (receiverListenerMap != null) {
                String action = intent.getAction();
                OnReceiverListener listener = receiverListenerMap.get(action);
                if (listener != null) {
                    listener.onReceive(context, intent);
                }
            }
        }
    }
}
