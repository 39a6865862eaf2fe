/*
 * Hosts one TreasureFragment in the shared fragment layout, configures it from an int intent
 * extra, and forwards search text and back presses to it. The extra sets the fragment's type and
 * picks one of three titles. The options menu adds a search action whose listener passes every
 * text change to the fragment's keyword update. A back press goes to the fragment first, and the
 * activity handles it only when the fragment does not.
 */
package com.meltavio.freelance.ui.treasure;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.tool.InflaterUtils;

public class TreasureListActivity extends BsfActivity {

	/**
	 * Extra key read as an int, defaulting to 1 when absent; it differs from the key string in
	 * TreasureSearchActivity, so callers must use the constant of the activity they start.
	 */
	public static final String TREASURE_TYPE = "TreasureType";

	/**
	 * Created with the activity so it already exists when createContentView configures it and when
	 * the menu listener captures it.
	 */
	private TreasureFragment fragment = new TreasureFragment();

	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fragment);
		initNavigationBar(R.id.navigationBar);

		replace(R.id.layout_content, fragment);

		getActionBarProxy().setDisplayHomeAsUpEnabled(true);
		// Example: extra 3 gives the treasure_foreman title, 4 gives treasure_manage, and a
		// missing extra or any other value such as 1 or 7 gives treasure_name.
		int type = getIntent().getIntExtra(TREASURE_TYPE, 1);
		this.fragment.setType(type);
		if(type == 3){
			setTitle(getString(R.string.treasure_foreman));
		}else if(type == 4){
			setTitle(getString(R.string.treasure_manage));
		}else {
			setTitle(getString(R.string.treasure_name));
		}

	}

	private static final int ITEM_KEY_SEARCH = 101;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, ITEM_KEY_SEARCH, Menu.NONE, "查询");
		item.setIcon(R.drawable.btn_search_normal);
		// The inflated SearchView becomes the menu item's action view, so the search field opens
		// in the action bar.
		SearchView searchView = (SearchView) InflaterUtils.inflate(this, R.layout.include_searchview);
		searchView.setQueryHint("请输入关键字");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to the SearchView's default handling; filtering
				// already happens on every change.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each change is forwarded, including clearing the field, which passes an empty
				// string.
				fragment.changeKeyWord(newText);
				return false;
			}
		});

		MenuItemCompat.setActionView(item, searchView);
		// Shown in the action bar when there is room, otherwise in the overflow menu.
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.fragment = null;
	}

	@Override
	public void onBackPressed() {
		// onBack returning true means the fragment consumed the press, so the default back
		// handling is skipped.
		if (!this.fragment.onBack()) {
			super.onBackPressed();
		}
	}
}
