package unnamed

import app.colorpicker.RegionChooserDialog.OtherRegionInstallationInfo

/** Sort keys of the region chooser's rows: installed apps first, then by region name. */
object RegionSelectors {
    @JvmField
    val primarySelector: (OtherRegionInstallationInfo) -> Comparable<*>? = { !it.installed }

    @JvmField
    val secondarySelector: (OtherRegionInstallationInfo) -> Comparable<*>? = { it.region.name.currentOrDefault() }
}
