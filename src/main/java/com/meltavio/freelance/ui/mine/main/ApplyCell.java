/*
 * Opens one of two service screens when the row is clicked, choosing by the user's certification;
 * init supplies the user, and clicks made before init are ignored.
 */
package com.meltavio.freelance.ui.mine.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.freelance.domain.Certification;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.service.ServiceDetailActivity;
import com.meltavio.freelance.ui.service.ServiceListActivity;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class ApplyCell extends IosCellLayout implements UserFace {

    public ApplyCell(Context context) {
        super(context);
    }

    public ApplyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplyCell(Context context, AttributeSet attrs, int defStyleAttr) {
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
                Certification certification = user.getCertification();
                // A skill state of 1 opens the detail screen for the certified skill, and any
                // other state opens the service list. The skill type is shifted up by one, so
                // skill type 0 is sent as service type 1.
                if (certification.getSkillState() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ServiceDetailActivity.class);
                    intent.putExtra("cur_service_type", certification.getSkillType() + 1);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ServiceListActivity.class);
                    getContext().startActivity(intent);
                }

            }
        });
    }

    /**
     * Set by init and read at click time, so a later init changes which screen the next click
     * opens.
     */
    User user;

    @Override
    public void init(User src) {
        user = src;
    }
}
