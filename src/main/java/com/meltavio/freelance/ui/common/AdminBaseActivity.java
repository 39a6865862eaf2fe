/*
 * Shows the children of an input object in a card-board list. The base sets the layout, title and
 * layout manager, then calls the subclass's init(), and only then starts Populate. Populate calls
 * findByLocal(inputObject) on a background thread. On the main thread it passes a non-empty result
 * to initDates, or calls loadNetChild when the result is null or empty. Since inputObject is read
 * after init() returns, init() is where it can be set.
 */
package com.meltavio.freelance.ui.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.widget.DrawableCardBoard;
import com.plugin.widget.provider.SuperLinearLayoutManager;

import java.util.List;

public abstract class AdminBaseActivity<T extends Parcelable> extends
		BsfActivity {
	public static String INPUT_OBJECT = "input_object";

	public static String ACTIVITY_TITLE = "activity_title";

	protected T inputObject;

	protected DrawableCardBoard cardBoard;

	protected RecyclerView recyclerView;

	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recycler_cardboard);
		initNavigationBar(R.id.navigationBar);
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);

		String title = getIntent().getStringExtra(ACTIVITY_TITLE);
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}

		cardBoard = (DrawableCardBoard) findViewById(R.id.cardboard);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new SuperLinearLayoutManager(this,
				cardBoard);
		recyclerView.setLayoutManager(layoutManager);

		init();

		// Started last so that init() has run before findByLocal reads inputObject.
		new Populate().execute();
	}

	protected abstract void init();

	protected abstract List<T> findByLocal(T t);

	protected abstract void initDates(List<T> data);

	protected abstract void loadNetChild(T t);

	// loads local children first and falls back to the network when none exist
	private class Populate extends AsyncTask<Void, Void, List<T>> {

		@Override
		protected List<T> doInBackground(Void... object) {
			return findByLocal(inputObject);
		}

		@Override
		protected void onPostExecute(List<T> data) {
			super.onPostExecute(data);
			// A null or empty local result goes to loadNetChild instead.
			if (data != null && data.size() > 0) {
				initDates(data);
			} else {
				loadNetChild(inputObject);
			}
		}
	}
}
