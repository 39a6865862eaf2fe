/*
 * Shows one or more images in a ViewPager, one PhotoView per page, under a title the caller
 * supplies. Every makeIntent overload ends in the index-based one, which puts the path list, start
 * index and title into the Intent. createContentView reads them back and hands the list to
 * GalleryAdapter.
 */
package com.meltavio.freelance.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.tool.InflaterUtils;
import com.meltavio.tool.UrlUtil;
import com.meltavio.widget.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image pager. Local file URIs are shown as they are; any other path is a server
 * resource and goes through iconPath.
 */
public class GalleryActivity extends BsfActivity {
    private static final String URL_NAME = "gallery_file_paths";
    private static final String TITLE = "activity_title";
    private static final String INDEX = "index";

    /**
     * A single image is wrapped in a one-element list that starts at index 0.
     */
    public static Intent makeIntent(Context context, String title, String url) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(url);
        return makeIntent(context, title, paths, 0);
    }

    /**
     * Starts at currentPath; a path not in the list starts at the first image.
     */
    public static Intent makeIntent(Context context, String title, ArrayList<String> paths, String currentPath) {
        // indexOf yields -1 for an absent path, and ViewPager's setCurrentItem treats any negative
        // index as 0.
        return makeIntent(context, title, paths, paths.indexOf(currentPath));
    }

    public static Intent makeIntent(Context context, String title, ArrayList<String> paths, int index) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putStringArrayListExtra(URL_NAME, paths);
        // The index is not checked here; an index past the end lands on the last page, because
        // setCurrentItem clamps it to the page count.
        intent.putExtra(INDEX, index);
        intent.putExtra(TITLE, title);
        return intent;
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gallery);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra(TITLE));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        GalleryAdapter adapter = new GalleryAdapter();
        List<String> paths = getIntent().getStringArrayListExtra(URL_NAME);
        // Without the extra, the adapter keeps its empty list and the pager shows no pages.
        if (paths != null) {
            adapter.paths = paths;
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra(INDEX, 0));
    }

    private class GalleryAdapter extends PagerAdapter {
        private List<String> paths = new ArrayList<>();

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the page object, so identity is the
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = (PhotoView) InflaterUtils.inflate(container, R.layout.item_gallery_image);
            String path = paths.get(position);
            // A null entry becomes "" and is then handled like any server path.
            if (path == null) {
                path = "";
            }
            // For example, a local file URI is loaded unchanged, while a server path such as
            // "upload/a.jpg" is first turned into a full address by iconPath.
            if (!UrlUtil.isFileUri(path)) {
                path = UrlPathUtils.iconPath(path);
            }
            GlideTool.displayImage(imageView, path);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view removed is the one instantiateItem added and returned as the page object.
            container.removeView((View) object);
        }
    }
}
