/*
 * Shows a horizontal bar of three filter toggles (area, salary, certification), each of which
 * opens a drop-down popup below the bar. Opening one popup first closes the others. All three
 * popups are built with the same JobFilter object and report edits back through filterChange.
 * filterChange folds a burst of edits into a single posted call to the OnFilterChangeListener.
 * Callers should restore state with onInitInstanceState before calling init, because init hands
 * the current JobFilter object to the popups.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.widget.FilterTextView;
import com.meltavio.tool.DensityUtils;

public class JobFilterView extends LinearLayoutCompat implements FilterTransfer, View.OnClickListener {

	private FilterTextView adminFilterView;
	private FilterTextView salaryFilterView;
	private FilterTextView certifyFilterView;
	private AdminPopup adminPopup;
	private SalaryPopup salaryPopup;
	private CertifyPopup certifyPopup;
	/**
	 * Shared by reference with every popup, so their edits land here directly. Replacing the
	 * object only reaches popups built after the replacement.
	 */
	private JobFilter jobFilter = new JobFilter();
	/**
	 * Pixel gap passed to showAsDropDown between the bar's bottom edge and the popup.
	 */
	private int yOffset = 1;
	private Handler handler = new Handler();
	/**
	 * Clears the flag before notifying, so a filterChange raised inside the listener posts a fresh
	 * run instead of being dropped.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			change = false;
			if(listener != null)
				listener.changeFilter(jobFilter);
		}
	};
	private OnFilterChangeListener listener;
	/**
	 * True from the moment a notification is posted until it runs.
	 */
	private boolean change = false;

	public JobFilterView(Context context) {
		super(context);
	}

	public JobFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JobFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initView(Context context) {
		setOrientation(LinearLayoutCompat.HORIZONTAL);
		yOffset = DensityUtils.dip2px(context, 1f);
	}

	@Override
	protected void onFinishInflate() {
		// The three toggles are looked up only here, so they exist only when the view is inflated
		// from a layout containing these ids.
		super.onFinishInflate();
		adminFilterView = (FilterTextView) findViewById(R.id.filterView_admin);
		adminFilterView.setOnClickListener(this);
		salaryFilterView = (FilterTextView) findViewById(R.id.filterView_salary);
		salaryFilterView.setOnClickListener(this);
		certifyFilterView = (FilterTextView) findViewById(R.id.filterView_certify);
		certifyFilterView.setOnClickListener(this);
	}

	@Override
	public void filterChange() {
		// Example: three popup edits in one pass of the message loop give one post and one
		// changeFilter call.
		if(!change) {
			change = true;
			handler.post(runnable);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.filterView_admin: {
				filterAdmin();
				break;
			}
			case R.id.filterView_salary: {
				filterSalary();
				break;
			}
			case R.id.filterView_certify: {
				filterCertify();
				break;
			}
		}
	}

	public void onInitInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Saved under the key "filter". A null bundle or a missing entry keeps the current
			// filter.
			JobFilter tmp = savedInstanceState.getParcelable("filter");
			if(tmp != null)
				jobFilter = tmp;
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if(outState != null) {
			outState.putParcelable("filter", jobFilter);
		}
	}

	/**
	 * Builds all three popups at once, and only the area popup is set to the given city. The
	 * listener may be null, because the runnable checks for it.
	 */
	public void init(Admin city, OnFilterChangeListener listener) {
		this.listener = listener;
		adminPopup = new AdminPopup(getContext(), this, jobFilter, adminFilterView);
		adminPopup.initForCity(city);
		salaryPopup = new SalaryPopup(getContext(), this, jobFilter, salaryFilterView);
		certifyPopup = new CertifyPopup(getContext(), this, jobFilter, certifyFilterView);
	}

	public void dismissPopup() {
		// Passing null excludes nothing, so every showing popup is closed.
		dismissOtherPopup(null);
	}

	public boolean isShow() {
		return (adminPopup != null && adminPopup.isShowing()) || (salaryPopup != null && salaryPopup.isShowing()) || (certifyPopup != null && certifyPopup.isShowing());
	}

	/** 切换了建立当前显示的城市 */
	public void notifierCityChange(Admin city) {
		// Has no effect before init has created the popup.
		if(adminPopup != null)
			adminPopup.initForCity(city);
	}

	/**
	 * Compares by reference and skips the popup being opened.
	 */
	private void dismissOtherPopup(Object exclude) {
		if(adminPopup != null && adminPopup != exclude) {
			if(adminPopup.isShowing())
				adminPopup.dismiss();
		}
		if(salaryPopup != null && salaryPopup != exclude) {
			if(salaryPopup.isShowing())
				salaryPopup.dismiss();
		}
		if(certifyPopup != null && certifyPopup != exclude) {
			if(certifyPopup.isShowing()) {
				certifyPopup.dismiss();
			}
		}
	}

	/**
	 * Tapping an already checked toggle just closes its popup. Otherwise the toggle is checked,
	 * the popup is built if init has not run, and the other popups are closed. The popup is then
	 * prepared with preShow and dropped from this bar's bottom-left corner. A popup built here
	 * skips initForCity.
	 */
	private void filterAdmin() {
		if(adminFilterView.isChecked()) {
			if(adminPopup != null)
				adminPopup.dismiss();
		} else {
			adminFilterView.setChecked(true);
			if(adminPopup == null) {
				adminPopup = new AdminPopup(getContext(), this, jobFilter, adminFilterView);
			}
			dismissOtherPopup(adminPopup);
			adminPopup.preShow();
			PopupWindowCompat.showAsDropDown(adminPopup, this, 0, yOffset, Gravity.NO_GRAVITY);
		}
	}

	/**
	 * Same toggle sequence as filterAdmin, applied to the salary popup.
	 */
	private void filterSalary() {
		if(salaryFilterView.isChecked()) {
			if(salaryPopup != null)
				salaryPopup.dismiss();
		} else {
			salaryFilterView.setChecked(true);
			if(salaryPopup == null)
				salaryPopup = new SalaryPopup(getContext(), this, jobFilter, salaryFilterView);
			dismissOtherPopup(salaryPopup);
			salaryPopup.preShow();
			PopupWindowCompat.showAsDropDown(salaryPopup, this, 0, yOffset, Gravity.NO_GRAVITY);
		}
	}

	/**
	 * Same toggle sequence as filterAdmin, applied to the certification popup.
	 */
	private void filterCertify() {
		if(certifyFilterView.isChecked()) {
			if(certifyPopup != null)
				certifyPopup.dismiss();
		} else {
			certifyFilterView.setChecked(true);
			if(certifyPopup == null)
				certifyPopup = new CertifyPopup(getContext(), this, jobFilter, certifyFilterView);
			dismissOtherPopup(certifyPopup);
			certifyPopup.preShow();
			PopupWindowCompat.showAsDropDown(certifyPopup, this, 0, yOffset, Gravity.NO_GRAVITY);
		}
	}

	public interface OnFilterChangeListener {
		void changeFilter(JobFilter filter);
	}

}
