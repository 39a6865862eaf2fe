/*
 * Abstract base for screens that edit one text value. Subclasses call initEditView after setting
 * their layout, and implement newInfo to receive the accepted text. makeIntent passes the original
 * value, an optional AbsMatch validator and an optional error message as extras. onCreate reads
 * the last two, and initEditView reads the first. Both the keyboard action and the menu item run
 * valueInfo, which validates the input, finishes when it is unchanged and passes changed input to
 * newInfo.
 */
package com.meltavio.freelance.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.tool.match.AbsMatch;

public abstract class InputActivity extends BsfActivity {
    private EditText editText;
    private String oldInfo;
    private static final String OLD_INFO = "old_info";
    private static final String EDIT_MATCH = "edit_match";
    public static final String RESULT = "result";
    private static final String INTENT_ERROR_INFO = "error";
    private AbsMatch match = null;
    private String errorInfo;

    protected static <T extends InputActivity> Intent makeIntent(Context context, String oldInfo, Class<T> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(OLD_INFO, oldInfo);
        return intent;
    }

    /**
     * onCreate reads match back with getParcelableExtra.
     */
    protected static <T extends InputActivity> Intent makeIntent(Context context, String oldInfo, AbsMatch match, String error, Class<T> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(OLD_INFO, oldInfo);
        intent.putExtra(EDIT_MATCH, match);
        intent.putExtra(INTENT_ERROR_INFO, error);
        return intent;
    }

    protected void initEditView(@IdRes int id) {
        editText = (EditText) findViewById(id);
        // Returning false keeps the editor's default action handling after valueInfo has run.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                valueInfo();
                return false;
            }
        });
        oldInfo = getIntent().getStringExtra(OLD_INFO);
        if (!TextUtils.isEmpty(oldInfo)) {
            editText.setText(oldInfo);
            // Places the cursor after the prefilled text.
            editText.setSelection(oldInfo.length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match = getIntent().getParcelableExtra(EDIT_MATCH);
        errorInfo = getIntent().getStringExtra(INTENT_ERROR_INFO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.add(0, 101, 0, "确定");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                valueInfo();
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    private void valueInfo() {
        // Trimmed before both the validation and the comparison with oldInfo. Adding only leading
        // or trailing spaces to an unchanged value therefore finishes without calling newInfo.
        String info = editText.getText().toString().trim();
        if (match != null && !match.isValue(info)) {
            if (TextUtils.isEmpty(errorInfo)) {
                showShortToast("输入内容错误");
            } else {
                showShortToast(errorInfo);
            }
            return;
        }
        // With no old value and an empty field, TextUtils.equals(null, "") is false, so newInfo
        // receives an empty string unless match rejected it.
        if (TextUtils.equals(oldInfo, info)) {
            finish();
            return;
        }
        newInfo(info);
    }

    protected abstract void newInfo(String info);

    protected boolean ensureEmpty(String text, @StringRes int msgId) {
        return ensureEmpty(text, getString(msgId));
    }

    /**
     * Returns true only for non-empty text. For empty text it returns false, and shows msg as a
     * toast only when msg itself is non-empty.
     */
    protected boolean ensureEmpty(String text, String msg) {
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(msg)) {
                showShortToast(msg);
            }
            return false;
        }
        return true;
    }
}
