/*
 * Builds AppTheme values for a fragment's screen and hands them to the hosting MainActivity
 * through applyTheme. The three apply methods differ in which colors drive the toolbar and system
 * bars: a caller-given color, the flavor's primary color resource, or a fixed translucent grey.
 * All of them take light and dark backgrounds from color resources and build bars through
 * createStatusBar and createNavigationBar, which share one overlay color and set darkSystemIcons
 * to false. The activity is resolved once in the constructor and reused by every call.
 */
package app.theme;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ui.common.ColorUtils;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeHelper {

    public final MainActivity activity;

    public ThemeHelper(@NonNull Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Resolved once here; every later call uses this same activity for both resource lookups
        // and applyTheme.
        this.activity = MainActivity.get(fragment);
    }

    public final void applyCustomColor(@NonNull CharSequence title, CharSequence subTitle, @ColorInt int color) {
        Intrinsics.checkNotNullParameter(title, "title");
        // The light style uses the palette-snapped color for toolbar and bars, while the dark
        // toolbar uses the darkened raw input and the dark bars use a fixed dark grey.
        int primaryColor = ColorUtils.nearestPaletteColor(color);

        int primaryColorDark = ColorUtils.darken(color);

        AppTheme theme = new AppTheme(
                new AppTheme.Style(lightBackground(), createStatusBar(primaryColor), createNavigationBar(primaryColor), new AppTheme.Style.Toolbar2(title, subTitle, primaryColor, -1, false)),
                new AppTheme.Style(darkBackground(), createStatusBar(0xFF212121), createNavigationBar(0xFF212121), new AppTheme.Style.Toolbar2(title, subTitle, primaryColorDark, -1, true)));

        activity.applyTheme(theme);
    }

    public final void applyPrimaryTheme(@NonNull CharSequence title, CharSequence subTitle) {
        Intrinsics.checkNotNullParameter(title, "title");
        // Unlike applyCustomColor, the dark style here uses the fixed dark grey for the toolbar
        // too, not a variant of the primary color.
        int primaryColor = ContextCompat.getColor(activity, R.color.flavorColorPrimary);

        AppTheme theme = new AppTheme(
                new AppTheme.Style(lightBackground(), createStatusBar(primaryColor), createNavigationBar(primaryColor), new AppTheme.Style.Toolbar2(title, subTitle, primaryColor, -1, false)),
                new AppTheme.Style(darkBackground(), createStatusBar(0xFF212121), createNavigationBar(0xFF212121), new AppTheme.Style.Toolbar2(title, subTitle, 0xFF212121, -1, false)));

        activity.applyTheme(theme);
    }

    public final void applyGreyTheme(@NonNull CharSequence title, CharSequence subTitle) {
        Intrinsics.checkNotNullParameter(title, "title");
        // As ARGB this is grey with alpha 0x80, about half opaque; the same value serves both
        // light and dark styles.
        int greyColor = 0x80808080;

        AppTheme theme = new AppTheme(
                new AppTheme.Style(lightBackground(), createStatusBar(greyColor), createNavigationBar(greyColor), new AppTheme.Style.Toolbar2(title, subTitle, greyColor, -1, false)),
                new AppTheme.Style(darkBackground(), createStatusBar(greyColor), createNavigationBar(greyColor), new AppTheme.Style.Toolbar2(title, subTitle, greyColor, -1, false)));

        activity.applyTheme(theme);
    }

    /**
     * Reads the resource on every call, so each theme gets a fresh Background instance; equality
     * is by color, so this does not affect comparisons.
     */
    @NonNull
    public final AppTheme.Style.Background darkBackground() {
        return new AppTheme.Style.Background(ContextCompat.getColor(activity, R.color.mainBackgroundColorDark));
    }

    @NonNull
    public final AppTheme.Style.Background lightBackground() {
        return new AppTheme.Style.Background(ContextCompat.getColor(activity, R.color.mainBackgroundColorLight));
    }

    /**
     * Only the scrim color varies; overlay 0x33000000 is black with alpha 0x33, and
     * darkSystemIcons is always false.
     */
    @NonNull
    public final AppTheme.Style.NavigationBar createNavigationBar(@ColorInt int color) {
        return new AppTheme.Style.NavigationBar(0x33000000, color, false);
    }

    @NonNull
    public final AppTheme.Style.StatusBar createStatusBar(@ColorInt int color) {
        // Mirrors createNavigationBar so both system bars always carry identical values for the
        // same input color.
        return new AppTheme.Style.StatusBar(0x33000000, color, false);
    }
}
