/*
 * Shows and edits a list of service areas in a RecyclerView, each province as a header row
 * followed by its city rows. The adapter's list is the single row store. indexProvince holds the
 * positions of the header rows, allProvince the headers in the same order, allCity the cities and
 * selectAdmins the checked cities, so every edit must update all of them before the adapter is
 * notified. Areas arrive as Address objects from the intent or saved state. They are added from a
 * picker started for a result and removed through the delete menu item. On back they are turned
 * into Address objects again and returned only if the ids differ from the list the screen opened
 * with.
 */
package com.meltavio.freelance.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.dao.common.AdminDao;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.tool.CollectionUtils;
import com.meltavio.tool.InflaterUtils;
import com.plugin.log.SimpleLogger;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.SuperLinearLayoutManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ManageAreaExActivity extends BsfActivity {

    public static final String RESULT_LIST = "addresses";
    public static final String RESULT_ALL_CHINA = "allChina";

    private static final int ACTIVITY_ADD = 10;

    private MyAdapter adapter;
    private ArrayList<Admin> allChina;
    private ArrayList<Admin> allCity = new ArrayList<>();
    private ArrayList<Admin> allProvince = new ArrayList<>();
    /**
     * Adapter positions of the header rows, ascending, each matching the entry of allProvince at
     * the same index; every insertion or removal above a header must shift its entry.
     */
    private ArrayList<Integer> indexProvince = new ArrayList<>();
    /**
     * The rows the screen opened with, compared by id on back to decide whether a result is
     * returned.
     */
    private ArrayList<Admin> oldAdmins = new ArrayList<>();
    /**
     * Cities checked for deletion; this same list object is handed to each CityViewHolder, which
     * adds and removes entries on click.
     */
    private ArrayList<Admin> selectAdmins = new ArrayList<>();

    Handler handler = new Handler();

    /**
     * True while the list is only the fixed header-and-city pair built by resultChina or
     * recognised in createContentView; adding any other area clears the list first.
     */
    private boolean china = false;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_manage_area_ex);
        initNavigationBar(R.id.navigationBar);
        setTitle(getString(R.string.treasure_area));
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        Cardboard cardboard = (Cardboard) findViewById(R.id.cardboard);
        cardboard.setState(0);
        cardboard.setCardClickListener(new Cardboard.OnClickListener() {
            @Override
            public void onClick(Cardboard cardboard, int state) {
                if (state == 0) {
                    onAdd();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        SuperLinearLayoutManager layoutManager = new SuperLinearLayoutManager(this);
        layoutManager.setCardBoard(cardboard);
        recyclerView.setLayoutManager(layoutManager);

        // Saved selection ids, left empty on a fresh start.
        ArrayList<Long> selectIds = new ArrayList<>();
        if (savedInstanceState != null) {
            long[] ids = savedInstanceState.getLongArray("selectAdmin");
            if (ids != null) {
                for (long id : ids) {
                    selectIds.add(id);
                }
            }
        }

        // A recreated screen goes on with the list as it was edited, not the one it was opened on.
        List<Address> addresses = savedInstanceState != null ? savedInstanceState.<Address>getParcelableArrayList(RESULT_LIST)
                : getIntent().<Address>getParcelableArrayListExtra(RESULT_LIST);
        Admin province = null;
        ArrayList<Admin> admins = new ArrayList<>();
        // Header rows are made per run: a new header starts whenever the province differs from the
        // previous one, so provinces A, A, B give rows A, a1, a2, B, b1 and indexProvince [0, 3];
        // a province in two separate runs gets two headers.
        for (Address address : addresses) {
            if (province == null || !province.compare(address.getProvince())) {
                province = address.getProvince();
                int index = admins.size();
                indexProvince.add(index);
                allProvince.add(province);
                admins.add(province);
            }
            Admin city = address.getCity();
            // Only selections whose ids match a city in the list survive a restore.
            if (selectIds.contains(city.getId())) {
                selectAdmins.add(city);
            }
            admins.add(city);
            allCity.add(city);
        }

        //判断上一页是否为包含全国的列表
        oldAdmins.addAll(admins);
        // Only one header plus one city can be the fixed entry; the renames change the very Admin
        // objects the adapter shows, since oldAdmins holds the same references.
        if (oldAdmins.size() == 2) {
            Admin city = oldAdmins.get(1);
            if (city.hasChina()) {
                china = true;
            }
            if (china) {
                city.setName("全国");
                oldAdmins.get(0).setName("服务区域");
            }
        }

        // On restore the snapshot is replaced by the saved one, so the back check still compares
        // against the list from the first opening.
        if (savedInstanceState != null) {
            oldAdmins = savedInstanceState.getParcelableArrayList("oldAdmins");
        }

        // The adapter keeps this very list, which the activity later edits in place.
        adapter = new MyAdapter(admins);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The rows are saved as areas, with the list the screen was opened on. Of the selection only
     * ids are saved; on restore they are matched against the saved cities.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(RESULT_LIST, addresses());
        outState.putParcelableArrayList("oldAdmins", oldAdmins);

        long[] ids = new long[selectAdmins.size()];
        int N = selectAdmins.size();
        for (int i = 0; i < N; i++) {
            ids[i] = selectAdmins.get(i).getId();
        }
        outState.putLongArray("selectAdmin", ids);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The size of the picked list decides the change: empty means the fixed entry, one element
        // is a province that takes all its cities, two or more are a province followed by chosen
        // cities.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_ADD) {
                final ArrayList<Admin> regions = data.getParcelableArrayListExtra(AdminActivity.RESULT_LIST);
                if (regions != null) {
                    if (regions.size() == 0) {
                        // Each change is posted so that it runs after this callback has returned.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resultChina();
                            }
                        });
                    } else if (regions.size() == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resultAllProvince(regions.get(0));
                            }
                        });
                    } else if (regions.size() >= 2) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                commonResult(regions);
                            }
                        });
                    }
                }
            }
        }
    }

    private void resultChina() {
        boolean add = false;
        List<Admin> admins;
        // Switching from regular areas drops every row and index; if the fixed entry is already
        // shown with rows, nothing changes.
        if (!china) {
            indexProvince.clear();
            allProvince.clear();
            allCity.clear();
            admins = adapter.objects;
            admins.clear();
            adapter.notifyDataSetChanged();
            add = true;
        } else {
            List<Admin> currentAdmins = adapter.objects;
            if (currentAdmins.size() == 0) {
                add = true;
            }
        }

        // The header goes to position 0 and the city to 1, reported as two inserted rows.
        if (add) {
            admins = adapter.objects;

            indexProvince.add(0);

            Admin admin = new Admin();
            admin.setId(4L);
            admin.setName("服务区域");
            allProvince.add(admin);
            admins.add(admin);

            Admin city = new Admin();
            city.setId(10L);
            city.setName("全国");
            allCity.add(city);
            admins.add(city);

            china = true;

            adapter.notifyItemRangeInserted(0, 2);
        }
    }

    private void resultAllProvince(Admin province) {
        // The province's children from AdminDao become its complete city list.
        ArrayList<Admin> regions = AdminDao.getInstance().findChild(province.getId());
        if (china) {
            indexProvince.clear();
            allProvince.clear();
            allCity.clear();
            List<Admin> admins = adapter.objects;
            admins.clear();
            adapter.notifyDataSetChanged();
            china = false;
        }

        int startPosition = 0;
        boolean find = false;
        List<Admin> admins = adapter.objects;

        // index walks allProvince in step with indexProvince, so indexProvince.get(index) is the
        // matching province's header row.
        int index = 0;
        int itemCount = regions.size();
        for (Admin temp : allProvince) {
            if (temp.compare(province)) {
                int position = indexProvince.get(index);
                int endPosition;
                // The group ends at the next header or, for the last group, at the end of the
                // list.
                if (index >= indexProvince.size() - 1) {
                    endPosition = admins.size();
                } else {
                    endPosition = indexProvince.get(index + 1);
                }

                startPosition = position + 1;
                for (int i = startPosition; i < endPosition; i++) {
                    Admin object = admins.remove(startPosition);
                    allCity.remove(object);
                    // itemCount ends as the net change, new cities minus removed ones. Example:
                    // header A at 0 with rows 1-2 and header B at 3; four regions remove two rows,
                    // itemCount is 2 and B moves to 5.
                    itemCount--;
                }

                // Each region goes in at the same position, so they end up in the reverse of their
                // order in regions.
                for (Admin region : regions) {
                    admins.add(startPosition, region);
                }

                allCity.addAll(regions);

                int N = indexProvince.size();
                for (int i = index + 1; i < N; i++) {
                    position = indexProvince.get(i);
                    indexProvince.set(i, position + itemCount);
                }

                find = true;
                break;
            }

            index++;
        }

        // An unknown province is appended as a new header at the end, followed by its cities.
        if (!find) {
            startPosition = admins.size();
            indexProvince.add(startPosition);
            allProvince.add(province);

            admins.add(province);
            allCity.addAll(regions);
            admins.addAll(regions);
        }

        adapter.notifyDataSetChanged();
    }

    private void commonResult(ArrayList<Admin> regions) {
        if (china) {
            indexProvince.clear();
            allProvince.clear();
            allCity.clear();
            List<Admin> admins = adapter.objects;
            admins.clear();
            adapter.notifyDataSetChanged();
            china = false;
        }

        // The first element is the province and the rest are its cities; removing it changes the
        // list taken from the result intent.
        Admin province = regions.get(0);
        regions.remove(0);

        int startPosition = 0;
        boolean find = false;
        List<Admin> admins = adapter.objects;

        int index = 0;
        int itemCount = regions.size();
        for (Admin temp : allProvince) {
            if (temp.compare(province)) {
                int position = indexProvince.get(index);

                startPosition = position + 1;

                // Unlike resultAllProvince, the province's existing cities are kept; inserting at
                // one position again reverses the new cities' order.
                for (Admin region : regions) {
                    admins.add(startPosition, region);
                }

                allCity.addAll(regions);

                int N = indexProvince.size();
                for (int i = index + 1; i < N; i++) {
                    position = indexProvince.get(i);
                    indexProvince.set(i, position + itemCount);
                }

                find = true;
                break;
            }
            index++;
        }

        if (!find) {
            startPosition = admins.size();
            // The new header counts toward the inserted range. Example: 5 rows and a new province
            // with two cities give startPosition 5, itemCount 3 and a header at 5.
            itemCount++;
            indexProvince.add(startPosition);
            allProvince.add(province);

            admins.add(province);
            allCity.addAll(regions);
            admins.addAll(regions);
        }

        adapter.notifyItemRangeInserted(startPosition, itemCount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        // Add opens the picker just as the card click does; delete removes the checked cities.
        item = menu.add(Menu.NONE, 100, Menu.NONE, "添加");
        item.setIcon(R.drawable.ic_plus);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onAdd();
                return true;
            }
        });
        item = menu.add(Menu.NONE, 101, Menu.NONE, "删除");
        item.setIcon(R.drawable.ic_del);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onDelete();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean customBack() {
        boolean result;
        // With no city left the screen does not close: it shows a message and returns true without
        // the base back handling.
        if (allCity.size() == 0) {
            Toast.makeText(this, R.string.msg_service_area_not_empty, Toast.LENGTH_SHORT).show();
            result = true;
        } else {
            // The comparator only tells equal ids (0) from different ones.
            boolean same = CollectionUtils.equals(oldAdmins, adapter.objects, new Comparator<Admin>() {
                @Override
                public int compare(Admin lhs, Admin rhs) {
                    return lhs.getId() == rhs.getId() ? 0 : 1;
                }
            });

            // A result is set only when the rows changed; otherwise the base handling runs with no
            // result set here.
            if (!same) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(RESULT_LIST, addresses());
                intent.putExtra(RESULT_ALL_CHINA, china);
                setResult(RESULT_OK, intent);
            }
            result = super.customBack();
        }
        return result;
    }

    /**
     * The rows as areas, in order.
     */
    private ArrayList<Address> addresses() {
        List<Admin> admins = adapter.objects;
        ArrayList<Address> addresses = new ArrayList<>();

        Admin province = null;
        int N = admins.size();
        for (int i = 0; i < N; i++) {
            // Header rows (view type 0) set the province for the city rows after them, so each
            // Address pairs a city with the header above it.
            if (adapter.getItemViewType(i) == 0) {
                province = admins.get(i);
            } else {
                Address address = new Address();
                address.setProvince(province);
                address.setCity(admins.get(i));
                addresses.add(address);
            }
        }
        return addresses;
    }

    public void onAdd() {
        // The current cities are handed to the picker.
        Intent intent = AdminActivity.makeIntent(this, "新增服务区域",null, allCity, 2, false, true, true);
        startActivityForResult(intent, ACTIVITY_ADD);
    }

    public void onDelete() {
        // indexOf finds each checked city's row by equals and skips cities no longer listed;
        // SparseBooleanArray keeps keys sorted, so positions come out ascending without
        // duplicates.
        SparseBooleanArray array = new SparseBooleanArray(selectAdmins.size());
        for (Admin admin : selectAdmins) {
            int position = adapter.objects.indexOf(admin);
            if(position != -1){
                array.put(position, true);
            }
        }

        int[] positions = new int[array.size()];

        int size = 0;
        int i = 0, N = array.size();
        while (i < N) {
            positions[size++] = array.keyAt(i++);
        }

        int positionStart = 0;
        boolean group = false;
        int groupSize = 0;
        int delSize = 0;

        // Consecutive positions are merged into runs, which never cross a header since header rows
        // are never checked. Each run is deleted after subtracting delSize, the rows already
        // removed, headers included. Example: rows P0,c1,c2,P3,c4,c5 with 1,2,5 checked: run (1,2)
        // empties the first province and removes 3 rows, then run 5 is deleted at 2.
        for (i = 0; i < size; i++) {
            if (!group) {
                group = true;
                positionStart = positions[i];
                groupSize = 1;
            }

            int next;

            if (i < size - 1 && (next = positions[i + 1]) == positionStart + groupSize) {
                groupSize++;
            } else {
                delSize += delete(positionStart - delSize, groupSize);
                group = false;
            }
        }

        // Rows may have shifted anywhere, so the whole list is refreshed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes size city rows from position, all inside one province group, and returns how many
     * rows went: one more than size when the header goes too.
     */
    private int delete(int position, int size) {
        int i;
        // Stops at the last header above position, which owns the run.
        for(i = indexProvince.size()-1; i>=0; i--){
            if(indexProvince.get(i) >= position){
                continue;
            }

            break;
        }

        int positionStart = indexProvince.get(i) + 1;
        int positionEnd;

        if (i == indexProvince.size() - 1) {
            positionEnd = adapter.objects.size();
        } else {
            positionEnd = indexProvince.get(i + 1);
        }

        int delSize = size;
        int delStart = position;

        // When the run is the group's whole city range the header goes with it: the range starts
        // one row earlier, and i steps back so the shift below starts at the header that followed.
        // Example: headers [0,3], delete(1,2) removes rows 0-2 and the header at 3 becomes 0.
        if (positionStart == position && positionEnd - positionStart == size) {
            indexProvince.remove(i);
            if (!allProvince.remove(adapter.objects.get(positionStart - 1))) {
                SimpleLogger.log_i("province del error");
            }
            i--;
            delStart = positionStart - 1;
            delSize++;
        }

        for (int j = 0; j < delSize; j++) {
            Admin admin = adapter.objects.remove(delStart);
            // A row missing from allCity is logged and removal goes on.
            boolean del = allCity.remove(admin);
            if (!del) {
                SimpleLogger.log_i(admin);
            }
        }

        // Every header after the removed range moves up by delSize.
        i++;

        int N = indexProvince.size();
        for (; i < N; i++) {
            int index = indexProvince.get(i);
            indexProvince.set(i, index - delSize);
        }

        return delSize;
    }

    private class MyAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        /**
         * The same list the activity edits; it must be notified after each change.
         */
        final List<Admin> objects;

        public MyAdapter(List<Admin> objects) {
            this.objects = objects;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // City holders get the shared selection list.
            return (viewType == 0) ? ProvinceViewHolder.newInstance(parent) :
                    CityViewHolder.newInstance(parent, selectAdmins);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            try {
                Admin object = objects.get(position);
                // remove is always true here, so city rows always show a checkbox.
                holder.onBindViewHolder(object, position, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A row is a header when its position is in indexProvince, so that list must match the
            // rows before any notify.
            return indexProvince.contains(position) ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return objects.size();
        }
    }

    private static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void onBindViewHolder(Admin object, int position, boolean remove);
    }

    private static class ProvinceViewHolder extends BaseViewHolder {

        CheckedTextView textView;

        public static ProvinceViewHolder newInstance(ViewGroup viewGroup) {
            View view = InflaterUtils.inflate(viewGroup, R.layout.item_admin_handler);
            return new ProvinceViewHolder(view);
        }

        private ProvinceViewHolder(View itemView) {
            super(itemView);
            textView = (CheckedTextView) itemView;
        }

        @Override
        public void onBindViewHolder(Admin object, int position, boolean remove) {
            // Header rows show only their name and take no clicks, so they can never be checked.
            textView.setText(object.getName());
        }
    }

    private static class CityViewHolder extends BaseViewHolder {

        Context context;
        CheckedTextView textView;
        ArrayList<Admin> selectAdmins;

        public static CityViewHolder newInstance(ViewGroup viewGroup, ArrayList<Admin> selectAdmins) {
            View view = InflaterUtils.inflate(viewGroup, R.layout.item_admin_all);
            return new CityViewHolder(view, selectAdmins);
        }

        private CityViewHolder(View itemView, ArrayList<Admin> selectAdmins) {
            super(itemView);
            context = itemView.getContext();
            textView = (CheckedTextView) itemView;
            this.selectAdmins = selectAdmins;
        }

        @Override
        public void onBindViewHolder(final Admin object, int position, boolean remove) {
            textView.setText(object.getName());
            if (remove) {
                textView.setCheckMarkDrawable(ImageUtils.getDrawable(context, R.drawable.abc_btn_check_material));
                // A new listener per bind captures the row's current Admin.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (textView.isChecked()) {
                            textView.setChecked(false);
                            selectAdmins.remove(object);
                        } else {
                            textView.setChecked(true);
                            selectAdmins.add(object);
                        }
                    }
                });
                // The mark is read from the shared selection, so a recycled view shows the state
                // of the row it now holds.
                textView.setChecked(selectAdmins.contains(object));
            } else {
                textView.setCheckMarkDrawable(null);
            }
        }
    }
}
