/*
 * Shows picture cells with an optional delete button, one cell per URL. Every createView overload
 * ends in the four-argument one: the form without a URL makes a cell with the delete button
 * hidden, and the URL forms show it. Each cell stores the listener, URL and id when it is built,
 * so setOnCellListener must come first, and a later call with the same URL but another id keeps
 * the first id. A tap on the image reports the URL; a tap on the delete button reports the URL and
 * id.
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

import java.util.HashMap;
import java.util.Map;

public class LocalImageCellRecycler {

    private OnCellListener listener;
    public interface OnCellListener {
        void onListener(String path);
        void onDel(String path, long id);
    }

    public void setOnCellListener(OnCellListener listener) {
        this.listener = listener;
    }

    /**
     * HashMap accepts a null key, so the single cell without a URL is cached under null.
     */
    private Map<String, ImageCellHolder> holderMap = new HashMap<>();

    public void createView(ViewGroup parent) {
        // Null URL, id 0 and a hidden delete button.
        createView(null, 0, parent, false);
    }

    public void createView(String url, ViewGroup parent) {
        // Id defaults to 0 here, with the delete button shown.
        createView(url, 0, parent);
    }

    public void createView(String url, long id, ViewGroup parent) {
        createView(url, id, parent, true);
    }
    public void createView(String url, long id, ViewGroup parent, boolean dflBtnVisibility) {

        ImageCellHolder holder = holderMap.get(url);
        if (holder == null) {
            holder = new ImageCellHolder(parent.getContext(), url, id, listener);
            holderMap.put(url, holder);
        }
        // Detaching first lets the cell be re-added, which also moves it to the end when the
        // parent is the same.
        ViewGroup holderParent = (ViewGroup) holder.holderView.getParent();
        if (holderParent != null) holderParent.removeView(holder.holderView);
        // Reapplied on every call, so a reused cell follows the latest flag.
        holder.delVisibility(dflBtnVisibility);
        parent.addView(holder.holderView);
    }

    private static class ImageCellHolder {
        final View holderView;
        final ImageView imageView;
        final View delView;
        final String url;
        final long id;
        final OnCellListener listener;

        ImageCellHolder(Context context, String url, long id, OnCellListener listener) {
            this.listener = listener;
            this.url = url;
            this.id = id;
            holderView = InflaterUtils.inflate(context, R.layout.item_recycler_local_image);
            imageView = (ImageView) holderView.findViewById(R.id.imageView);

            imageView.setOnClickListener(imageClickListener);

            delView = holderView.findViewById(R.id.imageButton);
            delView.setOnClickListener(delClickListener);

            // A null URL, as from the no-argument form, loads no image.
            if (!TextUtils.isEmpty(url)) {
                if (UrlUtil.isFileUri(url))
                    GlideTool.displayImage(imageView, url);
                else
                    GlideTool.displayImage(imageView, UrlPathUtils.iconPath(url));
            }
        }

        final View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListener(url);
                }
            }
        };
        final View.OnClickListener delClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDel(url, id);
                }
            }
        };

        private void delVisibility(boolean visibility) {
            // GONE also frees the button's space in the layout.
            if (delView != null)
            delView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }
}
