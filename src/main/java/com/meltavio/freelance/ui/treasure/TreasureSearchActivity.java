/*
 * Shows the same TreasureFragment with an expanded SearchView as the action bar's custom view in
 * place of a title, and sends each keystroke to the fragment's keyword update. The type comes from
 * this class's own extra key and defaults to 1.
 */
package com.meltavio.freelance.ui.treasure;

import android.os.Bundle;
import android.support.v7.widget.SearchView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;

public class TreasureSearchActivity extends BsfActivity{
	public static final String TREASURE_TYPE = "treasure_type";

	TreasureFragment mFragment = new TreasureFragment();
	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fragment);
		int type = getIntent().getIntExtra(TREASURE_TYPE, 1);
		mFragment.setType(type);
		replace(R.id.layout_content, mFragment);
		// Built with the action bar's themed context so the view takes the action bar styling.
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint("请输入关键字");
		// Not iconified, so the search field is expanded as soon as it is shown.
		searchView.setIconified(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				mFragment.changeKeyWord(newText);
				return false;
			}
		});
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);
		// Title cleared so only the custom search view appears in the bar.
		setTitle("");
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(searchView);
	}
}
