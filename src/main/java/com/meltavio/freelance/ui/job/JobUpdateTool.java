/*
 * A bar for a posted job that shows the job's state and offers delete, mark-full and sign-up-list
 * actions. onFinishInflate finds the child views by id and wires their clicks; init then stores
 * the fragment manager and listener and calls update, which sets each button's state and text from
 * the job. Delete and mark-full first ask for confirmation in a DefaultDialog and only report to
 * the listener from its positive button. onLayout sizes a divider drawable across the top edge and
 * onDraw paints it. Clicks do nothing useful until init or update has supplied a job.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.treasure.JobSignActivity;
import com.meltavio.freelance.util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * <code>JobUpdateTool</code>
 *
 */
public class JobUpdateTool extends LinearLayoutCompat {

  private TextView textViewState;
  View buttonDel;
  private TextView buttonFull;
  private View buttonSignList;
  /**
   * Held weakly so the bar does not keep the fragment manager alive; every use checks that get()
   * still returns non-null.
   */
  private WeakReference<FragmentManager> fragmentManager;
  private OnToolListener listener;
  /**
   * The last non-null job given to update; it stays null until then, and the click handlers test
   * for that.
   */
  private JobInfo jobInfo;
  /**
   * Loaded lazily on the first changed layout; stays null if the lookup gives nothing, and then
   * onDraw draws nothing.
   */
  private Drawable drawable;

  public interface OnToolListener {
    void delete(JobInfo jobInfo);

    void full(JobInfo jobInfo);
  }

  public JobUpdateTool(Context context) {
    super(context);
  }

  public JobUpdateTool(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public JobUpdateTool(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (drawable != null) {
      drawable.draw(canvas);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Bounds are set only when the size changes: full width and the drawable's own height at the
    // top. For example, l=0 and r=720 give bounds (0, 0, 720, intrinsic height).
    if (changed) {
      if (drawable == null) {
        drawable = ImageUtils.getDrawable(getContext(), R.drawable.divider_horizontal);
      }
      if (drawable != null) {
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, r - l, height);
      }
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // 职位状态
    textViewState = (TextView) findViewById(R.id.textView_state);
    // 删除
    buttonDel = findViewById(R.id.button_del);
    if (buttonDel != null) {
      buttonDel.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Without a job or a live fragment manager there is nothing to confirm, so the click is
          // ignored.
          if ((jobInfo != null) && (fragmentManager != null) && (fragmentManager.get() != null)) {
            DefaultDialog dialog = new DefaultDialog();
            dialog.setMsg(getContext().getString(R.string.msg_job_del));
            dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                delete();
              }
            });
            AppUtil.showDialog(dialog, "delete", fragmentManager.get());
          }
        }
      });
    }
    // 招满
    buttonFull = (TextView) findViewById(R.id.button_full);
    if (buttonFull != null) {
      buttonFull.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if ((jobInfo != null) && (fragmentManager != null) && (fragmentManager.get() != null)) {
            DefaultDialog dialog = new DefaultDialog();
            // Recruit type 1 picks the full-recruitment message; any other type, including null,
            // picks the other message.
            boolean showCall = true;
            if ((jobInfo.getRecruitType() != null) && (jobInfo.getRecruitType() == 1)) {
              showCall = false;
            }
            if (showCall) {
              dialog.setMsg(getContext().getString(R.string.msg_job_recruit_not_call_y));
            } else {
              dialog.setMsg(getContext().getString(R.string.msg_job_recruit_full_y));
            }

            dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The listener is read when the user confirms, not when the dialog opens, so a
                // listener set in between is the one called.
                if (listener != null) {
                  listener.full(jobInfo);
                }
              }
            });
            AppUtil.showDialog(dialog, "full", fragmentManager.get());
          }
        }
      });
    }
    // 报名
    buttonSignList = findViewById(R.id.button_signList);
    if (buttonSignList != null) {
      buttonSignList.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // Opens the sign-up list for the current job's id.
          Intent intent = JobSignActivity.makeIntent(getContext(), jobInfo.getId());
          getContext().startActivity(intent);
        }
      });
    }
  }

  /**
   * Call after inflation: update only fills in views that onFinishInflate has found, and the click
   * handlers need the fragment manager stored here.
   */
  public void init(JobInfo jobInfo, FragmentManager fragmentManager, OnToolListener listener) {
    this.fragmentManager = new WeakReference<FragmentManager>(fragmentManager);
    this.listener = listener;
    update(jobInfo);
  }

  public void update(JobInfo jobInfo) {
    // A null job is ignored, so the bar keeps showing the previous job.
    if (jobInfo == null) return;
    this.jobInfo = jobInfo;
    // 职位状态
    if (textViewState != null) {
      textViewState.setText(jobInfo.stateName());
    }
    // 删除
    if (buttonDel != null) {
      // Enabled exactly when the job allows deletion.
      if (jobInfo.hasDel()) {
        buttonDel.setEnabled(true);
      } else {
        buttonDel.setEnabled(false);
      }
    }
    // 招满
    if (buttonFull != null) {
      // The full button is always shown; only its enabled state and label change.
      buttonFull.setVisibility(View.VISIBLE);
      if (!jobInfo.hasFull() && jobInfo.hasPass()) {
        // 未招满，并且审核通过才能招满
        buttonFull.setEnabled(true);
        buttonFull.setText(R.string.job_recruit_full);
      } else {
        buttonFull.setEnabled(false);
        if (jobInfo.hasFull()) {
          buttonFull.setText(R.string.already_job_recruit_full);
        } else {
          buttonFull.setText(R.string.job_recruit_full);
        }
      }
    }

    // 报名
    if (buttonSignList != null) {
      // Shown for recruit type 1 only, so a reload onto another type hides it again.
      if ((jobInfo.getRecruitType() != null) && (jobInfo.getRecruitType() == 1)) {
        buttonSignList.setVisibility(View.VISIBLE);
      } else {
        buttonSignList.setVisibility(View.GONE);
      }
      // Enabled depends only on hasPass, separately from visibility, so a hidden button can still
      // be enabled.
      if (jobInfo.hasPass()) {
        // 已通过
        buttonSignList.setEnabled(true);
      } else {
        buttonSignList.setEnabled(false);
      }
    }
  }

  /**
   * 删除
   */
  private void delete() {
    // Runs from the confirmed delete dialog; with no listener the confirmation has no effect.
    if (listener != null) {
      listener.delete(jobInfo);
    }
  }
}
