/*
 * Opens ServiceDetailActivity for the user's own type when the row is clicked; init supplies the
 * user, and clicks made before init are ignored.
 */
package com.meltavio.freelance.ui.mine.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.service.ServiceDetailActivity;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class ServiceCell extends IosCellLayout implements UserFace {

    public ServiceCell(Context context) {
        super(context);
    }

    public ServiceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null)
                    return;
                Intent intent = new Intent();
                intent.setClass(getContext(), ServiceDetailActivity.class);
                // The user's type is passed unchanged, while ApplyCell adds one to the skill type
                // before sending this same extra.
                intent.putExtra("cur_service_type", user.getType());
                getContext().startActivity(intent);
            }
        });
    }
    private User user;
    @Override
    public void init(User user) {
        this.user = user;
    }
}
