/*
 * Linear layout manager that uses a Cardboard as an empty-state card. After every layout pass the
 * card is shown when the state's item count is zero or less, and set GONE otherwise, but only if
 * the card is also a View.
 */
package com.plugin.widget.provider;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.plugin.widget.face.Cardboard;

public class SuperLinearLayoutManager extends LinearLayoutManager {
	/**
	 * Set by the constructors or by setCardBoard. The context-only constructor leaves it null,
	 * which turns the card toggle off.
	 */
	Cardboard cardBoard;

	public SuperLinearLayoutManager(Context context, Cardboard cardBoard) {
		super(context);
		init(cardBoard);
	}

	public SuperLinearLayoutManager(Context context) {
		super(context);
	}

	public SuperLinearLayoutManager(Context context, Cardboard cardBoard, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		init(cardBoard);
	}

	public void setCardBoard(Cardboard cardBoard) {
		this.cardBoard = cardBoard;
	}

	private void init(Cardboard cardBoard) {
		this.cardBoard = cardBoard;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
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
