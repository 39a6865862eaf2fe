/*
 * Binds an editable title field to a JobInfoAddDTO. init copies the dto's title into the field,
 * and checkValue writes the trimmed text back and rejects an empty result with a toast. The dto is
 * kept by reference, so the caller's object sees the title that checkValue stores.
 */
package com.meltavio.freelance.ui.job.change;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;

/**
 * Cell for the job's title.
 */
public class TitleCell extends FrameLayout implements JobInfoAddFace, CheckFace {
    /**
     * Looked up in onFinishInflate, so it stays null if the cell is never inflated from a layout.
     */
    private EditText editText;
    private JobInfoAddDTO dto;

    public TitleCell(Context context) {
        super(context);
    }

    public TitleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.editText_title);
    }

    /**
     * Must run after inflation, because it writes to editText, and before checkValue, which reads
     * dto.
     */
    @Override
    public void init(JobInfoAddDTO src) {
        this.dto = src;
        editText.setText(dto.getTitle());
    }

    /**
     * Returns false for blank input. For example, "  " trims to "", and that empty title is still
     * stored in the dto before the toast.
     */
    @Override
    public boolean checkValue(View view) {
        // Trimmed text is stored in the dto first, as in DetailCell.
        dto.setTitle(editText.getText().toString().trim());
        if (TextUtils.isEmpty(dto.getTitle())) {
            UiUtil.shortToast(getContext(), R.string.msg_job_title_lost);
            return false;
        }
        return true;
    }
}
