/*
 * Shows and validates the number of people a job needs. init displays the dto's count with the
 * unit suffix "人" appended. checkValue undoes that by stripping the suffix from the label text,
 * stores the result back in the dto, and then checks that it parses as a positive integer.
 */
package com.meltavio.freelance.ui.job.change;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;

public class CountCell extends FrameLayout implements JobInfoAddFace, CheckFace {
    private TextView textView;
    private JobInfoAddDTO dto;

    public CountCell(Context context) {
        super(context);
    }

    public CountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.editText_person_number);

    }

    @Override
    public void init(JobInfoAddDTO src) {
        this.dto = src;

        String peopleCount = dto.getPeopleCount();
        showSize(peopleCount);
    }

    private void showSize(String peopleCount) {

        // An empty or null count leaves the label's current text in place instead of showing the
        // suffix on its own.
        if (!TextUtils.isEmpty(peopleCount)) {
            textView.setText(String.format("%s人", peopleCount));
        }
    }

    @Override
    public boolean checkValue(View view) {
        boolean is = false;
        // The trimmed label text, without the unit suffix, overwrites the dto value before checking.
        dto.setPeopleCount(textView.getText().toString().trim().replaceFirst("人$", "").trim());

        String personNumber = dto.getPeopleCount();
        // Three cases fail, each with its own toast: empty text, a number of zero or less, and
        // text that is not an integer. For example, "5人" becomes "5" and passes, "0人" fails the
        // minimum check, and "5.5人" makes parseInt throw and reports a format error.
        if (TextUtils.isEmpty(personNumber)) {
            UiUtil.shortToast(getContext(), R.string.msg_person_number_lost);
        } else {

            try {
                int i = Integer.parseInt(personNumber);
                if (i <= 0) {
                    UiUtil.shortToast(getContext(),
                            R.string.msg_person_number_min);
                } else {
                    is = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                UiUtil.shortToast(getContext(), R.string.msg_person_number_error);
            }

        }

        return is;
    }
}
