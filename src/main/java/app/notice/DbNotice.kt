/*
 * Lists the database and app update notices, each mapped to a message string resource and a fixed
 * text key.
 */
package app.notice

import androidx.annotation.StringRes
import hu.torsalor.menetrend.debrecen.R

sealed class DbNotice {
    object DbUpdatedRestartNeeded : DbNotice()
    object AppUpdateNeeded : DbNotice()
    object DatabaseExpired : DbNotice()
    object TimetablesOutdated : DbNotice()
    object AppUpdateAvailable : DbNotice()

    @StringRes
    fun messageResId() = when (this) {
        DbUpdatedRestartNeeded -> R.string.touch_to_reload_database
        AppUpdateNeeded -> R.string.app_update_needed_for_db_updates
        DatabaseExpired -> R.string.database_outdated
        TimetablesOutdated -> R.string.favorites_warning_outdated
        AppUpdateAvailable -> R.string.app_update_available
    }

    /**
     * Both mappings are exhaustive when expressions, so a new notice object does not compile until
     * it has a message and a key.
     */
    fun key() = when (this) {
        DbUpdatedRestartNeeded -> "db_updated_restart_needed"
        AppUpdateNeeded -> "app_update_needed"
        DatabaseExpired -> "database_expired"
        TimetablesOutdated -> "timetables_outdated"
        AppUpdateAvailable -> "app_update_available"
    }
}
