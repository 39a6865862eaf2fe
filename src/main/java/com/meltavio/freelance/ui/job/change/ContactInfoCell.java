/*
 * Edits a job's contact name and phone number and validates them when the form is submitted.
 * init(JobInfoAddDTO) fills the two fields from the shared dto. checkValue copies the trimmed text
 * back into the dto and then runs four checks in order, stopping at the first failure. Problems
 * with the name are shown as toasts, while a phone number that TellToPhoneMatch rejects is
 * reported in a dialog on the activity set by init(BaseActivity).
 */
package com.meltavio.freelance.ui.job.change;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.tool.match.TellToPhoneMatch;
import com.meltavio.tool.match.ZHMatch;

public class ContactInfoCell extends LinearLayoutCompat implements ActivityFace,
        JobInfoAddFace, CheckFace {
    private BaseActivity activity;
    private EditText editTextContact;
    private EditText editTextPhone;
    private JobInfoAddDTO dto;

    public ContactInfoCell(Context context) {
        super(context);
    }

    public ContactInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editTextContact = (EditText) findViewById(R.id.editText_contact);
        editTextPhone = (EditText) findViewById(R.id.editText_phone);
    }

    @Override
    public void init(JobInfoAddDTO src) {
        this.dto = src;
        editTextContact.setText(dto.getContacts());
        editTextPhone.setText(dto.getPhone());
    }

    @Override
    public void init(BaseActivity src) {
        this.activity = src;
    }

    @Override
    public boolean checkValue(View view) {
        boolean is = false;
        // The trimmed values are written to the dto before validation, so even a failed check
        // leaves the dto holding the user's latest input.
        dto.setContacts(editTextContact.getText().toString().trim());
        dto.setPhone(editTextPhone.getText().toString().trim());
        String contact = dto.getContacts();
        if (TextUtils.isEmpty(dto.getContacts())) {
            String msg = getResources().getString(
                    R.string.msg_contact_person_lost);
            toast(msg);
            return false;
        }
        // Besides being non-empty, the contact must pass the ZHMatch check, and failing it shows a
        // different message from the empty case.
        ZHMatch zhMatch = new ZHMatch();
        if (!zhMatch.isValue(contact)) {
            String msg = getResources().getString(R.string.msg_person_error);
            toast(msg);
            return false;
        }

        String phone = dto.getPhone();
        if (TextUtils.isEmpty(phone)) {
            String msg = getResources().getString(
                    R.string.msg_contact_info_lost);
            toast(msg);
            return false;
        }

        // Unlike the earlier checks, this failure opens a dialog tagged "phone" through the
        // activity, so init(BaseActivity) must have run before checkValue reaches this point.
        TellToPhoneMatch phoneMatch = new TellToPhoneMatch();
        if (!phoneMatch.isValue(phone)) {
            DefaultDialog dialog = new DefaultDialog();
            String msg = getResources().getString(
                    R.string.msg_contact_info_error);
            dialog.setMsg(msg);
            dialog.setClearTitle("");
            activity.showDialog(dialog, "phone");
            return false;
        }

        is = true;
        return is;
    }

    private void toast(String info) {
        Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
    }

}
