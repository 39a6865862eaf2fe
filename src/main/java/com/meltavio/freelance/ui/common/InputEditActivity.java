package com.meltavio.freelance.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.tool.match.AbsMatch;

/**
 * Edits one value for the caller. The extras set the title, the old value, the length cap, the
 * input type, the hint, the error message and the AbsMatch that decides validity; a valid value
 * goes back under "result_data" with RESULT_OK. Nothing is sent to the server here.
 */
public class InputEditActivity extends BsfActivity {
    public static final String RESULT_DATA = "result_data";
    private EditText editText;
    private AbsMatch match;
    private String errorMsg;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_edit);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("activity_title"));
        match = intent.getParcelableExtra("edit_match");
        errorMsg = intent.getStringExtra("input_error_msg");

        editText = (EditText) findViewById(R.id.editText);
        editText.setInputType(intent.getIntExtra("input_type", InputType.TYPE_CLASS_TEXT));
        int length = intent.getIntExtra("input_length", 0);
        if (length > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        editText.setHint(intent.getStringExtra("edit_input_msg"));
        String oldInfo = intent.getStringExtra("old_info");
        if (!TextUtils.isEmpty(oldInfo)) {
            editText.setText(oldInfo);
            // The filter may have cut the old value, so the cursor goes to the shown text's end.
            editText.setSelection(editText.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.add(0, 101, 0, "确定");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                submit();
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    private void submit() {
        String info = editText.getText().toString().trim();
        // Without a match any input is accepted.
        if (match != null && !match.isValue(info)) {
            showShortToast(TextUtils.isEmpty(errorMsg) ? "输入内容错误" : errorMsg);
            return;
        }
        Intent data = new Intent();
        data.putExtra(RESULT_DATA, info);
        setResult(RESULT_OK, data);
        finish();
    }
}
