/*
 * Shown after a third-party authorization. It displays the platform label, avatar and nickname
 * taken from the intent. Its two buttons forward the same token and type, either to
 * VerifyMobileActivity to register or to ExternalLoginActivity to link an existing account.
 */
package com.meltavio.freelance.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.ExternalType;
import com.meltavio.freelance.external.ExternalUser;
import com.meltavio.freelance.image.GlideTool;

public class ExternalShellActivity extends BaseActivity {
    private final static String INTENT_USER_TYPE = "userType";
    private final static String INTENT_USER_NAME = "nickName";
    private final static String INTENT_ICON = "icon";
    private final static String INTENT_TOKEN = "token";

    /**
     * Copies only the nickname and icon out of the ExternalUser, so user must be non-null.
     */
    public static Intent makeIntent(Context context, int type, ExternalUser user, String authToken) {
        Intent intent = new Intent(context, ExternalShellActivity.class);
        intent.putExtra(INTENT_USER_TYPE, type);
        intent.putExtra(INTENT_USER_NAME, user.getNickName());
        intent.putExtra(INTENT_ICON, user.getIcon());
        intent.putExtra(INTENT_TOKEN, authToken);
        return intent;
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_external_shell);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.external_login);
        TextView textViewUser = (TextView) findViewById(R.id.textView_user);
        // A missing type defaults to 0, and that value is forwarded unchanged to both next
        // screens.
        final int type = getIntent().getIntExtra(INTENT_USER_TYPE, 0);
        textViewUser.setText(userName(type));
        String icon = getIntent().getStringExtra(INTENT_ICON);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // Loads the icon URL into the ImageView as a circular image.
        GlideTool.displayCircleImage(imageView, icon);
        String nickName = getIntent().getStringExtra(INTENT_USER_NAME);
        TextView textViewName = (TextView) findViewById(R.id.textView_nickname);
        textViewName.setText(nickName);
        // The literal "token" is the same key that INTENT_TOKEN writes in makeIntent.
        final String token = getIntent().getStringExtra("token");
        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = VerifyMobileActivity.makeIntent(ExternalShellActivity.this, token, type);
                startActivity(intent);
            }
        });
        findViewById(R.id.button_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ExternalLoginActivity.makeIntent(ExternalShellActivity.this, token, type);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the platform name from ExternalType.name into the format string.
     */
    private String userName(int type) {
        return getString(R.string.format_external_user, ExternalType.name(type));
    }
}
