/*
 * Gives the rest of the app one typed accessor per kind of configuration. Each accessor is backed
 * by a ConfigLoader built from the type's class, a shared config folder in the app's files
 * directory, a base name and a bundled raw resource. Building the object creates that folder and
 * the nine loaders, then starts a background preload that reads each config in turn. updateConfigs
 * hands server-sent updates to every loader, and each accessor returns whatever its loader's
 * load() gives. Every public member synchronizes on the object itself, so a preload read, an
 * update and a caller's read never overlap.
 */
package app.config

import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.api.responses.ConfigResponse
import hu.torsalor.menetrend.config.entities.AboutConfig
import hu.torsalor.menetrend.config.entities.AdConfig
import hu.torsalor.menetrend.config.entities.AlertsConfig
import hu.torsalor.menetrend.config.entities.AnnouncementConfig
import hu.torsalor.menetrend.config.entities.InformationConfig
import hu.torsalor.menetrend.config.entities.MapsConfig
import hu.torsalor.menetrend.config.entities.PlacesConfig
import hu.torsalor.menetrend.config.entities.RegionsConfig
import hu.torsalor.menetrend.config.entities.TransitApiConfig
import hu.torsalor.menetrend.debrecen.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import java.io.File

object ConfigManager {

    private val adConfig: ConfigLoader<AdConfig>
    private val transitApiConfig: ConfigLoader<TransitApiConfig>
    private val announcementConfig: ConfigLoader<AnnouncementConfig>
    private val informationLoader: ConfigLoader<InformationConfig>
    private val aboutConfig: ConfigLoader<AboutConfig>
    private val mapsLoader: ConfigLoader<MapsConfig>
    private val placesLoader: ConfigLoader<PlacesConfig>
    private val alertsConfig: ConfigLoader<AlertsConfig>
    private val regionsConfig: ConfigLoader<RegionsConfig>

    init {
        val app = App.getInstance()
        // mkdirs returns false when the folder already exists, so its result is not relied on. All
        // nine loaders share this one folder.
        val configDir = File(app.filesDir, "config/")
        configDir.mkdirs()

        // Every loader here pairs a base name with the raw resource of the same name.
        adConfig = ConfigLoader(
            AdConfig::class.java, configDir, "ad_config", R.raw.ad_config
        )

        transitApiConfig = ConfigLoader(
            TransitApiConfig::class.java, configDir, "transit_api_config", R.raw.transit_api_config
        )

        announcementConfig = ConfigLoader(
            AnnouncementConfig::class.java, configDir, "announcement_config", R.raw.announcement_config
        )

        informationLoader = ConfigLoader(
            InformationConfig::class.java, configDir, "information_config", R.raw.information_config
        )

        aboutConfig = ConfigLoader(
            AboutConfig::class.java, configDir, "about_config", R.raw.about_config
        )

        mapsLoader = ConfigLoader(
            MapsConfig::class.java, configDir, "maps_config", R.raw.maps_config
        )

        placesLoader = ConfigLoader(
            PlacesConfig::class.java, configDir, "places_config", R.raw.places_config
        )

        alertsConfig = ConfigLoader(
            AlertsConfig::class.java, configDir, "alerts_config", R.raw.alerts_config
        )

        regionsConfig = ConfigLoader(
            RegionsConfig::class.java, configDir, "regions_config", R.raw.regions_config
        )

        // preload configs
        GlobalScope.launch(Dispatchers.IO) {
            // The preload runs on the IO dispatcher in GlobalScope, so no screen's lifecycle
            // cancels it, and it waits 2000 ms before the first read.
            delay(2000L)
            // Each accessor holds the object's lock only for its own load, and yield lets other
            // coroutines on the dispatcher run between loads. informationConfig, mapsConfig and
            // placesConfig are properties, so reading them as bare expressions triggers the same
            // load.
            getAdConfig(); yield()
            getTransitApiConfig(); yield()
            getAnnouncementConfig(); yield()
            informationConfig; yield()
            getAboutConfig(); yield()
            mapsConfig; yield()
            placesConfig; yield()
            getAlertsConfig(); yield()
            getRegionsConfig()
        }
    }


    @JvmStatic @Synchronized
    fun updateConfigs(response: ConfigResponse) {
        // A response with null configUpdates changes nothing. Otherwise all nine loaders receive
        // their field, and because the method holds the object's lock, no accessor can read
        // between the first and the last update.
        response.configUpdates?.let {
            adConfig.update(it.adConfig)
            transitApiConfig.update(it.transitApiConfig)
            announcementConfig.update(it.announcementConfig)
            informationLoader.update(it.informationConfig)
            aboutConfig.update(it.aboutConfig)
            mapsLoader.update(it.mapsConfig)
            placesLoader.update(it.placesConfig)
            alertsConfig.update(it.alertsConfig)
            regionsConfig.update(it.regionsConfig)
        }
    }


    @JvmStatic @Synchronized
    fun getAdConfig(): AdConfig = adConfig.load()

    @JvmStatic @Synchronized
    fun getTransitApiConfig(): TransitApiConfig = transitApiConfig.load()

    @JvmStatic @Synchronized
    fun getAnnouncementConfig(): AnnouncementConfig = announcementConfig.load()

    @JvmStatic
    val informationConfig: InformationConfig @Synchronized get() = informationLoader.load()

    @JvmStatic @Synchronized
    fun getAboutConfig(): AboutConfig = aboutConfig.load()

    @JvmStatic
    val mapsConfig: MapsConfig @Synchronized get() = mapsLoader.load()

    @JvmStatic
    val placesConfig: PlacesConfig @Synchronized get() = placesLoader.load()

    @JvmStatic @Synchronized
    fun getAlertsConfig(): AlertsConfig = alertsConfig.load()

    @JvmStatic @Synchronized
    fun getRegionsConfig(): RegionsConfig = regionsConfig.load()
}
