/*
 * Lists the configured static links in a recycler view and opens the one the user picks.
 * onCreateView builds the list with StaticLinkAdapter, which reads the links from
 * InformationConfig once. Rendering is handed to an item binder that calls back into
 * onLinkClicked. The click handler logs the link id and then picks one destination per link: a
 * Facebook intent, the Twitter app or its web page, an external browser, or a custom tab.
 */
package hu.torsalor.menetrend.ui.main.information.links;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.shared.extensions.AppExtensionsKt;
import app.config.ConfigManager;
import app.analytics.AnalyticsManager;
import app.ui.base.BaseFragment;
import app.browser.CustomTabsKt;
import app.ui.listener.LinkListener;

import hu.torsalor.menetrend.config.entities.FacebookPage;
import hu.torsalor.menetrend.config.entities.InformationConfig;
import hu.torsalor.menetrend.config.entities.LocalizedString;
import hu.torsalor.menetrend.config.entities.TwitterPage;
import hu.torsalor.menetrend.debrecen.R;

import java.util.ArrayList;

import app.recycler.adapter.DelegateAdapter;
import app.graph.node.ListCollection;
import app.decor.DividerDecoration;

public final class InformationFragment extends BaseFragment implements LinkListener {

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * The item list comes from configuration at construction, so links changed in configuration
     * later are not shown until a new adapter is made.
     */
    public final class StaticLinkAdapter extends DelegateAdapter<ListCollection<InformationConfig.StaticLinksConfig.StaticLink>> {
        public StaticLinkAdapter() {
            ArrayList links = ConfigManager.getInformationConfig().staticLinks.links;
            // Assigns the adapter's item collection through its delegated property
            setItems(new ListCollection(links));
            registerItemBinder(new app.adapters.StaticLinkAdapter(InformationFragment.this));
        }
    }

    @Override
    public void onLinkClicked(InformationConfig.StaticLinksConfig.StaticLink staticLink) {
        // The click is logged before the target is checked, so links without a target are still
        // counted.
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        String id = staticLink.id;
        analyticsManager.logListItemClick(id);
        InformationConfig.StaticLinksConfig.StaticLink.Target target = staticLink.target;
        // A null target, or a fragment no longer attached to an activity, ends the click with
        // nothing opened.
        if (target != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                InformationConfig.StaticLinksConfig.StaticLink.Target linkTarget = staticLink.target;
                FacebookPage facebook = linkTarget.facebook;
                // Priority is Facebook, then Twitter, then plain URL; the first one that is set
                // wins and the rest are ignored.
                if (facebook != null) {
                    activity.startActivity(AppExtensionsKt.createFacebookIntent(activity, facebook.id, facebook.url, 268435456));
                    return;
                }
                TwitterPage twitter = linkTarget.twitter;
                if (twitter == null) {
                    LocalizedString url = linkTarget.url;
                    if (url != null) {
                        // forceExternal sends the URL to any app that handles VIEW instead of an
                        // in-app custom tab.
                        if (linkTarget.forceExternal) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(staticLink.target.url.currentOrDefault()));
                            intent.addFlags(268435456);
                            activity.startActivity(intent);
                            return;
                        }
                        Uri uri = Uri.parse(url.currentOrDefault());
                        CustomTabsKt.openUriInCustomTab(activity, uri);
                    }
                } else {
                    String twitterId = twitter.id;
                    String twitterUrl = twitter.url;
                    // Deep link into the Twitter app by numeric user id; it is used only if the
                    // app is installed, enabled and resolvable.
                    String appUri = "twitter://user?user_id=" + twitterId;
                    // Prefer the installed Twitter app, otherwise fall back to the web URL
                    Intent intent = null;
                    try {
                        // getPackageInfo throws when the package is not installed; the outer catch
                        // then leaves intent null, and the web URL is used.
                        ApplicationInfo applicationInfo = activity.getPackageManager().getPackageInfo("com.twitter.android", 0).applicationInfo;
                        if (applicationInfo != null && applicationInfo.enabled) {
                            Intent appIntent = new Intent("android.intent.action.VIEW", Uri.parse(appUri));
                            try {
                                if (appIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    intent = appIntent;
                                }
                            } catch (Exception e) {
                                intent = appIntent;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // Fallback for every case where the app intent was not chosen.
                    if (intent == null) {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse(twitterUrl));
                    }
                    intent.addFlags(268435456);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_information, container, false);
        ButterKnife.bind(this, root);
        Context context = inflater.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the recycler that its own size does not change with the adapter's contents, so
        // item changes need no full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        Context dividerContext = inflater.getContext();
        DividerDecoration dividerDecoration = new DividerDecoration(dividerContext);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(new StaticLinkAdapter());
        return root;
    }
}
