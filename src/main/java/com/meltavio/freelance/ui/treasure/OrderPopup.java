/*
 * A full-screen drop-down for picking the sort order of a treasure list. The static DataItems
 * define the orders by id and name, but only DEFAULT and CALL_MORE are added as rows. Picking a
 * row calls changeTo, which stores the choice on the shared TreasureFilter, notifies the
 * FilterTransfer and updates the title view. preShow marks the title as checked, and closing the
 * popup unchecks it.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.object.TreasureFilter;
import com.meltavio.freelance.widget.FilterTextView;
import com.meltavio.tool.InflaterUtils;
import com.plugin.object.DataItem;

public class OrderPopup extends PopupWindow {

	/**
	 * changeTo compares orders by reference, so these single instances must be the ones passed
	 * around.
	 */
	private final static DataItem DEFAULT = new DataItem();
	private final static DataItem ORDER_MORE = new DataItem();
	private final static DataItem CALL_MORE = new DataItem();
	private final static DataItem STAR_MORE = new DataItem();
	
	static{
		DEFAULT.setId(0L);
		DEFAULT.setName("默认排序");
		ORDER_MORE.setId(1L);
		ORDER_MORE.setName("预约最多");
		CALL_MORE.setId(2L);
		CALL_MORE.setName("呼叫最多");
		STAR_MORE.setId(3L);
		STAR_MORE.setName("星级最高");
	}
	
	private final FilterTransfer transfer;
	private final TreasureFilter filter;
	private final FilterTextView titleView;
	
	private DataItem curDataItem = null;
	
	public OrderPopup(Context context, FilterTransfer transfer,
			TreasureFilter filter, final FilterTextView titleView) {
		super(context);
		this.transfer = transfer;
		this.filter = filter;
		this.titleView = titleView;
		
		View view = InflaterUtils.inflate(context, R.layout.popup_treasure_sort);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup takes neither focus nor outside touches; the back layout and the rows close
		// it.
		setFocusable(false);
		Resources resources = context.getResources();
		Resources.Theme theme = context.getTheme();
		Drawable drawable = ResourcesCompat.getDrawable(resources, android.R.color.transparent, theme);
		setBackgroundDrawable(drawable);
		setOutsideTouchable(false);
		View back = view.findViewById(R.id.layout_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		final ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.layout_content);
		// The rows are added in a posted runnable, so they appear after the constructor returns,
		// on the thread that built the popup.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				addView(viewGroup, DEFAULT);
				addView(viewGroup, CALL_MORE);
			}
		});
		
		// Runs in the constructor so the filter and the title start on the default order. Because
		// curDataItem starts as null, this also calls filterChange once.
		changeTo(DEFAULT);
		
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				titleView.setChecked(false);
			}
		});
	}

	public void preShow() {
		titleView.setChecked(true);
	}
	
	private void addView(ViewGroup viewGroup, DataItem dataItem) {
		TextView textView = (TextView) InflaterUtils.inflate(viewGroup, R.layout.item_filter);
		textView.setText(dataItem.getName());
		textView.setTag(dataItem);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataItem tag = (DataItem) v.getTag();
				changeTo(tag);
				dismiss();
			}
		});
		viewGroup.addView(textView);
	}
	
	private void changeTo(DataItem dataItem) {
		// Selecting the current order again skips the filter update and the callback.
		if (dataItem != curDataItem) {
			curDataItem = dataItem;
			if (filter != null) {
				filter.setCurOrder(curDataItem);
			}
			if (transfer != null) {
				transfer.filterChange();
			}
			titleView.setText(curDataItem.getName());
		}
		// Runs even when the choice is unchanged, so the title's filter mark always reflects
		// whether a non-default order is active.
		titleView.setFilter(curDataItem != DEFAULT);
	}
}
