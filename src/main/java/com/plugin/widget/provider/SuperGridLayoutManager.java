/*
 * Grid layout manager that uses an attached Cardboard as an empty-state card. After each layout
 * pass the card is made VISIBLE when the state's item count is zero or less, and GONE otherwise. A
 * null card, or one that is not a View, is ignored.
 */
package com.plugin.widget.provider;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.plugin.widget.face.Cardboard;

public class SuperGridLayoutManager extends GridLayoutManager {
	private Cardboard cardBoard;

	public SuperGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public SuperGridLayoutManager(Context context, Cardboard cardBoard, int spanCount) {
		super(context, spanCount);
		this.init(cardBoard);
	}

	public SuperGridLayoutManager(Context context, Cardboard cardBoard, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
		this.init(cardBoard);
	}

	public void setCardBoard(Cardboard cardBoard) {
		this.cardBoard = cardBoard;
	}

	private void init(Cardboard cardBoard) {
		this.cardBoard = cardBoard;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// The parent lays out first, so the count checked below comes from the same pass.
		super.onLayoutChildren(recycler, state);
		if (cardBoard != null) {
			if (cardBoard instanceof View) {
				View cardView = (View) cardBoard;
				if (state.getItemCount() <= 0) {
					cardView.setVisibility(View.VISIBLE);
				} else {
					cardView.setVisibility(View.GONE);
				}
			}
		}
	}
}
