package com.meltavio.freelance.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.tool.InflaterUtils;

import java.util.List;

/**
 * Grid of a case's images. The first cell is always the add button.
 */
public class ProjectChangeImageActivity extends BsfActivity {
    private static final String PROJECT_CASE = "project";
    private ProjectCase projectCase = new ProjectCase();

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_project_change_image);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle("修改案例图片");

        // Replaces the default instance; without an extra the screen closes before the adapter is
        // built.
        projectCase = getIntent().getParcelableExtra(PROJECT_CASE);
        if (projectCase == null) {
            finish();
            return;
        }


        ImageAdapter adapter = new ImageAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        int span = getResources().getInteger(R.integer.grid_image_size);
        GridLayoutManager layoutManager = new GridLayoutManager(this, span);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public static ImageHolder newInstance(ViewGroup viewGroup, View.OnClickListener listener) {
            View view = InflaterUtils.inflate(viewGroup, R.layout.item_project_image);
            view.setOnClickListener(listener);
            return new ImageHolder(view);
        }

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        /**
         * The tag holds the index into the icon list; the add cell is tagged -1.
         */
        private void onBind(String url, int position) {
            itemView.setTag(position);
            GlideTool.displayImage(imageView, UrlPathUtils.iconPath(url));
        }

        private void onBindAdd() {
            itemView.setTag(-1);
            imageView.setImageResource(R.drawable.btn_photo_add);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        final int TYPE_IMAGE = 0, TYPE_HEADER = 1;

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return ImageHolder.newInstance(viewGroup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                }
            });
        }

        @Override
        public void onBindViewHolder(ImageHolder viewHolder, int position) {
            // Images are shifted by one behind the add cell: position 3 shows icons[2].
            if (position == 0) {
                viewHolder.onBindAdd();
            } else {
                List<Attachment> attachments = projectCase.getIcons();
                viewHolder.onBind(attachments.get(position - 1).getResource(), position - 1);
            }
        }

        /**
         * A null icon list still yields one cell, the add button.
         */
        @Override
        public int getItemCount() {
            List<Attachment> attachments = projectCase.getIcons();
            if (attachments == null) {
                return 1;
            }

            return attachments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_IMAGE;
        }
    }
}
