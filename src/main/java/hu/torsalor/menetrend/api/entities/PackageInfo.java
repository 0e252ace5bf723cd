/*
 * Mutable per-package record that combines installed and latest file versions, query and update
 * dates, and the download options offered for an update. An update counts as available whenever
 * latest_version is set, with no comparison to installed_version. availableUpdates starts as an
 * empty list rather than null, and the dirty and enabled flags start false.
 */
package hu.torsalor.menetrend.api.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PackageInfo {

    public String relative_path;
    public int name;
    public int description;
    public Date last_query;
    public Date last_update;
    public FileInfo installed_version;
    public FileInfo latest_version;

    public PackageUpdateInfo selectedUpdate;
    public List<PackageUpdateInfo> availableUpdates = new ArrayList<>();

    private boolean dirty, enabled;

    public PackageInfo(String relative_path, int name, int description) {
        this.relative_path = relative_path;
        this.name = name;
        this.description = description;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUpdateAvailable() {
        return latest_version != null;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
