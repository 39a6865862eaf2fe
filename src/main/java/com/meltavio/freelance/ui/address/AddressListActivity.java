/*
 * Lists the user's saved addresses page by page from AddressListController's cursor, and lets them
 * add, edit or delete entries, or, when launched with the choose flag, pick one and return it to
 * the caller. The first request is queued at creation and the adapter queues controller.next()
 * each time its end hook runs, while a Cardboard shows the load state. Edits go through
 * EditAddressActivity for a result; the tapped item is kept in detailObject so onActivityResult
 * can copy the returned fields into it and requery the cursor. The cursor is closed in onDestroy.
 */
package com.meltavio.freelance.ui.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.net.address.AddressListController;
import com.meltavio.freelance.net.address.DeleteAddressController;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.ui.dialog.ContextDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.DividerDecoration;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class AddressListActivity extends BsfActivity {

    /**
     * Boolean extra key; when the extra is absent choose stays false and the list opens in edit
     * mode.
     */
    static final String INTENT_CHOOSE = "choose";
    private AddressListController controller = new AddressListController();

    /**
     * In choose mode a tap returns the address to the caller, and no long-press menu is attached.
     */
    private boolean choose = false;

    private Cardboard cardBoard;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_address);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.me_adress);
        // The default result is canceled, so leaving without a pick reports no address to the
        // caller.
        setResult(RESULT_CANCELED);
        choose = getIntent().getBooleanExtra(INTENT_CHOOSE,false);
        cardBoard = (Cardboard) findViewById(R.id.cardboard);
        controller.setCallback(new Callback<ObjectCursor<Address>>() {
            @Override
            public void onSuccess(ObjectCursor<Address> cache) {
                cardBoard.setState(0);
            }

            @Override
            public void onError(int code, String message) {
                // 1000: network unavailable
                if(code == 1000){
                    // Error code 1000 and every other code lead to different Cardboard states;
                    // success sets state 0.
                    cardBoard.setState(1);
                }else{
                    cardBoard.setState(99);
                }
            }
        });
        // Queues the first page request; later pages come from MyAdapter.onEnd.
        putRequest(controller);
        SuperLinearLayoutManager layoutManager = new SuperLinearLayoutManager(this);
        layoutManager.setCardBoard(cardBoard);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        Drawable drawable = ImageUtils.getDrawable(this, R.drawable.divider_horizontal);
        DividerDecoration decoration = new DividerDecoration(drawable);
        recyclerView.addItemDecoration(decoration);
        // The adapter reads the same cursor the controller fills, deletes from, requeries and
        // finally closes in onDestroy.
        recyclerView.setAdapter(new MyAdapter((ObjectCursor<Address>) controller.getCache()));
    }

    class MyAdapter extends SqlRecyclerAdapter<Address, ViewHolder> {

        public MyAdapter(ObjectCursor<Address> objectCursor) {
            super(objectCursor);
        }

        @Override
        protected ViewHolder createDataHolder(ViewGroup parent) {
            View view = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.item_mine_address, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void onEnd() {
            super.onEnd();
            // Each time the base adapter's end hook runs, the controller's next request is queued.
            putRequest(controller.next());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor shared with the adapter.
        controller.getCache().close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Opens the editor with request code 0 and no address, so it starts in add mode and, on
        // success, returns RESULT_OK without data.
        MenuItem add = menu.add(0, 100, 0, "新增");
        add.setIcon(R.drawable.ic_plus);
        add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivityForResult(EditAddressActivity.class, 0);
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(add,MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    class ViewHolder extends RecyclerViewHolder<Address> {

        TextView region;
        TextView street;

        public ViewHolder(View itemView) {
            super(itemView);
            region = (TextView) itemView.findViewById(R.id.textView_admin);
            street = (TextView) itemView.findViewById(R.id.textView_street);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound item is recorded before either branch; only the edit branch later
                    // reads it in onActivityResult.
                    detailObject = address;
                    if(choose){
                        Intent data = new Intent();
                        // The key string matches EditAddressActivity.ADDRESS, so callers can read
                        // it with that constant.
                        data.putExtra("address",address);
                        setResult(RESULT_OK,data);
                        finish();
                    }else{
                        Intent intent = new Intent(AddressListActivity.this, EditAddressActivity.class);
                        intent.putExtra(EditAddressActivity.ADDRESS, address);
                        startActivityForResult(intent, 0);
                    }
                }
            });

            // Attached only outside choose mode; a holder built in choose mode never gets a
            // long-press listener.
            if(!choose)
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!choose){
                        longClick();
                    }
                    return true;
                }
            });
        }

        /**
         * Shows a two-item menu: index 0 edits and index 1 deletes the holder's current address.
         */
        private void longClick() {
            ContextDialog dialog = new ContextDialog();
            dialog.setItems(new String[]{"编辑","删除"});
            dialog.setOnItemListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == 0){
                        detailObject = address;
                        Intent intent = new Intent(AddressListActivity.this, EditAddressActivity.class);
                        intent.putExtra(EditAddressActivity.ADDRESS, address);
                        startActivityForResult(intent, 0);
                    }else if(which==1){
                        LoadingDialog loadingDialog = new LoadingDialog();
                        showDialog(loadingDialog,"loading");
                        // This local controller shadows the activity field, which is why the
                        // success branch reaches the list controller through
                        // AddressListActivity.this.
                        DeleteAddressController controller = new DeleteAddressController(Long.toString(address.getId()));
                        controller.setCallback(new Callback<Object>() {
                            @Override
                            public void onSuccess(Object cache) {
                                // The item leaves the list only after the server confirms the
                                // delete; on error only the loading dialog closes and no message
                                // is shown.
                                AddressListActivity.this.controller.delete(address);
                                dismiss("loading");
                            }

                            @Override
                            public void onError(int code, String message) {
                            dismiss("loading");
                            }
                        });
                        putRequest(controller);
                    }
                }
            });
            showDialog(dialog,"context");
        }

        /**
         * The item this holder shows now; the click listeners read it at click time, so after
         * rebinding they act on the new item.
         */
        private Address address;

        @Override
        public void onBindViewHolder(Address object) {
            address = object;
            // Joins province, city and region with hyphens; the street goes on its own line.
            region.setText(String.format("%s-%s-%s", object.getProvince(), object.getCity(), object.getRegion()));
            street.setText(object.getStreet());
        }
    }

    /**
     * Last item opened for editing; onActivityResult writes the returned fields into this same
     * object.
     */
    private Address detailObject;

    /**
     * Results with codes other than RESULT_OK, including back presses, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // An add returns RESULT_OK with no data; the list request is reissued only when the
            // cache reports isAll.
            if(data == null && controller.getCache().isAll()){
                putRequest(controller);
            }
            // An edit returns the changed address; its fields are copied into the listed object in
            // place and the cursor is requeried so the row redraws.
            if (data != null && detailObject != null) {
                Address address = data.getParcelableExtra(EditAddressActivity.ADDRESS);
                detailObject.setProvince(address.getProvince());
                detailObject.setCity(address.getCity());
                detailObject.setRegion(address.getRegion());
                detailObject.setStreet(address.getStreet());
                controller.reQuery();
            }
        }
    }
}
