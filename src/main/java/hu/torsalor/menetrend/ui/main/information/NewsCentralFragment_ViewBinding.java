/*
 * Binds NewsCentralFragment's tab strip and pager from the inflated layout by resource id. Both
 * views are required: if either id is missing or has the wrong type, binding throws an error
 * naming the field, before any adapter is attached.
 */
package hu.torsalor.menetrend.ui.main.information;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import hu.torsalor.menetrend.debrecen.R;

public final class NewsCentralFragment_ViewBinding implements Unbinder {
    public NewsCentralFragment_ViewBinding(NewsCentralFragment newsCentralFragment, View view) {
        newsCentralFragment.tabLayout = Utils.castView(Utils.findRequiredView(view, R.id.tabs, "field 'tabLayout'"), R.id.tabs, "field 'tabLayout'", TabLayout.class);
        newsCentralFragment.viewPager = Utils.castView(Utils.findRequiredView(view, R.id.pager, "field 'viewPager'"), R.id.pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
    }
}
