/*
 * Holds the free-text job detail. init copies the dto's detail into the edit field, and checkValue
 * trims the field, writes it back to the dto and fails with a toast when nothing is left.
 */
package com.meltavio.freelance.ui.job.change;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.util.CheckFace;

public class DetailCell extends FrameLayout implements JobInfoAddFace,
		CheckFace {
	private EditText editText;
	private JobInfoAddDTO dto;

	public DetailCell(Context context) {
		super(context);
	}

	public DetailCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		editText = (EditText) findViewById(R.id.editText_detail);
	}

	@Override
	public void init(JobInfoAddDTO src) {
		this.dto = src;
		editText.setText(dto.getDetail());
	}

	@Override
	public boolean checkValue(View view) {
		boolean is = false;

		// The dto is updated before the emptiness test, so input made only of spaces is stored as
		// an empty string and then rejected.
		dto.setDetail(editText.getText().toString().trim());
		if (TextUtils.isEmpty(dto.getDetail())) {
			String msg = getResources()
					.getString(R.string.msg_work_require_lost);
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			is = true;
		}

		return is;
	}

}
