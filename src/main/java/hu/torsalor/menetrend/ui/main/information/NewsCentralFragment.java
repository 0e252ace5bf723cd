/*
 * Shows the news and information area as a set of swipeable tabs whose pages depend on
 * configuration. onCreateView inflates and binds the layout and pads it by the host activity's
 * content insets. It then collects one page class per enabled section of InformationConfig and
 * gives that list to TabAdapter, which creates each page by reflection and names it from its
 * class. onResume sets the toolbar title through ThemeHelper each time the screen returns.
 */
package hu.torsalor.menetrend.ui.main.information;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import hu.torsalor.menetrend.config.entities.InformationConfig;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.information.links.InformationFragment;
import hu.torsalor.menetrend.ui.main.information.rss.NewsListFragment;
import hu.torsalor.menetrend.ui.main.information.servicealerts.ServiceAlertsFragment;
import hu.torsalor.menetrend.ui.main.information.web.NewsWebFragment;

import app.config.ConfigManager;
import app.ui.base.InsetsFragment;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NewsCentralFragment extends InsetsFragment {

    @BindView(R.id.tabs)
    public TabLayout tabLayout;
    @BindView(R.id.pager)
    public ViewPager viewPager;

    /**
     * Declares that this fragment takes part in the options menu; it is set in the constructor, so
     * it already holds before the fragment is attached.
     */
    public NewsCentralFragment() {
        setHasOptionsMenu(true);
    }

    @SuppressLint("WrongConstant")
    public final class TabAdapter extends FragmentPagerAdapter {

        /**
         * Page classes in tab order; the pager position and the tab strip position both index this
         * list.
         */
        public final List<Class<? extends Fragment>> tabClasses;

        public TabAdapter(FragmentManager fm, List<? extends Class<? extends Fragment>> tabClasses) {
            super(fm, 1);
            this.tabClasses = (List<Class<? extends Fragment>>) tabClasses;
        }

        @Override
        public int getCount() {
            return this.tabClasses.size();
        }

        /**
         * A new page of the tab's class, built with its no-argument constructor.
         */
        @Override
        public Fragment getItem(int position) {
            try {
                return this.tabClasses.get(position).newInstance();
            } catch (ReflectiveOperationException e) {
                // Reflection failures, such as a page class without an accessible no-argument
                // constructor, surface as an unchecked crash rather than an empty page.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are chosen by exact class equality, so a subclass of a page class falls
            // through to null. Only the static web page takes its title from configuration,
            // through currentOrDefault.
            Class tabClass = this.tabClasses.get(position);
            if (Intrinsics.areEqual(tabClass, ServiceAlertsFragment.class)) {
                return NewsCentralFragment.this.getString(R.string.tab_service_alerts);
            }
            if (Intrinsics.areEqual(tabClass, NewsListFragment.class)) {
                return NewsCentralFragment.this.getString(R.string.tab_news);
            }
            if (Intrinsics.areEqual(tabClass, InformationFragment.class)) {
                return NewsCentralFragment.this.getString(R.string.tab_information);
            }
            if (Intrinsics.areEqual(tabClass, NewsWebFragment.class)) {
                return ConfigManager.getInformationConfig().staticPage.title.currentOrDefault();
            }
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_central, container, false);
        ButterKnife.bind(this, view);
        int state = MainActivity.DEFAULT_STATE;
        // Assumes the host is MainActivity; any other activity fails here with a
        // ClassCastException.
        MainActivity main = (MainActivity) getActivity();
        ContentInsets contentInsets = main.getContentPadding();
        view.setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        // Tab order is fixed by the checks below, not by configuration order. For example, with
        // only rssFeeds and staticPage enabled the list is [NewsListFragment, NewsWebFragment],
        // giving two fixed tabs; with none enabled the pager is empty.
        List<Class<? extends Fragment>> tabClasses = new ArrayList<>();
        InformationConfig informationConfig = ConfigManager.getInformationConfig();
        if (informationConfig.serviceAlerts.enabled) {
            tabClasses.add(ServiceAlertsFragment.class);
        }
        if (informationConfig.rssFeeds.enabled) {
            tabClasses.add(NewsListFragment.class);
        }
        if (informationConfig.staticLinks.enabled) {
            tabClasses.add(InformationFragment.class);
        }
        if (informationConfig.staticPage.enabled) {
            tabClasses.add(NewsWebFragment.class);
        }
        // The child manager makes the pages belong to this fragment rather than to the activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        viewPager.setAdapter(new TabAdapter(fragmentManager, tabClasses));
        // Must follow setAdapter, because the tab strip builds its tabs from the adapter's count
        // and page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Fixed tabs for up to two pages, scrollable tabs otherwise
        tabLayout.setTabMode(tabClasses.size() <= 2 ? 1 : 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ThemeHelper themeHelper = new ThemeHelper(this);
        String title = getString(R.string.news_and_information);
        themeHelper.applyPrimaryTheme(title, null);
    }
}
