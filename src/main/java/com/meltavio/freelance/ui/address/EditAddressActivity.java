/*
 * Form for creating or editing one address: the region is picked through AdminActivity and the
 * street is typed. Without an ADDRESS extra it creates through CompareTokenManage and
 * AddAddressController and returns RESULT_OK with no data; with one it edits, sending
 * UpdateAddressController only when values differ and returning the changed Address under ADDRESS.
 * changeAddress holds the form's current values while the original address is kept for comparison
 * by the back check and by save. Saving first copies the trimmed street in and validates through
 * isMust.
 */
package com.meltavio.freelance.ui.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.CompareTokenManage;
import com.meltavio.freelance.net.address.AddAddressController;
import com.meltavio.freelance.net.address.UpdateAddressController;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;

import java.util.ArrayList;

public class EditAddressActivity extends BsfActivity {

    /**
     * Key for both the incoming address and the result returned after an edit.
     */
    public static final String ADDRESS = "address";

    /* UI */
    private TextView textViewRegion;
    private EditText editTextStreet;

    /**
     * Null in add mode; every add-versus-edit branch here tests this field.
     */
    private Address address;

    /* 基础数据 */
    private Address changeAddress = new Address();

    /**
     * In edit mode the original values are copied into changeAddress, so an untouched form
     * compares equal and neither the back check nor save sees a change.
     */
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_address);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        textViewRegion = (TextView) findViewById(R.id.addAddressRegion);
        textViewRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is the only one onActivityResult handles.
                Intent intent = AdminActivity.makeIntent(EditAddressActivity.this,R.string.commonly_address,true);
                startActivityForResult(intent,10);
            }
        });
        editTextStreet = (EditText) findViewById(R.id.addAddressStreet);
        address = getIntent().getParcelableExtra(ADDRESS);
        if (address == null) {
            setTitle("新增地址");
        } else {
            setTitle("修改地址");
            changeAddress.setProvince(address.getProvince());
            changeAddress.setCity(address.getCity());
            changeAddress.setRegion(address.getRegion());
            changeAddress.setStreet(address.getStreet());
            UiUtil.showAdmin(textViewRegion,address.getProvince(),address.getCity(),address.getRegion());
            String street = address.getStreet();
            editTextStreet.setText(street);
            // Puts the cursor at the end of the street text; the street must not be null here
            // because its length is read.
            editTextStreet.setSelection(street.length() );
        }
    }

    /**
     * The list is read in province, city, region order; a list with fewer than three entries is
     * ignored and the old region stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK && requestCode==10){
            ArrayList<Admin> list = data.getParcelableArrayListExtra(AdminActivity.RESULT_LIST);
            if(list!=null && list.size()>=3){
                changeAddress.setProvince(list.get(0));
                changeAddress.setCity(list.get(1));
                changeAddress.setRegion(list.get(2));
                UiUtil.showAdmin(textViewRegion,list.get(0),list.get(1),list.get(2));
            }
        }
    }

    /**
     * The trimmed street is copied in first so typed text counts as a change. In add mode the form
     * is compared with a blank Address, so any filled field counts. When a change is found a
     * confirm dialog is shown and the activity finishes only on the positive button; the return
     * value says whether a change was found.
     */
    @Override
    protected boolean customBack() {

        boolean change = false;
        String street = editTextStreet.getText().toString().trim();
        changeAddress.setStreet(street);
        Address clone = address == null ? new Address() : address;
        change = !changeAddress.compare(clone);
        if (change) {
            DefaultDialog dialog = new DefaultDialog();
            dialog.setMsg(getString(R.string.msg_desert_edit));
            dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            showDialog(dialog, "dialog");
        }
        return change;
    }

    /**
     * Menu item id 100 runs clickMenu, which always returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem save = menu.add(0, 100, 0, "保存");
        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return clickMenu();
            }
        });
        MenuItemCompat.setShowAsAction(save, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The region is checked before the street, so when both are missing only the region message
     * appears; a whitespace-only street was trimmed to empty and fails.
     */
    private boolean isMust() {
        boolean post = false;
        Admin city = changeAddress.getRegion();
        if (city == null) {
            showShortToast(getString(R.string.msg_address_city_lost));
        } else {
            String street = changeAddress.getStreet();
            if (TextUtils.isEmpty(street)) {
                showShortToast(getString(R.string.msg_address_street_lost));
            } else {
                post = true;
            }
        }
        return post;
    }

    CompareTokenManage<Address,ResponseDTO> tokenManage = new CompareTokenManage<Address, ResponseDTO>() {
        // Builds the add request from the token and upload object that CompareTokenManage passes
        // in.
        @Override
        protected AbsRequestController<ResponseDTO> workController(String token, Address uploadObj) {
            AddAddressController controller = new AddAddressController();
            controller.setAddress(uploadObj);
            controller.setToken(token);
            return controller;
        }

        @Override
        protected Address generateUploadObj() {
            return new Address();
        }
    };

    /**
     * In add mode the request goes through tokenManage; in edit mode save compares against the
     * original first.
     */
    private boolean clickMenu() {
        String street = editTextStreet.getText().toString().trim();
        changeAddress.setStreet(street);
        if (isMust()) {
            hideInputWindow();
            if (address == null) {
                LoadingDialog loadingDialog = new LoadingDialog();
                showDialog(loadingDialog, "loading");
                boolean run = tokenManage.run(changeAddress, getRequestContainer(), new Callback<ResponseDTO>() {
                    @Override
                    public void onSuccess(ResponseDTO cache) {
                        // Add success sets no data, which AddressListActivity takes as the add
                        // case.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        UiUtil.showNetError(EditAddressActivity.this,code,message);
                        dismiss("loading");
                    }
                });
                // When run returns false the loading dialog is dismissed right away.
                if(!run){
                    dismiss("loading");
                }
            } else {
                save(address, changeAddress);
            }
        }
        return true;
    }

    /**
     * When the values match, the activity finishes without a request and without setting a result,
     * so the caller receives the default canceled result.
     */
    private void save(final Address address, final Address change) {
        if (!address.compare(change)) {
            LoadingDialog loadingDialog = new LoadingDialog();
            showDialog(loadingDialog, "save");
            UpdateAddressController controller = new UpdateAddressController();
            // Only the region id, street and address id are sent.
            controller.setRegionId(change.getRegion().getId());
            controller.setStreet(change.getStreet());
            controller.setId(address.getId());
            controller.setCallback(new Callback<Object>() {
                @Override
                public void onSuccess(Object cache) {
                    // The id is copied onto the changed object so the returned address names the
                    // record that was edited.
                    change.setId(address.getId());
                    Intent intent = new Intent();
                    intent.putExtra(EditAddressActivity.ADDRESS, change);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int code, String message) {
                    // 1000: network unavailable
                    if (code == 1000) {
                        showShortToast(getString(R.string.msg_net_error));
                    } else {
                        showShortToast(message);
                    }
                    dismiss("save");
                }
            });
            controller.createRequest(getRequestContainer());
        } else {
            finish();
        }
    }

}
