/*
 * Two nullable version numbers that the updates response reports for the app itself.
 */
package hu.torsalor.menetrend.api.entities;

public class AppInfo {
    public Integer latestAppVersion;
    public Integer requiredAppVersionForUpdates;
}
