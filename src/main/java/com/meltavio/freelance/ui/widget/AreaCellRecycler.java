/*
 * Builds and reuses one row view per city inside a caller-supplied ViewGroup. createView looks up
 * a cached holder by the area's parent name, inflates it only the first time, refreshes its title
 * and detail text on every call, and attaches it only when it has no parent. showEmpty clears the
 * parent and shows one lazily inflated message view instead. Cached rows stay in the map after
 * that, so a later createView call re-attaches them because removeAllViews left them without a
 * parent.
 */
package com.meltavio.freelance.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.object.Area;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaCellRecycler {
    /**
     * Inflated on the first showEmpty call and reused for every later empty message.
     */
    TextView textViewEmpty;

    private class AreaCellHolder {
        TextView textViewTitle;
        TextView textViewDetail;

        View holderView;

        View onCreateView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            holderView = inflater.inflate(R.layout.item_recycler_area, parent, false);
            textViewTitle = (TextView) holderView.findViewById(R.id.textView_title);
            textViewDetail = (TextView) holderView.findViewById(R.id.textView_detail);
            return holderView;
        }

        void setTitle(CharSequence title) {
            textViewTitle.setText(title);
        }

        void setDetail(CharSequence detail) {
            textViewDetail.setText(detail);
        }
    }

    /**
     * Keyed by city name, so two areas with the same parent name share one row and the later call
     * overwrites its text.
     */
    Map<String, AreaCellHolder> holderMap = new HashMap<>();

    public void createView(Area area, ViewGroup parent) {
        String city = area.getParent().getName();
        List<Admin> regions = area.getChildes();

        AreaCellHolder holder = holderMap.get(city);
        if (holder == null) {
            holder = new AreaCellHolder();
            holder.onCreateView(parent);
            holderMap.put(city, holder);
        }
        holder.setTitle(city);
        // With no child regions the detail reads "全" followed by the city name, otherwise the
        // region names joined by allName.
        holder.setDetail(regions.size() == 0 ? "全" + city : allName(regions));
        // Adding a view that already has a parent throws, so an attached row is left where it is.
        if (holder.holderView.getParent() == null) {
            parent.addView(holder.holderView);
        }
    }

    public void showEmpty(String msg, ViewGroup parent) {
        // Removing all rows first makes the message the only child, and leaves the cached rows
        // detached so createView can add them again.
        parent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (textViewEmpty == null) {
            textViewEmpty = (TextView) inflater.inflate(R.layout.item_recycler_area_empty, parent, false);
        }
        textViewEmpty.setText(msg);
        parent.addView(textViewEmpty);
    }

    /**
     * Joins names with "、" and drops the trailing separator, e.g. [A, B] gives "A、B"; an empty
     * list gives "".
     */
    private String allName(List<Admin> list) {
        StringBuilder sb = new StringBuilder();
        for (Admin admin : list) {
            sb.append(admin.getName()).append("、");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
