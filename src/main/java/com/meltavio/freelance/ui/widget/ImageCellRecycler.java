/*
 * Manages thumbnail cells for image URLs plus one add-photo cell, reusing views when a container
 * is rebuilt. Two caches are kept: single cells keyed by URL that report taps through
 * OnSelectListener, and group cells keyed by URL that report the whole list with the tapped URL
 * through OnGroupSelectListener. Each holder stores the listener in a final field when it is
 * built, so the setters must be called before the first createView for a URL; existing cells keep
 * the listener they were built with. File URIs are loaded directly through GlideTool, and other
 * values are expanded into icon paths by UrlPathUtils first.
 */
package com.meltavio.freelance.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.tool.InflaterUtils;
import com.meltavio.tool.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageCellRecycler {

    private OnSelectListener listener;
    private OnGroupSelectListener onGroupSelectListener;

    public interface OnSelectListener {
        void onListener(String path);
    }

    public interface OnGroupSelectListener {
        void onListener(ArrayList<String> list, String path);
    }

    public void setOnGroupSelectListener(OnGroupSelectListener onGroupSelectListener) {
        this.onGroupSelectListener = onGroupSelectListener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Single-image cells, one per URL, so the same URL always yields the same view.
     */
    private Map<String, ImageCellHolder> holderMap = new HashMap<>();
    /**
     * Keyed only by URL, so the list given when a cell is first built stays bound even if later
     * calls pass a different list.
     */
    private Map<String, GroupImageCellHolder> holderGroupMap = new HashMap<>();

    public void createView(String url, ViewGroup parent) {

        ImageCellHolder holder = holderMap.get(url);
        if (holder == null) {
            holder = new ImageCellHolder(parent.getContext(), url, listener);
            holderMap.put(url, holder);
        }
        // A cached cell may still sit in an earlier container; detaching it lets it move to the
        // new parent, and puts it at the end when the parent is the same.
        ViewGroup holderParent = (ViewGroup) holder.holderView.getParent();
        if (holderParent != null) holderParent.removeView(holder.holderView);
        parent.addView(holder.holderView);
    }

    public void createView(ArrayList<String> list, String url, ViewGroup parent) {

        GroupImageCellHolder holder = holderGroupMap.get(url);
        if (holder == null) {
            holder = new GroupImageCellHolder(parent.getContext(), list, url, onGroupSelectListener);
            holderGroupMap.put(url, holder);
        }
        ViewGroup holderParent = (ViewGroup) holder.holderView.getParent();
        if (holderParent != null) holderParent.removeView(holder.holderView);
        parent.addView(holder.holderView);
    }

    /**
     * Built once; its empty URL skips image loading so the add-photo drawable can be set instead.
     */
    private ImageCellHolder addViewHolder;

    public void createView(ViewGroup parent) {
        if (addViewHolder == null) {
            // With an empty URL, a tap reports "" to OnSelectListener.
            addViewHolder = new ImageCellHolder(parent.getContext(), "", listener);
            addViewHolder.imageView.setImageResource(R.drawable.btn_photo_add);
        }
        // Unlike the URL cells this one is never moved, so it ends up last only if it was detached
        // before the call.
        if (addViewHolder.holderView.getParent() == null)
            parent.addView(addViewHolder.holderView);
    }

    private static class ImageCellHolder {
        final View holderView;
        final ImageView imageView;
        final String url;
        final OnSelectListener onSelectListener;

        ImageCellHolder(Context context, String url, OnSelectListener listener) {
            holderView = InflaterUtils.inflate(context, R.layout.item_recycler_certificate);
            imageView = (ImageView) holderView.findViewById(R.id.imageView);
            this.url = url;
            this.onSelectListener = listener;

            imageView.setOnClickListener(imageClickListener);
            // A null or empty URL loads nothing and leaves the layout's default image.
            if (!TextUtils.isEmpty(url)) {
                if (UrlUtil.isFileUri(url))
                    GlideTool.displayImage(imageView, url);
                else
                    GlideTool.displayImage(imageView, UrlPathUtils.iconPath(url));
            }
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor attaches it.
         */
        final View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectListener != null) {
                    onSelectListener.onListener(url);
                }
            }
        };
    }

    private static class GroupImageCellHolder {
        final View holderView;
        final ImageView imageView;
        final String url;
        final ArrayList<String> list;
        final OnGroupSelectListener listener;

        GroupImageCellHolder(Context context, ArrayList<String> list, String url, OnGroupSelectListener listener) {
            holderView = InflaterUtils.inflate(context, R.layout.item_recycler_certificate);
            imageView = (ImageView) holderView.findViewById(R.id.imageView);
            this.url = url;
            this.list = list;
            this.listener = listener;

            imageView.setOnClickListener(imageClickListener);

            if (!TextUtils.isEmpty(url)) {
                if (UrlUtil.isFileUri(url))
                    GlideTool.displayImage(imageView, url);
                else
                    GlideTool.displayImage(imageView, UrlPathUtils.iconPath(url));
            }
        }

        /**
         * Same ordering as the single cell: initialized before the constructor body attaches it to
         * the image.
         */
        final View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListener(list, url);
                }
            }
        };
    }
}
