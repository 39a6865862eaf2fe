/*
 * Shows the service's skill list and edits it through SkillsActivity. A tap starts SkillsActivity
 * with the current skills under request code 111. The host must forward activity results to
 * getOnResultReceive, which hands an OK result to updateSkills. updateSkills compares the returned
 * list with the stored one by skill id. When they differ and the new list is not empty, it sends
 * an UpdateSkillsController request behind a loading dialog and stores and redisplays the list
 * only on success. checkValue reports an empty or missing list with a snackbar.
 */
package com.meltavio.freelance.ui.service.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.net.service.UpdateSkillsController;
import com.meltavio.freelance.ui.common.SkillsActivity;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;
import com.meltavio.tool.CollectionUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SkillCell extends IosCellLayout implements ActivityFace, ActivityResult, UserFace, CheckFace
{
    private BaseActivity activity;
    private User user;

    private TextView textView;

    public SkillCell(Context context)
    {
        super(context);
    }

    public SkillCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SkillCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only RESULT_OK for request 111 reaches updateSkills; cancelling the picker leaves everything
     * as it was.
     */
    private ActivityResult.OnResultReceive receive = new OnResultReceive()
    {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 111) {
                    updateSkills(data);
                }
            }
        }
    };

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        textView = (TextView)findViewById(R.id.textView_skills);
        setOnClickListener(onClickListener);
    }

    @Override
    public void init(BaseActivity src)
    {
        this.activity = src;
    }

    @Override
    public OnResultReceive getOnResultReceive()
    {
        return receive;
    }

    @Override
    public void init(User src)
    {
        this.user = src;
        show();
    }

    /**
     * Redraws the label from the stored skills, both at init and after a successful update.
     */
    private void show()
    {
        UiUtil.showSkills(textView, user.getService().getSkills());
    }


    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Relies on init(BaseActivity) and init(User) having run before the first tap.
            Intent intent = new Intent();
            intent.setClass(activity, SkillsActivity.class);
            // These extra keys, together with "skill_result_arr" read in updateSkills, are the
            // contract with SkillsActivity. A list is always sent (empty when the user has no
            // skills), so SkillsActivity opens in multi choice and answers "skill_result_arr".
            intent.putExtra("activity_title", "添加技能");
            ArrayList<Skill> skills = user.getService().getSkills();
            intent.putParcelableArrayListExtra("cur_skill_List", skills != null ? skills : new ArrayList<Skill>());
            activity.startActivityForResult(intent, 111);
        }
    };
    /**
     * Called from receive with the picker's result intent, which must not be null.
     */
    void updateSkills(Intent data)
    {
        // When the result extra is missing, nothing is done.
        final ArrayList<Skill> skills = data.getParcelableArrayListExtra("skill_result_arr");
        if (skills != null){
            ArrayList<Skill> old = user.getService().getSkills();
            // The comparator returns 0 only for matching ids and -1 otherwise, so it answers only
            // equal or not equal. Whether order or length matters is decided inside
            // CollectionUtils.equals.
            boolean equal = CollectionUtils.equals(old, skills, new Comparator<Skill>()
            {
                @Override
                public int compare(Skill lhs, Skill rhs)
                {
                    return lhs.getId() == rhs.getId() ? 0 : -1;
                }
            });

            if (!equal){
                // An empty new selection that differs from the stored list is refused with a toast
                // and never sent, so an update never clears the skills.
                if (skills.size() == 0) {
                    Toast.makeText(getContext(), R.string.msg_special_skill_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                final LoadingDialog loadingDialog = new LoadingDialog();
                activity.showDialog(loadingDialog, "loading");
                UpdateSkillsController controller = new UpdateSkillsController();
                controller.setSkills(skills);
                controller.setCallback(new Callback<Object>()
                {
                    @Override
                    public void onSuccess(Object cache)
                    {
                        // The list from the result is stored as is, and only after the server
                        // accepts it; on error the previous skills stay.
                        user.getService().setSkills(skills);
                        show();
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(int code, String message)
                    {
                        UiUtil.showNetError(activity, code, message);
                        loadingDialog.dismissAllowingStateLoss();
                    }
                });
                controller.createRequest(activity.getRequestContainer() );
            }
        }
    }


    @Override
    public boolean checkValue(View view)
    {
        final List<Skill> skills  = user.getService().getSkills();

        if(skills == null || skills.size()==0){
            // Unlike the other cells, this one uses the label's current text rather than its hint
            // as the snackbar message.
            Snackbar.make(view, textView.getText() , Snackbar.LENGTH_SHORT)
                    .setAction(getResources().getString(R.string.select), onClickListener).show();
            return  false;
        }
        return  true;
    }
}
