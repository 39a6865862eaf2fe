/*
 * A settings-row view that shows the user's age and lets it be edited through an AgeDialog. Clicks
 * are ignored until the host has called both init(BaseActivity) and init(User). Picking a date
 * writes both the birthday and a recomputed age into the shared User, saves it through UserDao and
 * refreshes the label. checkValue reports a missing birthday with a Snackbar whose action reopens
 * the same dialog.
 */
package com.meltavio.freelance.ui.mine.info;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.dialog.AgeDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class BirthdayCell extends IosCellLayout implements UserFace, ActivityFace, CheckFace {
    private TextView        textView;
    private User            user;
    private BaseActivity    activity;
    /**
     * The cell and the Snackbar action in checkValue share this listener, so both paths open the
     * same dialog behind the same null guards.
     */
    private final OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null || user == null) {
                return;
            }
            // The dialog opens only when UiUtil.hasChange returns true for this user and label;
            // otherwise the click does nothing here.
            if (UiUtil.hasChange(activity, user, "年龄")) {
                AgeDialog ageDialog = new AgeDialog();
                ageDialog.initOldBirthday(user.getBirthday());
                ageDialog.setContainer(activity.getRequestContainer());
                ageDialog.setOnChangeListener(new AgeDialog.OnChangeListener() {
                    @Override
                    public void onChange(String newValue) {
                        user.setBirthday(newValue);
                        // The age is not parsed from newValue but computed from the dialog's year
                        // difference and stored as a string, and the whole User is saved before
                        // the label refreshes.
                        user.setAge(Integer.toString(ageDialog.calDiffYear()));
                        UserDao.getInstance().insert(user);
                        showAge();
                    }
                });
                activity.showDialog(ageDialog, "birthday");
            }
        }
    };
    public BirthdayCell(Context context) {
        super(context);
    }

    public BirthdayCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirthdayCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView_birthday);
        // The listener is set after inflation, when textView has been found; showAge depends on
        // that lookup.
        setOnClickListener(onClickListener);
    }

    @Override
    public void init( BaseActivity src) {
        activity = src;
    }

    @Override
    public void init(User src) {
        user = src;
        // The first flag is true when the certification is not personal, the second tells whether
        // personal certification can be changed; both go to IosCellLayout.setState.
        setState(!user.getCertification().isPersonal(), user.getCertification().isChangePersonal());
        showAge();
    }
    private void showAge(){
        // The age is formatted with a fixed suffix, and a null age shows as the text null.
        textView.setText(String.format("%s岁", user.getAge()));
    }

    @Override
    public boolean checkValue(View view) {
        boolean flag=true;
        // A null or empty birthday fails the check, and the Snackbar uses the text view's hint as
        // its message.
        if(TextUtils.isEmpty(user.getBirthday())){
            Snackbar.make(view, textView.getHint(), Snackbar.LENGTH_SHORT)
                    .setAction(getResources().getString(R.string.select), onClickListener).show();
             flag=false;
        }
        return flag;
    }
}
