package unnamed;

import app.colorpicker.RegionChooserDialog.OtherRegionInstallationInfo;

import kotlin.jvm.functions.Function1;

/**
 * Sort keys for the region chooser's rows: regions whose app is installed come first, then by
 * region name.
 */
public final class RegionSelectors {
    /**
     * Booleans sort false before true, so negating installed puts installed regions first; the
     * name breaks ties.
     */
    public static final Function1<OtherRegionInstallationInfo, Comparable<?>> primarySelector = info -> !info.installed;
    public static final Function1<OtherRegionInstallationInfo, Comparable<?>> secondarySelector = info -> info.region.name.currentOrDefault();
}
