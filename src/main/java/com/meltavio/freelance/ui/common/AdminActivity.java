/*
 * Lets the user pick an administrative region by walking down a hierarchy, one activity instance
 * per level. Each instance gets the chain of already chosen ancestors in its intent. It loads
 * their children in the background through AdminLoader and AdminDao and lists them in a
 * RecyclerView, with an optional header row. Tapping a row either returns the chain plus that row,
 * or starts a new instance for the next level with request code 106, whose RESULT_OK list is
 * passed straight back up. With an old-region list at the target level, rows become checkable and
 * a menu action returns the ancestors plus the checked rows.
 */
package com.meltavio.freelance.ui.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.dao.common.AdminDao;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.local.AdminInfo;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.tool.SparseArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class AdminActivity extends BsfActivity {

	private static final String INPUT_LIST = "parentAdmins";

	private static final String OLD_LIST = "oldAdmins";

	private static final String INTENT_LOCATION = "location";

	private static final String INTENT_TITLE = "title";

	private static final String INTENT_TARGET_LEVEL = "targetLevel";

	private static final String REMOVE_OLD = "removeOld";

	private static final String INTENT_PARENT = "parent";

	/**
	 * Key used both for the list this activity returns and for reading the child instance's list
	 * in onActivityResult, so callers read the chosen chain under it.
	 */
	public static String RESULT_LIST = "admins";

	/**
	 * Ancestors already chosen, outermost first. Its last element is the parent whose children are
	 * loaded, and its size plus one is the level of the rows shown. The loader holds this same
	 * list reference.
	 */
	private final ArrayList<Admin> parentAdmins = new ArrayList<Admin>();

	private ArrayList<Admin> oldAdmins;

	/**
	 * Ids of regions currently checked. It is seeded from oldAdmins only when removeOld is false,
	 * toggled by MultiChoiceHolder and read by results().
	 */
	private LongSparseArray<Boolean> hasRegions;

	/**
	 * Ids of old regions to hide from the loaded list; non-null only when removeOld is true.
	 */
	private LongSparseArray<Boolean> hasOldRegions;

	/**
	 * The list last delivered by the loader, after hiding old regions; results() walks it.
	 */
	private List<Admin> curRegions;

	/**
	 * Depth at which a tap ends the selection instead of descending; initActivity raises values
	 * below 1 to 1.
	 */
	private int targetLevel = 3;

	private boolean removeOld = false;

	private boolean location = true;

	private boolean hasParent = false;

	/**
	 * Every overload funnels into the eight-argument String version. The int ones resolve the
	 * string resource first, and omitted settings default to no parents, no old regions, level 3
	 * and all flags false.
	 */
	public static Intent makeIntent(Context context, @StringRes int title) {
		String text = context.getString(title);
		return makeIntent(context, text);
	}

	public static Intent makeIntent(Context context, String title) {
		return makeIntent(context, title, null, null, 3, false, false, false);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			boolean location) {
		String text = context.getString(title);
		return makeIntent(context, text, location);
	}

	public static Intent makeIntent(Context context, String title,
			boolean location) {
		return makeIntent(context, title, null, null, 3, location, false, false);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			boolean location, boolean hasParent) {
		String text = context.getString(title);
		return makeIntent(context, text, location, hasParent);
	}

	public static Intent makeIntent(Context context, String title,
			boolean location, boolean hasParent) {
		return makeIntent(context, title, null, null, 3, location, hasParent,
				false);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			int maxlevel) {
		String text = context.getString(title);
		return makeIntent(context, text, maxlevel);
	}

	public static Intent makeIntent(Context context, String title, int maxlevel) {
		return makeIntent(context, title, null, null, maxlevel, false, false,
				false);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			int maxlevel, boolean location) {
		String text = context.getString(title);
		return makeIntent(context, text, maxlevel, location);
	}

	public static Intent makeIntent(Context context, String title,
			int maxlevel, boolean location) {
		return makeIntent(context, title, null, null, maxlevel, location, false,
				false);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			int maxlevel, boolean location, boolean hasParent) {
		String text = context.getString(title);
		return makeIntent(context, text, maxlevel, location, hasParent);
	}

	public static Intent makeIntent(Context context, String title,
			int maxlevel, boolean location, boolean hasParent) {
		return makeIntent(context, title, null, null, maxlevel, location,
				hasParent, false);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			ArrayList<Admin> oldRegions, int maxlevel) {
		String text = context.getString(title);
		return makeIntent(context, text, oldRegions, maxlevel);
	}

	public static Intent makeIntent(Context context, String title,
			ArrayList<Admin> oldRegions, int maxlevel) {
		return makeIntent(context, title, null, oldRegions, maxlevel, false,
				false, false);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			ArrayList<Admin> oldRegions, boolean removeOld) {
		String text = context.getString(title);
		return makeIntent(context, text, oldRegions, removeOld);
	}

	public static Intent makeIntent(Context context, String title,
			ArrayList<Admin> oldRegions, boolean removeOld) {
		return makeIntent(context, title, null, oldRegions, 3, false, false,
				removeOld);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			ArrayList<Admin> oldRegions, int maxlevel, boolean removeOld) {
		String text = context.getString(title);
		return makeIntent(context, text, oldRegions, maxlevel, removeOld);
	}

	public static Intent makeIntent(Context context, String title,
			ArrayList<Admin> oldRegions, int maxlevel, boolean removeOld) {
		return makeIntent(context, title, null, oldRegions, maxlevel, false,
				false, removeOld);
	}

	public static Intent makeIntent(Context context, @StringRes int title,
			ArrayList<Admin> parentAdmins, ArrayList<Admin> oldRegions,
			int maxlevel, boolean location, boolean hasParent,
			boolean removeOld) {
		String text = context.getString(title);
		return makeIntent(context, text, parentAdmins, oldRegions, maxlevel,
				location, hasParent, removeOld);
	}

	/**
	 * Every setting is written as an extra, nulls included, and initActivity reads them back under
	 * the same keys.
	 */
	public static Intent makeIntent(Context context, String title,
			ArrayList<Admin> parentAdmins, ArrayList<Admin> oldRegions,
			int maxlevel, boolean location, boolean hasParent,
			boolean removeOld) {
		Intent intent = new Intent(context, AdminActivity.class);
		intent.putExtra(INTENT_LOCATION, location);
		intent.putExtra(INTENT_PARENT, hasParent);
		intent.putExtra(REMOVE_OLD, removeOld);
		intent.putExtra(INTENT_TITLE, title);
		intent.putExtra(INTENT_TARGET_LEVEL, maxlevel);
		intent.putExtra(INPUT_LIST, parentAdmins);
		intent.putExtra(OLD_LIST, oldRegions);
		return intent;
	}

	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_admin);
		initNavigationBar(R.id.navigationBar);
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		Drawable drawable = ImageUtils.getDrawable(this,
				R.drawable.divider_sub_horizontal);
		DividerDecoration decoration = new DividerDecoration(drawable);
		recyclerView.addItemDecoration(decoration);

		// Runs before initLoader so that parentAdmins and hasOldRegions are filled before the
		// loader is created and started.
		initActivity();

		LoaderManager manager = getSupportLoaderManager();
		manager.initLoader(1, null, new LoaderManager.LoaderCallbacks<ArrayList<Admin>>() {

			@Override
			public void onLoaderReset(Loader<ArrayList<Admin>> loader) {

			}

			@Override
			public Loader<ArrayList<Admin>> onCreateLoader(int id, Bundle args) {
				return new AdminLoader(AdminActivity.this, parentAdmins);
			}

			@Override
			public void onLoadFinished(Loader<ArrayList<Admin>> loader,
					ArrayList<Admin> data) {
				// drop regions that were already chosen when removeOld is set
				if (hasOldRegions != null) {
					// A removal shifts later items left, so i and N both drop to re-check the same
					// index; removing index 2 of 5 leaves the next pass at i 2 with N 4.
					int N = data.size();
					for (int i = 0; i < N; i++) {
						Admin admin = data.get(i);
						if (SparseArrayUtil.getBooleanValue(admin.getId(),
								hasOldRegions)) {
							data.remove(i);
							i--;
							N--;
						}
					}
				}

				// A new adapter is built on each delivery, replacing any earlier one.
				curRegions = data;
				MyAdapter adapter = new MyAdapter(data);
				recyclerView.setAdapter(adapter);
			}
		});
	}

	private void initActivity() {
		Intent intent = getIntent();

		String title = intent.getStringExtra(INTENT_TITLE);
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}

		ArrayList<Admin> admins = intent
				.getParcelableArrayListExtra(INPUT_LIST);
		if (admins != null) {
			parentAdmins.addAll(admins);
		}

		removeOld = intent.getBooleanExtra(REMOVE_OLD, false);
		oldAdmins = getIntent().getParcelableArrayListExtra(OLD_LIST);
		if (oldAdmins != null) {
			// In the removeOld case hasRegions is still created but starts empty, so nothing
			// begins checked.
			hasRegions = new LongSparseArray<Boolean>();
			if (!removeOld) {
				for (Admin admin : oldAdmins) {
					hasRegions.put(admin.getId(), true);
				}

			} else {
				hasOldRegions = new LongSparseArray<Boolean>();
				for (Admin admin : oldAdmins) {
					hasOldRegions.put(admin.getId(), true);
				}

			}
		}

		location = intent.getBooleanExtra(INTENT_LOCATION, true);
		// The located-position header is offered only at the top level; any parent turns it off.
		if (location) {
			location = parentAdmins.size() <= 0;
		}
		hasParent = intent.getBooleanExtra(INTENT_PARENT, false);

		targetLevel = getIntent().getIntExtra(INTENT_TARGET_LEVEL, 3);
		// For example, a level of 0 becomes 1, so the first list is already the target.
		if (targetLevel < 1) {
			targetLevel = 1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request started by child() is handled. The child's list is forwarded and this
		// instance finishes, so a whole chain of instances closes back to the first caller. A
		// cancel leaves this instance open on its list.
		if (resultCode == RESULT_OK && requestCode == 106) {
			Intent intent = new Intent();
			intent.putExtra(RESULT_LIST,
					data.getParcelableArrayListExtra(RESULT_LIST));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The confirm action appears only in multi-choice mode, under the same condition MyAdapter
		// uses to pick checkable rows.
		if (oldAdmins != null && isTarget()) {
			MenuItem item = menu.add(0, 101, 0, "确定");
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					results();
					return true;
				}
			});
			MenuItemCompat.setShowAsAction(item,
					MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			return super.onCreateOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rows here sit at level parentAdmins.size() + 1. With two parents and targetLevel 3, 2 + 1 >=
	 * 3, so rows are final; with one parent, 2 < 3 and a tap descends.
	 */
	private boolean isTarget() {
		return (parentAdmins.size() + 1) >= targetLevel;
	}

	private boolean hasHeader() {
		// When true, the adapter reserves position 0 for the header row.
		return location || hasParent;
	}

	/**
	 * All setup happens in the constructor from activity state; binding does nothing because the
	 * header has no data item.
	 */
	private class HeaderHolder extends RecyclerViewHolder<Admin> {

		public HeaderHolder(View itemView) {
			super(itemView);

			if (location) {
				View locationLayout = itemView
						.findViewById(R.id.layout_location);
				locationLayout.setVisibility(View.VISIBLE);
				TextView textview = (TextView) locationLayout
						.findViewById(R.id.textView_location);
				// The province and city come from the locally stored located position, not from
				// the loaded list.
				AdminInfo adminInfo = LocalConfig.getInstance().getAdminInfo();
				final Admin province = adminInfo.getLocationProvince();
				final Admin city = adminInfo.getLocationCity();
				UiUtil.showAdmin(textview, province, city, null);
				textview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<Admin> list = new ArrayList<Admin>();
						// Level 1 returns only the province and level 2 returns province and city.
						// Higher levels open the next instance with both as parents.
						if (targetLevel <= 2) {
							list.add(province);
							if (targetLevel == 2) {
								list.add(city);
							}
							result(list);
						} else {
							list.add(province);
							list.add(city);
							child(list);
						}
					}
				});
			}

			if (hasParent) {
				TextView textview = (TextView) itemView
						.findViewById(R.id.textView_parent);
				textview.setVisibility(View.VISIBLE);
				// At the top level a fixed label is shown; otherwise the label is built from the
				// nearest parent's name. Tapping returns the parent chain itself as the choice.
				if (parentAdmins.size() == 0) {
					textview.setText("全国");
				} else {
					Admin parent = parentAdmins.get(parentAdmins.size() - 1);
					textview.setText(String.format("全%s", parent.getName()));
				}
				textview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						result(parentAdmins);
					}
				});
			}
		}

		@Override
		public void onBindViewHolder(Admin object) {

		}
	}

	private class SingleChoiceHolder extends RecyclerViewHolder<Admin>
			implements View.OnClickListener {

		Admin region;

		TextView textViewName;

		SingleChoiceHolder(View view) {
			super(view);
			this.textViewName = (TextView) view;
			view.setOnClickListener(this);
		}

		@Override
		public void onBindViewHolder(Admin object) {
			textViewName.setText(object.getName());
			region = object;
		}

		@Override
		public void onClick(View v) {
			// At the target level a tap returns the chain plus this region; otherwise it opens the
			// next level under it.
			if (isTarget()) {
				result(region);
			} else {
				child(region);
			}
		}
	}

	private void child(Admin admin) {
		ArrayList<Admin> list = new ArrayList<Admin>();
		list.addAll(parentAdmins);
		list.add(admin);
		child(list);
	}

	/**
	 * Location is passed as false, while oldAdmins, targetLevel, hasParent and removeOld carry
	 * down unchanged so every level behaves alike.
	 */
	private void child(ArrayList<Admin> admins) {
		Intent intent = makeIntent(this, getTitle().toString(), admins,
				oldAdmins, targetLevel, false, hasParent, removeOld);
		startActivityForResult(intent, 106);
	}

	/**
	 * Returns the ancestors followed by the tapped region and closes this level.
	 */
	private void result(Admin admin) {
		ArrayList<Admin> list = new ArrayList<Admin>();
		list.addAll(parentAdmins);
		list.add(admin);
		Intent intent = new Intent();
		intent.putExtra(RESULT_LIST, list);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void result(ArrayList<Admin> admins) {
		ArrayList<Admin> list = new ArrayList<Admin>();
		list.addAll(admins);
		Intent intent = new Intent();
		intent.putExtra(RESULT_LIST, list);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns the ancestors plus each current row whose id maps to true in hasRegions. Rows
	 * toggled off or never checked are left out, and so are old regions not in the current list.
	 */
	private void results() {
		ArrayList<Admin> list = new ArrayList<Admin>();
		list.addAll(parentAdmins);
		for (Admin admin : curRegions) {
			if (SparseArrayUtil.getBooleanValue(admin.getId(), hasRegions)) {
				list.add(admin);
			}
		}
		Intent intent = new Intent();
		intent.putExtra(RESULT_LIST, list);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class MyAdapter extends
			RecyclerView.Adapter<RecyclerViewHolder<Admin>> {

		/**
		 * Negative, so it cannot clash with the default view type 0 that super.getItemViewType
		 * returns for data rows.
		 */
		protected static final int HEADER = -1001;

		private final List<Admin> objects;

		MyAdapter(List<Admin> list) {
			this.objects = list;

		}

		@Override
		public RecyclerViewHolder<Admin> onCreateViewHolder(ViewGroup viewGroup,
				int viewType) {
			RecyclerViewHolder<Admin> holder;
			if (viewType == HEADER) {
				View view = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.item_admin_fast_header, viewGroup,
								false);
				holder = new HeaderHolder(view);
			} else {
				// Row kind depends only on activity state, so every data row in one list has the
				// same kind.
				if (oldAdmins != null && AdminActivity.this.isTarget()) {
					View view = LayoutInflater.from(viewGroup.getContext())
							.inflate(R.layout.item_admin_multi_choice,
									viewGroup, false);
					holder = new MultiChoiceHolder(view);
				} else {
					View view = LayoutInflater.from(viewGroup.getContext())
							.inflate(R.layout.item_admin_single_choice,
									viewGroup, false);
					holder = new SingleChoiceHolder(view);
				}
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerViewHolder<Admin> holder,
				int position) {
			// Position 0 is the header and binds nothing; other positions map one lower, so
			// position 3 binds objects index 2.
			if (hasHeader()) {
				if (position > 0) {
					onBind(holder, position - 1);
				}
			} else {
				onBind(holder, position);
			}
		}

		private void onBind(RecyclerViewHolder<Admin> holder, int position) {
			Admin object = objects.get(position);
			holder.onBindViewHolder(object);
		}

		@Override
		public int getItemViewType(int position) {
			if (hasHeader() && position == 0) {
				return HEADER;
			}
			return super.getItemViewType(position);
		}

		@Override
		public int getItemCount() {
			// One extra slot for the header row.
			if (hasHeader()) {
				return objects.size() + 1;
			}

			return objects.size();
		}

	}

	/**
	 * Check state lives in hasRegions rather than in the view, so a recycled view gets the right
	 * state re-applied on bind.
	 */
	private class MultiChoiceHolder extends RecyclerViewHolder<Admin>
			implements View.OnClickListener {
		Admin region;

		CheckedTextView textViewName;

		MultiChoiceHolder(View view) {
			super(view);
			this.textViewName = (CheckedTextView) view;
			view.setOnClickListener(this);
		}

		@Override
		public void onBindViewHolder(Admin object) {
			textViewName.setText(object.getName());
			region = object;
			if (SparseArrayUtil.getBooleanValue(object.getId(), hasRegions)) {
				textViewName.setChecked(true);
			} else {
				textViewName.setChecked(false);
			}

		}

		@Override
		public void onClick(View v) {
			// Unchecking stores false rather than removing the key, and results() then treats the
			// row as unchecked.
			if (SparseArrayUtil.getBooleanValue(region.getId(), hasRegions)) {
				hasRegions.put(region.getId(), false);
				textViewName.setChecked(false);
			} else {
				hasRegions.put(region.getId(), true);
				textViewName.setChecked(true);
			}
		}
	}

	public static class DividerDecoration extends RecyclerView.ItemDecoration {
		Drawable mDrawable;
		int mHeight = 1;

		public DividerDecoration(Drawable drawable) {
			mDrawable = drawable;
			// The divider thickness is the drawable's intrinsic height; the constructor
			// dereferences the drawable at once.
			mHeight = mDrawable.getIntrinsicHeight();
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent,
				RecyclerView.State state) {

		}

		@Override
		public void onDrawOver(Canvas c, RecyclerView parent,
				RecyclerView.State state) {

			if (mDrawable != null) {
				final int left = parent.getPaddingLeft();
				final int right = parent.getPaddingRight();

				final int childCount = parent.getChildCount();

				// The right edge is the width minus right padding, so the line spans the content
				// area.
				int w = parent.getWidth() - right;

				for (int i = 0; i < childCount; i++) {
					View child = parent.getChildAt(i);
					if (drawDivider(child, parent)) {
						RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
								.getLayoutParams();
						// Drawn in the gap that getItemOffsets reserves above the child. With a
						// child top of 200, topMargin 0 and height 1, the bounds run from 199 to
						// 200.
						int top = child.getTop() - params.topMargin - mHeight;
						mDrawable.setBounds(left, top, w, top + mHeight);
						mDrawable.draw(c);
					}
				}
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			if (drawDivider(view, parent)) {
				// Reserves mHeight pixels above each qualifying row so the divider does not
				// overlap it.
				outRect.set(0, mHeight, 0, 0);
			}

		}

		// a divider goes above an item only when neither it nor the item before it is the header
		private boolean drawDivider(View view, RecyclerView parent) {
			RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
			if (holder == null) {
				return false;
			}

			boolean draw = true;
			if (holder.getItemViewType() == MyAdapter.HEADER) {
				draw = false;
			}

			if (draw) {
				// The previous holder is null when that item is not laid out, including position
				// -1 for the first item, so those rows get no divider.
				int adapterPosition = holder.getAdapterPosition();
				RecyclerView.ViewHolder preHolder = parent
						.findViewHolderForAdapterPosition(adapterPosition - 1);
				if (preHolder == null
						|| preHolder.getItemViewType() == MyAdapter.HEADER) {
					draw = false;
				}
			}

			return draw;
		}
	}

	protected static class AdminLoader extends
			AsyncTaskLoader<ArrayList<Admin>> {
		ArrayList<Admin> parentAdmins;

		public AdminLoader(Context context, ArrayList<Admin> admins) {
			super(context);
			this.parentAdmins = admins;
		}

		@Override
		public ArrayList<Admin> loadInBackground() {
			ArrayList<Admin> admins;
			// With no parents, the children of id 0 are loaded; otherwise the children of the last
			// parent.
			if (parentAdmins == null || parentAdmins.size() == 0) {
				admins = AdminDao.getInstance().findChild(0L);
			} else {
				Admin parent = parentAdmins.get(parentAdmins.size() - 1);
				admins = AdminDao.getInstance().findChild(parent.getId());
			}
			return admins;
		}

		@Override
		protected void onStartLoading() {
			// Each start forces a fresh load, since no delivered result is cached.
			forceLoad();
		}

	}
}
