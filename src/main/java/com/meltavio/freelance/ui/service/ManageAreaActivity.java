/*
 * Lets the user view, add and remove service areas, given as province and city pairs in the
 * "addresses" extra, and returns the edited pairs when the screen is left. The pairs are flattened
 * into one list where each province header is followed by its cities; indexProvince records the
 * header positions, and allProvince and allCity mirror the headers and cities. Adding goes through
 * AdminActivity and onActivityResult, and deleting goes through remove mode, checkbox selection
 * and onDelete. Every change to the flat list must also keep indexProvince, allProvince and
 * allCity consistent, because view types and the returned pairs are both derived from them.
 */
package com.meltavio.freelance.ui.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.tool.CollectionUtils;
import com.meltavio.tool.InflaterUtils;
import com.plugin.log.SimpleLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ManageAreaActivity extends BsfActivity
{
	/**
	 * Request code that onActivityResult matches to recognise the AdminActivity result.
	 */
	private static final int ACTIVITY_ADD = 10;

	private ArrayList<Admin> allCity = new ArrayList<>();
	private ArrayList<Admin> allProvince = new ArrayList<>();
	/**
	 * Positions of province headers in the adapter list, in ascending order and parallel to
	 * allProvince; getItemViewType and delete both depend on it.
	 */
	private ArrayList<Integer> indexProvince = new ArrayList<>();
	private MyAdapter adapter;
	/**
	 * True while in remove mode, which shows checkboxes, an extra footer row and layoutWork, and
	 * hides the menu items.
	 */
	private boolean remove = false;
	private View layoutWork;
	/**
	 * Snapshot of the initial list, compared by id in customBack to decide whether to return a
	 * result.
	 */
	private ArrayList<Admin> oldAdmins = new ArrayList<>();
	/**
	 * Checked state keyed by adapter position, shared with every CityViewHolder.
	 */
	private SparseBooleanArray booleanArray = new SparseBooleanArray();


	@Override
	protected void createContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_manage_area);
		initNavigationBar(R.id.navigationBar);
		setTitle(getString(R.string.treasure_area));
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);
		layoutWork = findViewById(R.id.layout_work);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());


		ArrayList<Address> addresses = getIntent().getParcelableArrayListExtra("addresses");
		Admin province = null;
		ArrayList<Admin> admins = new ArrayList<>();
		// Consecutive addresses with the same province id share one header, so addresses are
		// expected to arrive grouped by province. A province that reappears after another one gets
		// a second header. The first address always gets a header because compare returns false
		// for null.
		for (Address address : addresses)
		{
			if (!compare(province, address.getProvince()))
			{
				province = address.getProvince();
				int index = admins.size();
				indexProvince.add(index);
				allProvince.add(province);
				admins.add(province);
			}
			Admin city = address.getCity();
			admins.add(city);
			allCity.add(city);
		}

		oldAdmins.addAll(admins);

		adapter = new MyAdapter(admins);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_ADD)
		{
			ArrayList<Admin> regions = data.getParcelableArrayListExtra(AdminActivity.RESULT_LIST);
			// Element 0 is the province and the rest are cities, so at least one city is required.
			if (regions != null && regions.size() > 1)
			{
				Admin province = regions.get(0);
				regions.remove(0);
				List<Admin> admins = adapter.objects;
				int N;
				boolean find = false;
				int index = 0;
				int startPosition = 0;
				int itemCount = regions.size();
				for (Admin temp : allProvince)
				{
					if (compare(temp, province))
					{
						int position = indexProvince.get(index);
						startPosition = position + 1;
						// Each city is inserted at the same position, so the new cities end up
						// right after the header in reverse order.
						for (Admin region : regions)
						{
							admins.add(startPosition, region);
						}
						allCity.addAll(regions);

						// Headers after the matched one move down by the number of inserted
						// cities. For example, with headers at 0 and 3 and two cities added to the
						// first province, the second header becomes 5.
						N = indexProvince.size();
						for (int i = index + 1; i < N; ++i)
						{
							position = indexProvince.get(i);
							indexProvince.set(i, position + itemCount);
						}

						find = true;
						break;
					}
					else
					{
						index++;
					}
				}

				// For an unknown province, the header and cities are appended at the end, and
				// itemCount is increased by one so the insert notification covers the header too.
				if (!find)
				{
					startPosition = admins.size();
					itemCount++;
					indexProvince.add(startPosition);
					allProvince.add(province);
					admins.add(province);
					allCity.addAll(regions);
					admins.addAll(regions);
				}
				adapter.notifyItemRangeInserted(startPosition, itemCount);
			}
		}
	}

	@Override
	protected boolean customBack()
	{
		if (remove)
		{
			onCancel(null);
			return true;
		}
		else
		{
			boolean same = CollectionUtils.equals(oldAdmins, adapter.objects, new Comparator<Admin>()
			{
				@Override
				public int compare(Admin lhs, Admin rhs)
				{
					// Only equality matters to CollectionUtils.equals here, so unequal ids just
					// return 1.
					return lhs.getId() == rhs.getId() ? 0 : 1;
				}
			});
			if (!same)
			{
				Intent intent = new Intent();
				List<Admin> admins = adapter.objects;
				ArrayList<Address> addresses = new ArrayList<>();
				Admin province = null;
				// Rebuilds the pairs by walking the list, pairing each city with the most recent
				// header. remove is false here, so there is no footer row.
				for (int i = 0, N = admins.size(); i < N; ++i)
				{
					if (adapter.getItemViewType(i) == 0)
					{
						province = admins.get(i);
					}
					else
					{
						Address address = new Address();
						address.setProvince(province);
						address.setCity(admins.get(i));
						addresses.add(address);
					}
				}
				intent.putParcelableArrayListExtra("addresses", addresses);
				setResult(Activity.RESULT_OK, intent);
			}
			return super.customBack();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		if (!remove)
		{
			MenuItem item = menu.add(Menu.NONE, 100, Menu.NONE, "添加");
			item.setIcon(R.drawable.ic_plus);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					// The current cities are passed so AdminActivity knows what is already chosen.
					Intent intent = AdminActivity.makeIntent(ManageAreaActivity.this, "新增服务区域", allCity, 2, true);
					startActivityForResult(intent, ACTIVITY_ADD);
					return true;
				}
			});

			item = menu.add(Menu.NONE, 101, Menu.NONE, "删除");
			item.setIcon(R.drawable.ic_del);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					remove = true;
					layoutWork.setVisibility(View.VISIBLE);
					booleanArray.clear();
					invalidateOptionsMenu();
					// Rebinds every row so cities show checkboxes, then announces the footer at
					// position objects.size(), which getItemCount now counts.
					adapter.notifyItemRangeChanged(0, adapter.objects.size());
					adapter.notifyItemInserted(adapter.objects.size());
					return true;
				}
			});
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public void onDelete(View v)
	{
		// SparseBooleanArray keeps its keys in ascending order, so positions comes out sorted, and
		// only keys whose value is true are kept.
		int[] positions = new int[booleanArray.size()];
		int size = 0;
		for (int i = 0, N = booleanArray.size(); i < N; ++i)
		{

			if (booleanArray.valueAt(i))
			{
				positions[size++] = booleanArray.keyAt(i);
			}
		}
		int positionStart = 0;
		int groupSize = 0;
		boolean group = false;
		int delSize = 0;
		// Splits the sorted positions into runs of consecutive positions and deletes each run in
		// one call. Earlier deletions shift later rows up, so each start is reduced by delSize.
		// For example, with 2, 3 and 6 checked, the run 2..3 is deleted first (two rows, or three
		// if the header went too), and then 6 is deleted at 6 - delSize. Only city rows are ever
		// checked, and a header lies between any two provinces, so each run stays inside one
		// province.
		for (int i = 0; i < size; ++i)
		{
			if (!group)
			{
				group = true;
				positionStart = positions[i];
				groupSize = 1;
			}

			if (i < size - 1)
			{
				int next = positions[i + 1];
				if (next == positionStart + groupSize)
				{
					groupSize++;
				}
				else
				{
					//delete
					delSize += delete(positionStart - delSize, groupSize);
					group = false;
				}
			}
			else
			{
				delSize += delete(positionStart - delSize, groupSize);
			}
		}

		// Leaving remove mode drops the footer, so the whole list is refreshed rather than
		// notified by range.
		layoutWork.setVisibility(View.GONE);
		remove = false;
		adapter.notifyDataSetChanged();
		invalidateOptionsMenu();
	}

	/**
	 * Removes size rows starting at position and returns how many rows were removed. The first
	 * loop finds the last header before position, which is the province owning the run. If the run
	 * covers all of that province's cities, the header is removed as well and counted in the
	 * return value. Decrementing i keeps the shift loop below starting at the header that followed
	 * the removed one.
	 */
	private int delete(int position, int size)
	{
		int i;
		for (i = indexProvince.size() - 1; i >= 0; --i)
		{
			if (indexProvince.get(i) < position)
			{
				break;
			}
		}

		// The province's city range runs from just after its header up to the next header, or to
		// the end of the list for the last province.
		int positionStart = indexProvince.get(i) + 1;
		int positionEnd;
		if (i == indexProvince.size() - 1)
		{
			positionEnd = adapter.objects.size();
		}
		else
		{
			positionEnd = indexProvince.get(i + 1);
		}
		if (positionStart == position && positionEnd - positionStart == size)
		{
			size++;
			indexProvince.remove(i);
			--i;
			boolean del = allProvince.remove(adapter.objects.get(positionStart - 1));
			if (!del)
			{
				SimpleLogger.log_i("province del error");
			}
			position = positionStart - 1;
		}

		// Each removal happens at the same index because the following rows shift up after every
		// remove.
		for (int j = 0; j < size; ++j)
		{
			Admin admin = adapter.objects.remove(position);
			boolean del = allCity.remove(admin);
			if (!del)
			{
				SimpleLogger.log_i(admin);
			}
		}


		int N = indexProvince.size();
		// Every later header moves up by the number of rows removed, including a removed header.
		for (i = i + 1; i < N; ++i)
		{
			int index = indexProvince.get(i);
			indexProvince.set(i, index - size);
		}

		return size;
	}

	public void onCancel(View v)
	{
		// Selections are not cleared here; they are cleared the next time remove mode is entered.
		remove = false;
		adapter.notifyDataSetChanged();
		layoutWork.setVisibility(View.GONE);
		invalidateOptionsMenu();
	}


	private class MyAdapter extends RecyclerView.Adapter<BaseViewHolder>
	{
		final List<Admin> objects;

		public MyAdapter(List<Admin> objects)
		{
			this.objects = objects;
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// View types are 0 for a province, 1 for a city, and anything else for the remove-mode
			// footer.
			return viewType == 0 ? ProvinceViewHolder.newInstance(parent) :
					viewType == 1 ? CityViewHolder.newInstance(parent, booleanArray) :
							SpaceViewHolder.newInstance(parent);
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position)
		{
			// The footer position equals objects.size(), so get throws there and the catch skips
			// binding that row.
			try
			{
				Admin object = objects.get(position);
				holder.onBindViewHolder(object, position, remove);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public int getItemViewType(int position)
		{
			// In remove mode the last position is the footer; otherwise a position is a header
			// exactly when it appears in indexProvince.
			return remove && position == getItemCount() - 1 ? 2 : indexProvince.contains(position) ? 0 : 1;
		}

		@Override
		public int getItemCount()
		{
			return objects == null ? (remove ? 1 : 0) : (remove ? objects.size() + 1 : objects.size());
		}
	}

	private static abstract class BaseViewHolder extends RecyclerView.ViewHolder
	{
		public BaseViewHolder(View itemView)
		{
			super(itemView);
		}

		abstract void onBindViewHolder(Admin object, int position, boolean remove);
	}

	private static class SpaceViewHolder extends BaseViewHolder
	{
		public static SpaceViewHolder newInstance(ViewGroup viewGroup)
		{
			View view = InflaterUtils.inflate(viewGroup, R.layout.item_admin_all);
			return new SpaceViewHolder(view);
		}

		public SpaceViewHolder(View itemView)
		{
			super(itemView);
		}

		@Override
		void onBindViewHolder(Admin object, int position, boolean remove)
		{

		}
	}

	private static class ProvinceViewHolder extends BaseViewHolder
	{
		CheckedTextView textView;


		public static ProvinceViewHolder newInstance(ViewGroup viewGroup)
		{
			View view = InflaterUtils.inflate(viewGroup, R.layout.item_admin_handler);
			return new ProvinceViewHolder(view);
		}

		private ProvinceViewHolder(final View itemView)
		{
			super(itemView);
			textView = (CheckedTextView) itemView;
		}

		@Override
		public void onBindViewHolder(Admin object, int position, boolean remove)
		{
			textView.setText(object.getName());
		}
	}

	private static class CityViewHolder extends BaseViewHolder
	{
		CheckedTextView textView;
		Context context;
		SparseBooleanArray booleanArray;


		public static CityViewHolder newInstance(ViewGroup viewGroup, SparseBooleanArray booleanArray)
		{
			View view = InflaterUtils.inflate(viewGroup, R.layout.item_admin_all);
			return new CityViewHolder(view, booleanArray);
		}

		private CityViewHolder(final View itemView, SparseBooleanArray booleanArray)
		{
			super(itemView);
			context = itemView.getContext();
			textView = (CheckedTextView) itemView;
			this.booleanArray = booleanArray;
		}

		@Override
		public void onBindViewHolder(Admin object, final int position, boolean remove)
		{
			textView.setText(object.getName());
			if (remove)
			{
				// The click listener captures the bind-time position, and that is the key onDelete
				// later reads from booleanArray.
				textView.setCheckMarkDrawable(ImageUtils.getDrawable(context, R.drawable.abc_btn_check_material));
				textView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (booleanArray.get(position))
						{
							booleanArray.put(position, false);
							textView.setChecked(false);
						}
						else
						{
							booleanArray.put(position, true);
							textView.setChecked(true);
						}
					}
				});

				textView.setChecked(booleanArray.get(position));
			}
			else
			{
				// Outside remove mode the check mark is removed, but the click listener set
				// earlier stays attached.
				textView.setCheckMarkDrawable(null);
			}
		}
	}

	private boolean compare(Admin first, Admin second)
	{
		// Compares by id only, and a null on either side never matches.
		return first != null && second != null && first.getId() == second.getId();
	}
}
