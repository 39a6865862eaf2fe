/*
 * Shows the user's integral records as a list with a header row that holds the user's total,
 * loading records page by page through IntegralListController. The controller's cache is the
 * cursor the adapter reads, and the adapter shifts each data row down by one to make room for the
 * header. createContentView builds the views and callback before it queues the first request. Each
 * time the adapter reaches its end, the next page is queued. The cache is closed when the activity
 * is destroyed.
 */
package com.meltavio.freelance.ui.integral;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.net.Integral.IntegralListController;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.ui.common.WebActivity;
import com.meltavio.freelance.util.CardBoardUtil;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.meltavio.tool.InflaterUtils;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class IntegralListActivity extends BsfActivity {
    /**
     * Its cache is the adapter's data source and stays open until onDestroy closes it.
     */
    IntegralListController controller = new IntegralListController();
    /**
     * Read once in createContentView; the header holder takes it when the RecyclerView creates
     * that holder.
     */
    User user;

    @Override
    protected void createContentView(Bundle bundle) {
        setContentView(R.layout.activity_integral_list);
        initNavigationBar(R.id.navigationBar);

        setTitle(R.string.integral_detail);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        // Runs before putRequest so that the callback and adapter are in place before the first
        // page is requested.
        initView();
        putRequest(controller);
        // Read after the views are set up; only the header holder uses it, and holders are created
        // when the list lays out.
        user = SharedPreferencesUtils.getUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor the adapter reads from, so no rows can be bound after this.
        controller.getCache().close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one menu item, id 101, which opens the integral rule page in WebActivity.
        MenuItem menuItem = menu.add(Menu.NONE, 101, Menu.NONE, R.string.integral_rule);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent();
                intent.setClass(IntegralListActivity.this, WebActivity.class);
                intent.putExtra("activity_title", getString(R.string.integral_rule));
                // The page path is turned into a full address by UrlPathUtils.iconPath.
                intent.putExtra("input", UrlPathUtils.iconPath("/admin/help/queryIntegralRule"));
                startActivity(intent);
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    private void initView() {
        final Cardboard cardboard = (Cardboard) findViewById(R.id.cardboard);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // On success the list is made visible and the cardboard is set to state 0. On error the
        // error code picks the cardboard state and a network error is shown.
        controller.setCallback(new Callback<ObjectCursor<UserIntegral>>() {
            @Override
            public void onSuccess(ObjectCursor<UserIntegral> cache) {
                recyclerView.setVisibility(View.VISIBLE);
                cardboard.setState(0);
            }

            @Override
            public void onError(int code, String msg) {
                CardBoardUtil.setState(cardboard, code);
                UiUtil.showNetError(IntegralListActivity.this, code, msg);
            }
        });

        SuperLinearLayoutManager layoutManager = new SuperLinearLayoutManager(this);
        // The layout manager is given the cardboard so it can work together with the list.
        layoutManager.setCardBoard(cardboard);
        recyclerView.setLayoutManager(layoutManager);
        Drawable divider = ImageUtils.getDrawable(this, R.drawable.divider_inset_horizontal);
        SqlRecyclerAdapter.DividerDecoration decoration = new SqlRecyclerAdapter.DividerDecoration(divider);
        recyclerView.addItemDecoration(decoration);

        // The adapter reads the controller's cache directly, so the controller and the list share
        // one cursor.
        MyAdapter adapter = new MyAdapter((ObjectCursor<UserIntegral>) controller.getCache());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Position 0 is the header, and every data row sits one place lower than its cursor index. For
     * example, 3 cached records give 4 items, and position 2 binds the record at index 1.
     */
    private class MyAdapter extends SqlRecyclerAdapter<UserIntegral, RecyclerViewHolder<UserIntegral>> {
        public MyAdapter(ObjectCursor<UserIntegral> cursor) {
            super(cursor);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // -1001 marks the header type; every other position asks the base class with the
            // shifted index.
            return position == 0 ? -1001 : super.getItemViewType(position - 1);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder<UserIntegral> holder, int position) {
            // The header has nothing to bind, because its text is set once when it is created.
            if (position != 0) {
                super.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public RecyclerViewHolder<UserIntegral> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the -1001 type gets a HeaderHolder; every other type is built by the base
            // class, which calls createDataHolder.
            return viewType == -1001 ? HeaderHolder.newInstance(parent, user) : super.onCreateViewHolder(parent,
                    viewType);
        }

        @Override
        protected RecyclerViewHolder<UserIntegral> createDataHolder(ViewGroup parent) {
            return IntegralHolder.newInstance(parent);
        }

        /**
         * Fired when the list reaches its end; it queues the controller's next page request.
         */
        @Override
        protected void onEnd() {
            super.onEnd();
            putRequest(controller.next());
        }
    }

    /**
     * Fills in the total once, in newInstance, because its onBindViewHolder does nothing.
     */
    private static class HeaderHolder extends RecyclerViewHolder<UserIntegral> {
        TextView textView;
        public static HeaderHolder newInstance(ViewGroup viewGroup, User user) {
            View view = InflaterUtils.inflate(viewGroup, R.layout.item_integral_header);
            HeaderHolder holder = new HeaderHolder(view);
            holder.init(user);
            return holder;
        }

        public HeaderHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView_integral);
        }

        @Override
        public void onBindViewHolder(UserIntegral object) {
        }

        private void init(User user) {
            // Needs a non-null user with sign info, and shows the total as a plain integer.
            textView.setText(String.format("%d", user.getSignInfo().getTotalIntegral()));
        }
    }

    /**
     * Binds one record: its type, its creation time, and a signed value whose color depends on the
     * sign.
     */
    private static class IntegralHolder extends RecyclerViewHolder<UserIntegral> {
        Context context;
        TextView textViewName;
        TextView textViewTime;
        TextView textViewIntegral;

        public static IntegralHolder newInstance(ViewGroup viewGroup) {
            View view = InflaterUtils.inflate(viewGroup, R.layout.item_integral_cell);
            return new IntegralHolder(view);
        }

        public IntegralHolder(View itemView) {
            super(itemView);
            // Kept so color resources can be looked up at bind time.
            context = itemView.getContext();
            textViewName = (TextView) itemView.findViewById(R.id.textView_profile);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_time);
            textViewIntegral = (TextView) itemView.findViewById(R.id.textView_integral);
        }

        @Override
        public void onBindViewHolder(UserIntegral object) {
            textViewName.setText(object.getType());
            textViewTime.setText(object.getCreateTime());
            int value = object.getValue();
            textViewIntegral.setTextColor(context.getResources().getColor(colorId(value < 0)));
            // The sign is written explicitly, so -15 shows as "-15" with integral_del, 20 shows as
            // "+20" with integral_add, and 0 shows as "+0" with integral_add.
            String intString = String.format(value < 0 ? "-%d" : "+%d", Math.abs(value));
            textViewIntegral.setText(intString);
        }

        /**
         * Takes true for a negative value.
         */
        private int colorId(boolean type) {
            return type ? R.color.integral_del : R.color.integral_add;
        }
    }
}
