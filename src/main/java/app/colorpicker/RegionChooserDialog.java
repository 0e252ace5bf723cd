/*
 * Builds a dialog that names the region of the running edition and lists each other configured
 * region as a tappable row, with four footer buttons. onCreateView inflates the layout and checks
 * the required views one after another. It then reads the regions config twice: once to find the
 * region whose id matches the app edition, and once to collect all the others. For each other
 * region it checks whether its package has a launch intent and builds a store intent target, wraps
 * both in OtherRegionInstallationInfo, sorts the list and adds one row per entry. Row taps go to
 * RegionLaunchListener and footer taps to RegionDialogClickListener with codes 0 to 3, while
 * onCreateDialog supplies the themed, offset window.
 */
package app.colorpicker;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import app.config.ConfigManager;

import util.AppExtensionsKt;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.LocalizedString;
import hu.torsalor.menetrend.config.entities.RegionsConfig;
import hu.torsalor.menetrend.debrecen.R;

import java.util.ArrayList;
import java.util.Comparator;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import ui.common.IntentTarget;

import unnamed.RegionSelectors;

/**
 * DialogFragment whose window comes from onCreateDialog and whose content comes from onCreateView;
 * the fragment framework creates the dialog before it asks for the content view.
 */
public final class RegionChooserDialog
        extends DialogFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the DialogFragment attaches the returned view
        // to the dialog itself.
        View rootView = inflater.inflate(R.layout.dialog_regions, container, false);

        // Holds the id of the view being looked up, reported if it is missing
        int missingId = R.id.feedbackButton;
        // Each lookup sits inside the success branch of the previous one, so the first view that
        // is absent stops the chain with missingId still pointing at it. footer_separator,
        // logoView, regions_header and both separators are only checked for presence and are not
        // used afterwards.
        final Button feedbackButton = (Button) rootView.findViewById(R.id.feedbackButton);
        if (feedbackButton != null) {
            missingId = R.id.footer_separator;
            if (rootView.findViewById(R.id.footer_separator) != null) {
                missingId = R.id.logoView;
                if (rootView.findViewById(R.id.logoView) != null) {
                    missingId = R.id.rateAppButton;
                    final Button rateAppButton = (Button) rootView.findViewById(R.id.rateAppButton);
                    if (rateAppButton != null) {
                        missingId = R.id.regionNameView;
                        final TextView regionNameView = (TextView) rootView.findViewById(R.id.regionNameView);
                        if (regionNameView != null) {
                            missingId = R.id.regionsContainer;
                            final LinearLayout regionsContainer = (LinearLayout) rootView.findViewById(R.id.regionsContainer);
                            if (regionsContainer != null) {
                                missingId = R.id.regions_header;
                                if (rootView.findViewById(R.id.regions_header) != null) {
                                    missingId = R.id.separator_1;
                                    if (rootView.findViewById(R.id.separator_1) != null) {
                                        missingId = R.id.separator_2;
                                        if (rootView.findViewById(R.id.separator_2) != null) {
                                            missingId = R.id.shareButton;
                                            final Button shareButton = (Button) rootView.findViewById(R.id.shareButton);
                                            if (shareButton != null) {
                                                missingId = R.id.websiteButton;
                                                final Button websiteButton = (Button) rootView.findViewById(R.id.websiteButton);
                                                if (websiteButton != null) {
                                                    // The cast requires the layout's root element to be
                                                    // a FrameLayout; any other root type throws
                                                    // ClassCastException here.
                                                    final FrameLayout root = (FrameLayout) rootView;
                                                    final String edition = App.getInstance().getEdition();

                                                    // Find the region of the running edition
                                                    final Iterable<RegionsConfig.Region> regions = ConfigManager.getRegionsConfig().regions;
                                                    // Linear search over the configured regions; the
                                                    // first region whose id equals the edition wins, and
                                                    // if none matches, regionNameView keeps whatever
                                                    // text the layout gives it.
                                                    RegionsConfig.Region region = null;
                                                    for (RegionsConfig.Region candidate : regions) {
                                                        if (Intrinsics.areEqual(candidate.id, edition)) {
                                                            region = candidate;
                                                            break;
                                                        }
                                                    }

                                                    if (region != null) {
                                                        final RegionsConfig.Region.App regionApp = region.app;
                                                        LocalizedString appName;
                                                        String name;
                                                        // Fallback chain: the localized app name of the
                                                        // region's app is used when the app, its appName and
                                                        // the resolved string are all non-null; otherwise
                                                        // the region's own localized name is shown. For
                                                        // example, a region with no app entry shows
                                                        // region.name.
                                                        if (regionApp == null || (appName = regionApp.appName) == null
                                                                || (name = appName.currentOrDefault()) == null) {
                                                            name = region.name.currentOrDefault();
                                                        }
                                                        regionNameView.setText(name);
                                                    }

                                                    // Clears any children the inflated layout already
                                                    // places in the container, so only the generated
                                                    // rows remain.
                                                    regionsContainer.removeAllViews();
                                                    App currentApp = App.getInstance();
                                                    // The edition and config are read again here, and
                                                    // the same id comparison is applied in reverse to
                                                    // keep every region except the current one, in
                                                    // config order.
                                                    final String currentEdition = currentApp.getEdition();
                                                    final Iterable<RegionsConfig.Region> allRegions = ConfigManager.getRegionsConfig().regions;

                                                    final ArrayList<RegionsConfig.Region> otherRegions = new ArrayList<>();
                                                    for (RegionsConfig.Region candidate : allRegions) {
                                                        if (!Intrinsics.areEqual(candidate.id, currentEdition)) {
                                                            otherRegions.add(candidate);
                                                        }
                                                    }

                                                    // collectionSizeOrDefault returns the list's size
                                                    // for a collection, so the capacity matches the
                                                    // number of other regions.
                                                    final ArrayList<OtherRegionInstallationInfo> installationInfos =
                                                            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(otherRegions, 10));
                                                    for (RegionsConfig.Region otherRegion : otherRegions) {
                                                        boolean installed;
                                                        // A region counts as installed only when it has an
                                                        // app entry and the package manager returns a launch
                                                        // intent for its package name; regions without an
                                                        // app are never installed.
                                                        if (otherRegion.app != null) {
                                                            Application application = App.getInstance();
                                                            PackageManager packageManager = application.getPackageManager();
                                                            RegionsConfig.Region.App otherApp = otherRegion.app;
                                                            installed = packageManager.getLaunchIntentForPackage(otherApp.packageName) != null;
                                                        } else {
                                                            installed = false;
                                                        }
                                                        RegionsConfig.Region.App otherApp = otherRegion.app;
                                                        // A store intent target is built only for regions
                                                        // with an app. The boolean argument is true when
                                                        // that app's stores list contains the given store
                                                        // key, which lets the helper choose the store.
                                                        IntentTarget marketIntentInfo = otherApp != null
                                                                ? AppExtensionsKt.createMarketIntentInfo(App.getInstance(), otherApp.packageName,
                                                                otherApp.stores.contains("huawei"))
                                                                : null;
                                                        installationInfos.add(new OtherRegionInstallationInfo(otherRegion, installed, marketIntentInfo));
                                                    }

                                                    // compareBy orders by the primary selector first and
                                                    // consults the secondary selector only when two
                                                    // entries tie on the primary.
                                                    final Comparator<OtherRegionInstallationInfo> comparator = ComparisonsKt.compareBy(
                                                            RegionSelectors.primarySelector, RegionSelectors.secondarySelector);

                                                    // sortedWith returns a new sorted list and leaves
                                                    // installationInfos in config order; the Kotlin sort
                                                    // is stable, so full ties keep that order.
                                                    for (final OtherRegionInstallationInfo otherRegion : CollectionsKt.sortedWith(installationInfos, comparator)) {
                                                        View layout = LayoutInflater.from(regionsContainer.getContext())
                                                                .inflate(R.layout.row_region_app, regionsContainer, false);
                                                        final TextView titleView = (TextView) layout.findViewById(R.id.title);
                                                        titleView.setText(otherRegion.region.name.currentOrDefault());

                                                        String iconType = otherRegion.region.iconType;
                                                        Drawable logoDrawable;
                                                        // Any iconType other than "default", including null,
                                                        // gets the empty placeholder drawable, because the
                                                        // literal's equals returns false for null.
                                                        if (!"default".equals(iconType)) {
                                                            logoDrawable = ContextCompat.getDrawable(titleView.getContext(), R.drawable.ic_empty_18dp);
                                                        } else {
                                                            Context context = titleView.getContext();
                                                            // Color.parseColor throws IllegalArgumentException
                                                            // for a color string it cannot parse, which would
                                                            // abort the whole view creation.
                                                            int bgColor = Color.parseColor(otherRegion.region.iconColor);
                                                            // themeIsDark is read from the fragment's theme,
                                                            // with false used when the attribute is not set; the
                                                            // TypedArray is recycled right after the single
                                                            // read.
                                                            TypedArray a = requireContext().obtainStyledAttributes(new int[]{R.attr.themeIsDark});
                                                            boolean isDarkTheme = a.getBoolean(0, false);
                                                            a.recycle();
                                                            // Dark theme: the bitmap takes the intrinsic size of
                                                            // the tinted mask, and only the mask is drawn into
                                                            // it.
                                                            if (isDarkTheme) {
                                                                Drawable fg = ContextCompat.getDrawable(context, R.drawable.menetrend_logo_round_mask_18dp);
                                                                Drawable maskDrawableTinted = DrawableCompat.wrap(fg).mutate();
                                                                DrawableCompat.setTint(maskDrawableTinted, bgColor);
                                                                Bitmap bitmap = Bitmap.createBitmap(maskDrawableTinted.getIntrinsicWidth(),
                                                                        maskDrawableTinted.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                                                Canvas canvas = new Canvas(bitmap);
                                                                fg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                                                fg.draw(canvas);
                                                                logoDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                                            } else {
                                                                // Light theme: the background is tinted with the
                                                                // region colour and drawn first, then the untinted
                                                                // mask is drawn over it, so the mask stays on top.
                                                                // mutate keeps the tint from spreading to other
                                                                // users of the same resource.
                                                                Drawable bg = ContextCompat.getDrawable(context, R.drawable.menetrend_logo_round_bg_18dp);
                                                                Drawable mask = ContextCompat.getDrawable(context, R.drawable.menetrend_logo_round_mask_18dp);
                                                                Drawable bgTinted = DrawableCompat.wrap(bg).mutate();
                                                                DrawableCompat.setTint(bgTinted, bgColor);
                                                                // The bitmap takes the intrinsic pixel size of the
                                                                // tinted background, and both layers are stretched
                                                                // to those bounds before drawing.
                                                                Bitmap bitmap = Bitmap.createBitmap(bgTinted.getIntrinsicWidth(),
                                                                        bgTinted.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                                                Canvas canvas = new Canvas(bitmap);
                                                                bgTinted.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                                                bgTinted.draw(canvas);
                                                                mask.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                                                mask.draw(canvas);
                                                                logoDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                                            }
                                                        }

                                                        // Installed regions get a chevron, others the icon of their store
                                                        int trailingIconRes = R.drawable.ic_regions_chevron_18dp;
                                                        // A region that is not installed and has no store
                                                        // intent target keeps the chevron. With a target,
                                                        // the label "app-gallery" selects the appgallery
                                                        // icon and any other label selects the playstore
                                                        // icon.
                                                        if (!otherRegion.installed) {
                                                            final IntentTarget marketIntentInfo = otherRegion.marketIntentInfo;
                                                            if (marketIntentInfo != null) {
                                                                if (!"app-gallery".equals(marketIntentInfo.label)) {
                                                                    trailingIconRes = R.drawable.ic_regions_playstore_18dp;
                                                                } else {
                                                                    trailingIconRes = R.drawable.ic_regions_appgallery_18dp;
                                                                }
                                                            }
                                                        }

                                                        // The logo goes at the start of the title and the
                                                        // status icon at the end; both use their own
                                                        // intrinsic sizes as bounds.
                                                        titleView.setCompoundDrawablesWithIntrinsicBounds(logoDrawable, null,
                                                                ContextCompat.getDrawable(titleView.getContext(), trailingIconRes), null);

                                                        // The listener gets this fragment and the row's
                                                        // info, so a tap can act on the installed state and
                                                        // the stored intent target.
                                                        layout.setOnClickListener(new RegionLaunchListener(this, otherRegion));
                                                        regionsContainer.addView(layout);
                                                    }

                                                    // The codes 0 to 3 must match the cases in
                                                    // RegionDialogClickListener.onClick: 0 rate, 1
                                                    // share, 2 website, 3 feedback.
                                                    rateAppButton.setOnClickListener(
                                                            new RegionDialogClickListener(0, this)
                                                    );
                                                    shareButton.setOnClickListener(
                                                            new RegionDialogClickListener(1, this)
                                                    );
                                                    websiteButton.setOnClickListener(
                                                            new RegionDialogClickListener(2, this)
                                                    );
                                                    feedbackButton.setOnClickListener(
                                                            new RegionDialogClickListener(3, this)
                                                    );

                                                    // Reached only after every required view was found
                                                    // and all rows and listeners are in place.
                                                    return root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/entry" name of the missing id, so the
        // message shows which view the layout lacks.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        // Only delegates to the superclass; the fragment keeps no view references that need
        // clearing here.
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog;
        // The dialog is built directly with RegionChooserDialogTheme rather than through an
        // AlertDialog builder, so the look comes entirely from that style and the inflated view.
        dialog = new Dialog(requireContext(), (R.style.RegionChooserDialogTheme));
        final Window window;
        window = dialog.getWindow();
        // When the dialog has no window, it is returned without gravity, size or offset.
        if (window != null) {
            window.setGravity(49);
            window.setLayout(-1, -2);
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -2;
            // Adds 64 dp, converted to pixels, to the window's vertical offset; with density 2.75
            // that is roundToInt(176.0) = 176 px more.
            attributes.y += kotlin.math.MathKt.roundToInt(requireContext().getResources().getDisplayMetrics().density * 64);
            final Window window2 = dialog.getWindow();
            // setAttributes hands the changed params back to the window, which applies the new
            // size and offset.
            if (window2 != null) {
                window2.setAttributes(attributes);
            }
        }
        return dialog;
    }

    /**
     * Immutable value holding one other region, whether its app is installed and its store intent
     * target; equals and hashCode cover all three fields, so equal instances hash alike.
     */
    public static final class OtherRegionInstallationInfo {
        public final RegionsConfig.Region region;
        public final boolean installed;
        public final IntentTarget marketIntentInfo;

        @Override
        public boolean equals(final Object other) {
            // The identity check returns true at once; otherwise the object must be the same type
            // with an equal region, the same installed flag and an equal intent target, where two
            // nulls count as equal.
            if (this != other) {
                if (other instanceof RegionChooserDialog.OtherRegionInstallationInfo) {
                    final RegionChooserDialog.OtherRegionInstallationInfo otherRegionInstallationInfo = (RegionChooserDialog.OtherRegionInstallationInfo) other;
                    if (Intrinsics.areEqual(region, otherRegionInstallationInfo.region)
                            && installed == otherRegionInstallationInfo.installed
                            && Intrinsics.areEqual(marketIntentInfo, otherRegionInstallationInfo.marketIntentInfo)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public OtherRegionInstallationInfo(final RegionsConfig.Region region2, final boolean installed, final IntentTarget marketIntentInfo) {
            this.region = region2;
            this.installed = installed;
            this.marketIntentInfo = marketIntentInfo;
        }

        @Override
        public int hashCode() {
            RegionsConfig.Region region = this.region;
            // Combines the three fields the way Kotlin data classes do: for a region hash of 2,
            // installed true and a null target, the result is (2·31 + 1)·31 + 0 = 1953.
            int result = (region != null ? region.hashCode() : 0) * 31;
            int installedHash = installed ? 1 : 0;
            result = (result + installedHash) * 31;
            IntentTarget marketIntentInfo = this.marketIntentInfo;
            return result + (marketIntentInfo != null ? marketIntentInfo.hashCode() : 0);
        }

        @Override
        public String toString() {
            // The installed field is printed under the label "isInstalled".
            return "OtherRegionInstallationInfo(region=" + region + ", isInstalled=" + installed + ", marketIntentInfo=" + marketIntentInfo + ")";
        }
    }
}
