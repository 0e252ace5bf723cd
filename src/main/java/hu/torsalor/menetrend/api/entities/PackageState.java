/*
 * Stored snapshot of one package: its path, enabled flag, installed version, and last query and
 * update times as long values.
 */
package hu.torsalor.menetrend.api.entities;

public class PackageState {

    public static class PackageVersion {
        public int contentVersion;
        public int size;
    }

    public String path;
    public boolean enabled;
    public PackageVersion installedVersion;
    public long lastQuery, lastUpdate;
}
