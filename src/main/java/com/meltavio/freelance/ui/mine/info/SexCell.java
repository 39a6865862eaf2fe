/*
 * Shows the user's sex and edits it with ChooseSexDialog instead of a separate activity, so it
 * needs no result receiver. A tap is allowed once both init calls have run and UiUtil.hasChange
 * approves. It shows the dialog with the current value and the activity's request container. The
 * dialog's onChange callback updates the User, saves it with UserDao and redraws. checkValue flags
 * an empty value.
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
import com.meltavio.freelance.ui.dialog.ChooseSexDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class SexCell extends IosCellLayout implements UserFace, ActivityFace, CheckFace{
    public SexCell(Context context) {
        super(context);
    }

    public SexCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SexCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.textView_sex);

        setOnClickListener(onClickListener);
    }

    private BaseActivity activity;

    @Override
    public void init(BaseActivity activity) {
        this.activity = activity;
    }

    private User user;

    @Override
    public void init(User user) {
        this.user = user;

        // Uses the same certification-derived flags as the name and native-place cells.
        setState(!user.getCertification().isPersonal(), user.getCertification().isChangePersonal());

        showSex();
    }

    @Override
    public boolean checkValue(View view) {
        if (TextUtils.isEmpty(user.getSex())) {
            // The Snackbar's select action reuses onClickListener, so it passes through the same
            // hasChange gate as tapping the row.
            Snackbar.make(view, getResources().getString(R.string.msg_sex_lost), Snackbar.LENGTH_SHORT
            ).setAction(getResources().getString(R.string.select), onClickListener).show();
            return false;
        }
        return true;
    }

    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null && user != null && UiUtil.hasChange(activity, user, "性别")) {
                ChooseSexDialog sexDialog = new ChooseSexDialog();
                sexDialog.setOldSex(user.getSex());
                sexDialog.setRequestContainer(activity.getRequestContainer());
                sexDialog.setOnChangeListener(new ChooseSexDialog.OnChangeListener() {
                    @Override
                    public void onChange(String sex) {
                        // The cell itself sends nothing; it stores and persists whatever sex
                        // string the dialog reports.
                        user.setSex(sex);
                        UserDao.getInstance().insert(user);
                        showSex();
                    }
                });
                activity.showDialog(sexDialog, "ChooseSex");
            }
        }
    };

    private void showSex() {
        // Writes the stored sex string unchanged; the text is not mapped to another label.
        textView.setText(user.getSex());
    }
}
