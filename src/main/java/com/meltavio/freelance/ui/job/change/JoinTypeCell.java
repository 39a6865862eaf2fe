/*
 * Lets the user choose a join type for a job from two fixed options. A tap opens a two-item
 * ContextDialog through the activity, and the picked item updates the label, this cell's own type
 * field and the dto's type. checkValue then only asks whether any item has been picked.
 */
package com.meltavio.freelance.ui.job.change;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.ui.dialog.ContextDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.widget.IosCellLayout;

public class JoinTypeCell extends IosCellLayout implements ActivityFace, JobInfoAddFace, CheckFace {
    /**
     * TYPE_NON means nothing has been picked yet, while the other two constants are the values
     * written into the dto.
     */
    private static final int TYPE_NON = -1;
    private static final int TYPE_APPLY = 0;
    private static final int TYPE_CALL = 1;
    private BaseActivity activity;
    private TextView textView;
    /**
     * Starts as TYPE_NON and changes only when an item is picked in the dialog, so it holds the
     * raw item index, 0 or 1, and never a value read from the dto.
     */
    private int type = TYPE_NON;
    private JobInfoAddDTO dto;

    public JoinTypeCell(Context context) {
        super(context);
    }

    public JoinTypeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoinTypeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView_joinType);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    ContextDialog dialog = new ContextDialog();
                    String[] items = new String[]{"报名", "电话联系"};
                    dialog.setOnItemListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog index is stored unchanged, and since both item positions
                            // are non-negative, any pick makes checkValue pass.
                            type = which;
                            if (type == 1) {
                                textView.setText("电话联系");
                                dto.setType(TYPE_APPLY);
                            } else {
                                textView.setText("报名");
                                dto.setType(TYPE_CALL);
                            }
                        }
                    });
                    dialog.setItems(items);
                    activity.showDialog(dialog, "joinType");
                }
            }
        });
    }

    @Override
    public void init(BaseActivity src) {
        this.activity = src;
    }

    @Override
    public void init(JobInfoAddDTO src) {
        // The dto's existing type is neither read nor shown here, so checkValue fails until the
        // user picks an item in this cell.
        this.dto = src;
    }

    @Override
    public boolean checkValue(View view) {
        boolean is;
        if (type == TYPE_NON) {
            UiUtil.shortToast(getContext(), R.string.msg_job_apply_type_lost);
            is = false;
        } else {
            is = true;
        }
        return is;
    }
}
