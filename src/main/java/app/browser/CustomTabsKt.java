/*
 * Opens a URI in a Custom Tab, picking the browser package once and caching it in the static
 * AppExtensionsKt.customTabsPackageName for later calls. The choice is made by probing which
 * installed VIEW handlers also offer the Custom Tabs service. If no package is chosen, the URI is
 * opened with a plain VIEW intent instead.
 */
package app.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.ArrayList;
import java.util.List;

public final class CustomTabsKt {
    /**
     * The cached package is reused on every call. Resolution runs again only while the cache is
     * null, so a device where no package was found is probed again on each call.
     */
    public static final void openUriInCustomTab(Activity $this$openUriInCustomTab, Uri uri) {
        CustomTabsIntent customTabIntent = new CustomTabsIntent.Builder().build();
        String customTabsPackageName = AppExtensionsKt.customTabsPackageName;
        String defaultPackageName = null;
        // A generic web URL stands in for the target, so the choice depends only on which apps
        // handle ordinary web links, not on the URI being opened.
        String probeUrl = "http://www.example.com";
        if (customTabsPackageName == null) {
            PackageManager pm = $this$openUriInCustomTab.getPackageManager();
            Intent activityIntent = new Intent("android.intent.action.VIEW", Uri.parse(probeUrl));
            // The system's default handler for the probe. This is null when there is none or when
            // the user has not picked a default, and then only the later fallbacks apply.
            ResolveInfo resolveInfo = pm.resolveActivity(activityIntent, 0);
            if (resolveInfo != null) {
                defaultPackageName = resolveInfo.activityInfo.packageName;
            }
            // Every activity that can view the probe URL. A candidate is kept only if its own
            // package also resolves the Custom Tabs service action.
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
            List packagesSupportingCustomTabs = new ArrayList();
            for (ResolveInfo info : resolvedActivityList) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }
            if (packagesSupportingCustomTabs.isEmpty()) {
                AppExtensionsKt.customTabsPackageName = null;
            } else {
                String chromeStablePackage = "com.android.chrome";
                // With exactly one capable package there is nothing to rank, so it is used
                // directly.
                if (packagesSupportingCustomTabs.size() == 1) {
                    AppExtensionsKt.customTabsPackageName = (String) packagesSupportingCustomTabs.get(0);
                } else {
                    boolean usesDefaultBrowser = false;
                    if (!TextUtils.isEmpty(defaultPackageName)) {
                        Intent specializedIntent = activityIntent;
                        boolean hasSpecializedHandler = false;
                        try {
                            // Flag 64 is PackageManager.GET_RESOLVED_FILTER, which fills in
                            // ResolveInfo.filter. The filter check below needs it.
                            List<ResolveInfo> list = $this$openUriInCustomTab.getPackageManager().queryIntentActivities(specializedIntent, 64);
                            if (list != null) {
                                if (list.size() != 0) {
                                    // A handler declaring both a data authority and a data path is specialized for the URL
                                    for (ResolveInfo handlerInfo : list) {
                                        IntentFilter filter = handlerInfo.filter;
                                        // Handlers without a filter, without an authority, without
                                        // a path or without activity info are generic browsers and
                                        // are skipped.
                                        if (filter == null || filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0 || handlerInfo.activityInfo == null) {
                                            continue;
                                        }
                                        hasSpecializedHandler = true;
                                        break;
                                    }
                                }
                            }
                        } catch (RuntimeException e) {
                            app.log.Logger.debug("Runtime exception while getting specialized handlers");
                        }
                        // Example: two capable packages, the default is one of them, and no
                        // handler is specialized, so the default is cached and the fixed list
                        // below is not consulted.
                        if (!hasSpecializedHandler && packagesSupportingCustomTabs.contains(defaultPackageName)) {
                            AppExtensionsKt.customTabsPackageName = defaultPackageName;
                            usesDefaultBrowser = true;
                        }
                    }
                    // Otherwise the fixed package names are tried in the order shown. If none is
                    // installed, the cache stays null.
                    if (!usesDefaultBrowser) {
                        if (packagesSupportingCustomTabs.contains(chromeStablePackage)) {
                            AppExtensionsKt.customTabsPackageName = chromeStablePackage;
                        } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                            AppExtensionsKt.customTabsPackageName = "com.chrome.beta";
                        } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                            AppExtensionsKt.customTabsPackageName = "com.chrome.dev";
                        } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                            AppExtensionsKt.customTabsPackageName = "com.google.android.apps.chrome";
                        }
                    }
                }
            }
            // The local copy is refreshed so the branch below uses the outcome of this resolution.
            customTabsPackageName = AppExtensionsKt.customTabsPackageName;
        }
        if (customTabsPackageName == null) {
            // Fallback with no Custom Tabs package: the system picks a handler. If nothing handles
            // the URI, a short toast replaces the crash from ActivityNotFoundException.
            Intent browseIntent = new Intent("android.intent.action.VIEW", uri);
            try {
                $this$openUriInCustomTab.startActivity(browseIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText($this$openUriInCustomTab, R.string.no_browser_apps_installed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Pinning the package makes the intent open in the chosen browser's tab rather than
            // through the chooser.
            customTabIntent.intent.setPackage(customTabsPackageName);
            customTabIntent.intent.setData(uri);
            $this$openUriInCustomTab.startActivity(customTabIntent.intent, null);
        }
    }
}
