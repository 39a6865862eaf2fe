package com.meltavio.freelance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.ui.LeadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app for a person to watch (README "Start"; not part of the test suite): the stub
 * server, then the launcher activity under Robolectric. As the host, it opens each activity the
 * app starts, answers permission requests with "allow" and prints the texts each screen shows;
 * on the guide it pages to the end and taps Join.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> previous = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (previous != null) {
                previous.pause().stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            previous = controller;
            Activity activity = controller.get();
            intent = next(activity, 1500);
            System.out.println("== " + type.getSimpleName() + "\n" + screen(activity));
            if (intent == null && activity instanceof LeadActivity) {
                ViewPager pager = activity.findViewById(R.id.viewPager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("== " + type.getSimpleName() + "\n" + screen(activity));
                System.out.println("-> 点击 立即体验");
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View join = pager.getChildAt(i).findViewById(R.id.button_join);
                    if (join.getVisibility() == View.VISIBLE) {
                        join.performClick();
                    }
                }
                intent = next(activity, 10000);
            } else if (intent == null) {
                intent = next(activity, 2500);
            }
        }
    }

    /**
     * The next activity the app starts, running the main looper for up to that long; null if none.
     * A permission request is answered as a person allowing it.
     */
    private static Intent next(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                System.out.println("-> 允许权限");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                        names, new int[names.length]);
            } else if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The visible texts (or hints of empty fields) of the activity's window, each in brackets. */
    static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append(" [").append(shown).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
