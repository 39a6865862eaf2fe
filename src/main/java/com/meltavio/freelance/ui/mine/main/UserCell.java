/*
 * Fills a header row's name, phone, integrity and avatar views from a User, and opens InfoActivity
 * on click. The child views are looked up in onFinishInflate, so init must run after inflation.
 * Unlike the other cells here, the click does not depend on init having been called, because it
 * reads no user data.
 */
package com.meltavio.freelance.ui.mine.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.ui.mine.InfoActivity;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class UserCell extends IosCellLayout implements UserFace {
    public UserCell(Context context) {
        super(context);
    }

    public UserCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textViewName;
    private TextView textViewPhone;
    private TextView textViewIntegrity;
    private ImageView  imageView;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textViewPhone = (TextView) findViewById(R.id.textView_phone);
        textViewName = (TextView) findViewById(R.id.textView_name);
        imageView = (ImageView) findViewById(R.id.imageView_icon);
        textViewIntegrity = (TextView) findViewById(R.id.textView_integrity);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InfoActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void init(User user) {
        textViewPhone.setText(user.getMobile());
        // %% writes a literal percent sign, so an integrity of 85 shows as "85%".
        textViewIntegrity.setText(String.format("%d%%",user.getIntegrity()));
        // UrlPathUtils turns the stored icon value into a full path, which GlideTool draws clipped
        // to a circle.
        GlideTool.displayCircleImage(imageView, UrlPathUtils.iconPath(user.getIcon()));
        textViewName.setText(user.getName());
    }
}
