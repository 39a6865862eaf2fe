/*
 * Shows a swipeable gallery of images, with a caption and a title, all taken from the launching
 * Intent. makeIntent packs the path list, start index, title and caption as extras, and
 * createContentView reads them back and hands the paths to a private PagerAdapter. The adapter
 * builds one PhotoView per page and loads its image through GlideTool. It keeps PhotoViews that
 * have left the window in a queue, so later pages can reuse them instead of inflating new ones.
 */
package com.meltavio.freelance.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.CircularArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.tool.InflaterUtils;
import com.meltavio.tool.UrlUtil;
import com.meltavio.widget.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ProjectGalleryActivity extends BsfActivity {
    private static final String URL_NAME = "gallery_file_paths";
    private static final String TITLE = "activity_title";
    private static final String INDEX = "index";
    private static final String INTENT_PROJECT_CONTENT = "content";

    /**
     * Turns currentPath into a position with indexOf, so duplicates resolve to the first match and
     * a path not in the list gives -1. ViewPager clamps a negative current item to 0 when it is
     * applied.
     */
    public static Intent makeIntent(Context context, String title, String content, ArrayList<String> paths, String currentPath) {
        return makeIntent(context, title, content, paths, paths.indexOf(currentPath));
    }

    public static Intent makeIntent(Context context, String title, String content, ArrayList<String> paths, int index) {
        Intent intent = new Intent(context, ProjectGalleryActivity.class);
        intent.putStringArrayListExtra(URL_NAME, paths);
        intent.putExtra(INDEX, index);
        intent.putExtra(TITLE, title);
        intent.putExtra(INTENT_PROJECT_CONTENT, content);
        return intent;
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_project_gallery);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setText(getIntent().getStringExtra(INTENT_PROJECT_CONTENT));
        GalleryAdapter adapter = new GalleryAdapter();
        // When no path list was passed, a single empty-string entry is used so the pager still has
        // exactly one page to build.
        List<String> filepaths = getIntent().getStringArrayListExtra(URL_NAME);
        if (filepaths != null) {
            adapter.dates = filepaths;
        } else {
            adapter.dates = new ArrayList<>();
            String empty = "";
            adapter.dates.add(empty);
        }
        viewPager.setAdapter(adapter);
        // Applied after setAdapter, and ViewPager clamps any value outside 0..count-1 into that
        // range.
        int index = getIntent().getIntExtra(INDEX, 0);
        viewPager.setCurrentItem(index);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra(TITLE));
    }

    private class GalleryAdapter extends PagerAdapter {
        /**
         * Page sources; getCount reports at least one page even when this list is empty.
         */
        private List<String> dates = new ArrayList<>();
        /**
         * Pool of PhotoViews that have been detached from the window. The listener set in
         * instantiateItem fills it, and it is drained first-in-first-out.
         */
        CircularArray<PhotoView> array = new CircularArray<>();

        @Override
        public int getCount() {
            return dates.size() == 0 ? 1 : dates.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = null;
            // With an empty list, getCount still returns 1, so position 0 lands here and null is
            // returned with no view added.
            if (dates.size() <= position) {
                return imageView;
            }
            String unknown = "";
            String filepath = dates.get(position);
            if (filepath == null) {
                filepath = unknown;
            }
            try {
                // A pooled view that still has a parent cannot be added to the container again.
                // Throwing here routes to the catch block, which inflates a fresh view, and the
                // popped view is dropped from the pool.
                if (!array.isEmpty()) {
                    imageView = array.popFirst();
                    ViewGroup parent = (ViewGroup) imageView.getParent();
                    if (parent != null) {
                        throw new Exception();
                    }
                } else {
                    imageView = (PhotoView) InflaterUtils.inflate(container, R.layout.item_gallery_image);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                imageView = (PhotoView) InflaterUtils.inflate(container, R.layout.item_gallery_image);
            }
            // File URIs go to GlideTool unchanged; any other value is first rewritten by
            // UrlPathUtils.iconPath before loading.
            if (UrlUtil.isFileUri(filepath)) {
                GlideTool.displayImage(imageView, filepath);
            } else {
                filepath = UrlPathUtils.iconPath(filepath);
                GlideTool.displayImage(imageView, filepath);
            }
            // The listener is replaced each time a view is bound. When the view leaves the window
            // after destroyItem's removeView, it puts itself back in the pool, which is how reuse
            // is fed.
            imageView.setOnAttachedWindowListener(new PhotoView.OnAttachedWindowListener() {
                @Override
                public void onAttachedState(PhotoView photoView, boolean attached) {
                    if (!attached) {
                        array.addLast(photoView);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView photoView = (PhotoView) object;
            container.removeView(photoView);
        }
    }

}
