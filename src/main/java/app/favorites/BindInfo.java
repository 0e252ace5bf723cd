/*
 * Carries the context that favorites are loaded against: the database, the current app and content
 * versions, and the versions recorded as saved. Both saved versions start at -1, so
 * isVersionChanged reports true until they are set to match. FavoriteFolder.fromJson sets
 * needsSave when that check is true. Equality and hashing use only the database and the two
 * current versions, not needsSave or the saved versions.
 */
package app.favorites;

import com.android.tools.r8.GeneratedOutlineSupport;
import transit.impl.vegas.Database;

import kotlin.jvm.internal.Intrinsics;

public final class BindInfo {
    public final Database database;
    public final int appVersion;
    public final int contentVersion;

    public boolean needsSave;
    public int savedAppVersion;
    public int savedContentVersion;

    public BindInfo(Database database, int appVersion, int contentVersion) {
        Intrinsics.checkNotNullParameter(database, "database");
        this.database = database;
        this.appVersion = appVersion;
        this.contentVersion = contentVersion;
        // The -1 start values mean that with current versions 130 and 7, isVersionChanged stays
        // true until savedAppVersion is 130 and savedContentVersion is 7.
        this.savedAppVersion = -1;
        this.savedContentVersion = -1;
    }

    /**
     * Returns true when either saved version differs from its current counterpart.
     */
    public final boolean isVersionChanged() {
        return savedAppVersion != appVersion ||
                savedContentVersion != contentVersion;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BindInfo) {
                BindInfo bindInfo = (BindInfo) other;
                if (Intrinsics.areEqual(database, bindInfo.database) &&
                        appVersion == bindInfo.appVersion &&
                        contentVersion == bindInfo.contentVersion) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Database database = this.database;
        return ((((database != null ? database.hashCode() : 0) * 31) +
                appVersion) * 31) +
                contentVersion;
    }

    /**
     * Prints only the database and the two current versions; needsSave and the saved versions are
     * left out.
     */
    public String toString() {
        StringBuilder builder = GeneratedOutlineSupport.E("BindInfo(database=");
        builder.append(this.database);
        builder.append(", currentAppVersion=");
        builder.append(this.appVersion);
        builder.append(", currentContentVersion=");
        return GeneratedOutlineSupport.w(builder, this.contentVersion, ")");
    }
}
