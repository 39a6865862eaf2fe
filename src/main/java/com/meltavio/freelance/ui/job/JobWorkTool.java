/*
 * A bar on a job's detail view that shows the contact and offers either a call button or an apply
 * button. init decides the mode from the recruit type: type 1 hides the call button and shows
 * apply, and any other type shows the contact name, phone and call button. When the job is already
 * full, the name and phone are masked and the action buttons are disabled with the already-full
 * label. onFinishInflate must run before init so that the views are found. Clicks read the job and
 * fragment manager that init stored: call opens a CallDialog and apply is passed to the
 * OnWorkListener.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.ui.dialog.CallDialog;

import java.lang.ref.WeakReference;

/**
 * <code>JobWorkTool</code>
 *
 */
public class JobWorkTool extends LinearLayoutCompat {

  private TextView textViewName;
  private TextView textViewPhone;
  private TextView buttonCall;
  private TextView buttonApply;
  private Drawable drawable;
  /**
   * Weak so the bar does not keep the fragment manager alive; the call click checks get() before
   * use.
   */
  private WeakReference<FragmentManager> fragmentManager;
  private OnWorkListener onWorkListener;
  /**
   * Set only by init with a non-null job; until then both clicks do nothing.
   */
  private JobInfo jobInfo;

  public interface OnWorkListener {
    void onSignJob(JobInfo jobInfo);
  }

  public JobWorkTool(Context context) {
    super(context);
  }

  public JobWorkTool(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public JobWorkTool(Context context, AttributeSet attrs, int defStyleAttr) {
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
    textViewName = (TextView) findViewById(R.id.textView_name);
    textViewPhone = (TextView) findViewById(R.id.textView_phone);
    buttonCall = (TextView) findViewById(R.id.button_call);
    buttonApply = (TextView) findViewById(R.id.button_apply);
    if (buttonCall != null) {
      buttonCall.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The call dialog needs both the job and a live fragment manager, and it also needs the
          // buyer; if any is missing the click is silently ignored.
          if ((jobInfo != null) && (fragmentManager != null) && (fragmentManager.get() != null)) {
            User user = jobInfo.getBuyer();
            if (user != null) {
              CallDialog dialog = new CallDialog();
              dialog.setTreasureId(user.getId());
              dialog.setTreasureName(jobInfo.getContacts());
              dialog.setMobile(jobInfo.getPhone());
              // The call type is always 1 here, and the work id is the job's id.
              dialog.setCallType(1);
              dialog.setWorkId(jobInfo.getId());
              showDialog(dialog, "call", fragmentManager.get());
            }
          }
        }
      });
    }
    if (buttonApply != null) {
      buttonApply.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Apply only forwards the job; the listener decides what signing up does.
          if ((jobInfo != null) && (onWorkListener != null)) {
            onWorkListener.onSignJob(jobInfo);
          }

        }
      });
    }
  }

  public void setOnWorkListener(OnWorkListener onWorkListener) {
    this.onWorkListener = onWorkListener;
  }

  public void init(JobInfo jobInfo, FragmentManager fragmentManager) {
    // A null job leaves every field and view unchanged.
    if (jobInfo != null) {
      boolean showCall = true;
      // showCall is false only for recruit type 1, and a null type counts as showing the call
      // button.
      if ((jobInfo.getRecruitType() != null) && (jobInfo.getRecruitType() == 1)) {
        showCall = false;
      }
      this.fragmentManager = new WeakReference<FragmentManager>(fragmentManager);
      this.jobInfo = jobInfo;
      if (textViewName != null) {
        // In apply mode the name and phone views are not written, so they keep whatever text they
        // already had.
        if (showCall) {
          if (jobInfo.hasFull()) {
            String name = jobInfo.getContacts();
            if ((name != null) && (name.length() >= 1)) {
              // Keeps the first character and appends two asterisks: "Abc" becomes "A**" and "A"
              // becomes "A**". A null or empty name is shown as it is.
              name = name.substring(0, 1) + "**";
            }
            textViewName.setText(name);
          } else {
            textViewName.setText(jobInfo.getContacts());
          }
        }
      }
      if (textViewPhone != null) {
        if (showCall) {
          if (jobInfo.hasFull()) {
            String phone = jobInfo.getPhone();
            if ((phone != null) && (phone.length() >= 4)) {
              // Replaces the last four characters with asterisks: "5550123" becomes "555****".
              // Phones shorter than four characters are shown unmasked.
              phone = phone.substring(0, phone.length() - 4) + "****";
            }
            textViewPhone.setText(phone);
          } else {
            textViewPhone.setText(jobInfo.getPhone());
          }
        }
      }
      if (buttonCall != null) {
        if (showCall) {
          buttonCall.setVisibility(View.VISIBLE);
          // With no phone or a full job the call button is disabled and shows the already-full
          // label in both cases; otherwise it is enabled with the call label.
          if (TextUtils.isEmpty(jobInfo.getPhone()) || (jobInfo.hasFull())) {
            buttonCall.setEnabled(false);
            buttonCall.setText(R.string.already_job_recruit_full);
          } else {
            buttonCall.setEnabled(true);
            buttonCall.setText(R.string.call_phone);
          }
        } else {
          buttonCall.setVisibility(View.GONE);
        }
      }

      if (buttonApply != null) {
        if (!showCall) {
          // 报名
          buttonApply.setVisibility(View.VISIBLE);
          // 是否是自己发的活儿
          boolean isSign = false;
          User user = SharedPreferencesUtils.getUser();
          // isSign marks the job as posted by the current user, found by matching the stored
          // user's id against the buyer's id; without a buyer it stays false.
          if ((jobInfo.getBuyer() != null) && (user.getId() == jobInfo.getBuyer().getId())) {
            isSign = true;
          }
          // A full job disables apply with the already-full label; otherwise the label is sign_up,
          // and the button is enabled only when the user did not post the job.
          if (jobInfo.hasFull()) {
            // 已招满
            buttonApply.setEnabled(false);
            buttonApply.setText(R.string.already_job_recruit_full);
          } else {
            if (isSign) {
              buttonApply.setEnabled(false);
            } else {
              buttonApply.setEnabled(true);
            }
            buttonApply.setText(R.string.sign_up);
          }
        } else {
          buttonApply.setVisibility(View.GONE);
        }

      }
    }
  }

  /**
   * The old fragment under the same tag is removed in the same transaction that shows the new
   * dialog, so at most one dialog with that tag is on screen. dialog.show commits the transaction.
   */
  public void showDialog(DialogFragment dialog, String tag, FragmentManager fragmentManager) {
    FragmentTransaction ft = fragmentManager.beginTransaction();
    Fragment prev = fragmentManager.findFragmentByTag(tag);
    if (prev != null) {
      ft.remove(prev);
    }
    dialog.show(ft, tag);
  }
}
