/*
 * Base activity for screens that show fragments as tabs above a ViewPager. Subclasses call addTab
 * for each page and then initActivity. initActivity hides the TabLayout for zero or one tab,
 * removes fragments left in the fragment manager, and attaches an adapter that reads the tab list
 * live. With no tabs the pager still shows a single empty placeholder page.
 */
package com.meltavio.freelance.app;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TabTopActivity extends BsfActivity {

    /**
     * Tabs in display order; addTab appends and nothing removes. Tab visibility and custom views
     * are decided when initActivity runs, so tabs added afterwards are not covered by them.
     */
    private List<TabProxy> dates = new ArrayList<>();

    protected void initActivity(TabLayout tabLayout, ViewPager viewPager) {
        initActivity(tabLayout, viewPager, 0);
    }

    /**
     * A layId of 0 keeps the default tab views; any other layout becomes the custom view of every
     * tab that setupWithViewPager created.
     */
    protected void initActivity(TabLayout tabLayout, ViewPager viewPager, @LayoutRes
    int layId) {
        if (dates.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        //清除以前的
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Removes fragments already in the manager so the new adapter builds pages from dates
        // instead of reattaching earlier fragments; the removal is executed before the adapter is set.
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        TabFragmentPager adapter = new TabFragmentPager(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        if (layId != 0) {
            int N = tabLayout.getTabCount();
            for (int i = 0; i < N; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) continue;
                tab.setCustomView(layId);
            }
        }
    }

    protected void addTab(CharSequence tabName, Fragment fragment) {
        TabProxy tabProxy = new TabProxy(tabName, fragment);
        dates.add(tabProxy);
    }

    private static class TabProxy {
        private final CharSequence title;
        private final Fragment fragment;

        TabProxy(CharSequence title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    private class TabFragmentPager extends FragmentPagerAdapter {

        private DefaultFragment defaultFragment;

        public TabFragmentPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With no tabs, position 0 gets the one DefaultFragment, which is created on first use
            // and then reused.
            return dates.size() == 0 ? getDefaultFragment() : dates.get(position).fragment;
        }

        @Override
        public int getCount() {
            return dates.size() == 0 ? 1 : dates.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (dates.size() == 0) return super.getItemPosition(object);
            boolean isF = false;
            for (TabProxy tp : dates) {
                if (tp.fragment == object) {
                    isF = true;
                    break;
                }
            }
            return isF?super.getItemPosition(object):POSITION_NONE;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The placeholder page gets an empty title, so its tab shows no text.
            return dates.size() == 0 ? "" : dates.get(position).title;
        }

        public DefaultFragment getDefaultFragment() {
            if (defaultFragment == null) {
                defaultFragment = new DefaultFragment();
            }
            return defaultFragment;
        }
    }

    public static class DefaultFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            // A bare View gives the placeholder page empty content.
            return new View(inflater.getContext());
        }
    }
}
