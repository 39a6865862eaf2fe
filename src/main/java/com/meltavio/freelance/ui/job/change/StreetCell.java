/*
 * Edits the street address of a job and can fill it from a saved address list. The image button
 * starts AddressListActivity in choose mode under request code 99. When the activity passes the
 * result to the receiver from getOnResultReceive, it copies the city and region into the dto,
 * notifies an optional OnAddressListener and puts the street into the edit field. checkValue
 * stores the trimmed field text as the dto's address and fails with a toast when it is empty.
 */
package com.meltavio.freelance.ui.job.change;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.ui.address.AddressListActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;

public class StreetCell extends RelativeLayout implements JobInfoAddFace,
        CheckFace, ActivityFace, ActivityResult {
    private EditText editText;
    private JobInfoAddDTO dto;
    private BaseActivity activity;
    /**
     * Optional; it is told after a picked address has replaced the dto's city and region, so
     * anything shown from those values can be refreshed.
     */
    private OnAddressListener onAddressListener;

    public StreetCell(Context context) {
        super(context);
    }

    public StreetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreetCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.editText_address);
        findViewById(R.id.imageButton_address).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            Intent intent = new Intent();
                            intent.setClass(activity, AddressListActivity.class);
                            intent.putExtra("choose", true);
                            // Code 99 must match the receiver's check, which ignores results under
                            // other codes.
                            activity.startActivityForResult(intent, 99);
                        }
                    }
                });
    }

    @Override
    public void init(JobInfoAddDTO src) {
        this.dto = src;
        editText.setText(dto.getAddress());
    }

    @Override
    public boolean checkValue(View view) {
        boolean is = false;
        // The field text is written into the dto before the check, so the dto holds the last edit
        // even when the check fails.
        dto.setAddress(editText.getText().toString().trim());
        if (TextUtils.isEmpty(dto.getAddress())) {
            String msg = getResources()
                    .getString(R.string.msg_job_street_lost);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            is = true;
        }
        return is;
    }

    @Override
    public void init(BaseActivity src) {
        this.activity = src;
    }

    @Override
    public OnResultReceive getOnResultReceive() {
        return receive;
    }

    private final OnResultReceive receive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode,
                                     Intent data) {
            if (requestCode == 99) {
                if (resultCode == Activity.RESULT_OK) {
                    // An intent without an "address" extra leaves both the dto and the field
                    // unchanged.
                    Address address = data.getParcelableExtra("address");
                    if (address != null) {
                        Admin city = address.getCity();
                        Admin region = address.getRegion();
                        // City and region are replaced together from the picked address,
                        // overwriting any city and region the dto held before.
                        dto.setCity(city);
                        dto.setRegion(region);
                        // The listener runs after the dto has been updated and before the street
                        // text is set.
                        if (onAddressListener != null) {
                            onAddressListener.onAddress();
                        }
                        String street = address.getStreet();
                        editText.setText(street);
                        // Puts the cursor at the end of the inserted street so the user's typing
                        // continues after it.
                        editText.setSelection(street.length());
                    }
                }
            }
        }
    };

    public interface OnAddressListener {
        void onAddress();
    }

    /**
     * Passing null removes the listener, because the receiver checks for null before calling it.
     */
    public void setOnAddressListener(OnAddressListener onAddressListener) {
        this.onAddressListener = onAddressListener;
    }
}
