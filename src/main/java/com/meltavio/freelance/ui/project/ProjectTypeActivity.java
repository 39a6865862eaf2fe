/*
 * Lets the user pick between two project kinds, each opening ProjectCaseAddActivity with a boolean
 * flag under request code 100. When that screen returns -1, the value of Activity.RESULT_OK, this
 * screen passes the same result code to its own caller and finishes.
 */
package com.meltavio.freelance.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;

public class ProjectTypeActivity extends BsfActivity {
    public static Intent makeIntent(Context context) {
        return new Intent(context, ProjectTypeActivity.class);
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_project_type);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUEST_CODE = 100;
        final int ONCALL_CODE = -1;
        // Any other result code or request code leaves this screen open, so the user can choose
        // again.
        if ((resultCode == ONCALL_CODE) && (requestCode == REQUEST_CODE)) {
            setResult(ONCALL_CODE);
            finish();
        }
    }

    public void onStarProject(View view) {
        Intent intent = ProjectCaseAddActivity.makeIntent(this, true);
        startActivityForResult(intent, 100);
    }

    public void onOrdinaryProject(View view) {
        Intent intent = ProjectCaseAddActivity.makeIntent(this, false);
        startActivityForResult(intent, 100);
    }
}
