/*
 * Keeps a local repository of three content files (the transit database at index 0, a map and a
 * map render style), records their state, and fetches and installs new versions from an update
 * server. The singleton's constructor picks the storage root, removes leftovers from interrupted
 * downloads, and restores package state from packages.json and the last saved server response in
 * updates.json. downloadUpdateIndex posts device and package versions to the server and stores the
 * offered downloads. downloadUpdates then picks one download per package, fetches and decodes it,
 * and marks the package dirty so that ensureMainDatabaseLoaded reloads the native database.
 * updaterLock serializes index fetches and downloads, and loaderLock serializes database loads.
 */
package hu.torsalor.menetrend.helpers.transit;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import app.planner.api.GlobalConfig;

import app.text.format.RealtimeProviderFactory;
import app.api2.GsonProvider;
import app.config.ConfigManager;

import app.download.FileDownloader;
import app.location.progress.ProgressReporter;
import app.favorites.FavoritesManager;
import app.billing2.BillingManager;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.api.entities.AppInfo;
import hu.torsalor.menetrend.api.entities.FileInfo;
import hu.torsalor.menetrend.api.entities.PackageInfo;
import hu.torsalor.menetrend.api.entities.PackageState;
import hu.torsalor.menetrend.api.entities.PackageUpdateInfo;
import hu.torsalor.menetrend.api.entities.RepositoryState;
import hu.torsalor.menetrend.api.entities.TransitFileInfo;
import hu.torsalor.menetrend.api.requests.UpdatesRequest;
import hu.torsalor.menetrend.api.responses.UpdatesResponse;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils;
import hu.torsalor.menetrend.updates.UpdateService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import shared.io.files.FileUtils;

import transit.impl.vegas.Database;
import transit.impl.vegas.Native;
import transit.impl.vegas.model.NativeDatabaseInfo;

import org.tukaani.xz.XZInputStream;

import retrofit2.Response;

import app.impl.vegas.DatabaseInfoReader;

import common.ConfigApiKt;

public class ContentManager
{
    /**
     * Each path is relative to the repository root and also serves as the package key:
     * getPackageByPath matches on it and constructRequest sends it to the server. MAIN_DB_PATH is
     * also the one path whose update info must be a TransitFileInfo.
     */
    public static final String MAIN_DB_PATH = "databases/main.db";
    public static final String MAP_PATH = "maps/main.map";
    public static final String MAP_STYLE_PATH = "maps/render.xml";

    /**
     * The holder class is initialized on first access, so the constructor, which touches
     * preferences and files, runs on the first call, and JVM class initialization makes it run
     * only once.
     */
    public static ContentManager getInstance()
    {
        return ContentManager.SingletonHolder.instance;
    }

    public static class SingletonHolder
    {
        public static ContentManager instance = new ContentManager();

        private SingletonHolder() {}
    }

    /**
     * The order matters: metadataPath must be set before loadRepositoryState reads packages.json,
     * the location preference must exist before initRepositoryStructure reads it, and
     * initRepositoryStructure sets the repositoryPath that loadRepositoryState uses for its size
     * checks.
     */
    private ContentManager()
    {
        this.packages = new ArrayList<>();
        this.latest_app_version = 0;
        this.required_app_version_for_updates = 0;
        this.loaderLock = new Object();
        this.updaterLock = new Object();

        this.metadataPath = App.getInstance().getFilesDir();
        if(this.metadataPath == null)
            throw new RuntimeException("context.getFilesDir() should never be null");
        FileUtils.createDirectories(metadataPath);

        // The default is written only when the key is absent, so a location the user chose earlier
        // survives restarts.
        if(!App.getInstance().defaultPrefs.prefs.contains("database_location"))
            App.getInstance().defaultPrefs.putString("database_location", "internal");

        this.initRepositoryStructure();
        this.loadRepositoryState();
    }

    /**
     * Describes the device and every package: its path, its installed content version (0 when
     * nothing is installed) and its enabled flag. It throws when no device_id is stored, so the
     * request is never sent without one.
     */
    private UpdatesRequest constructRequest()
    {
        UpdatesRequest ret = new UpdatesRequest();
        ret.appId = App.getInstance().getEdition();
        ret.appVersion = 8893;
        ret.appEdition = BillingManager.INSTANCE.getLicenseType();
        ret.osName = "android";
        ret.osVersion = Build.VERSION.SDK_INT;
        ret.deviceManufacturer = Build.MANUFACTURER;
        ret.deviceModel = Build.MODEL;
        ret.deviceCodename = Build.DEVICE;
        ret.deviceId = App.getInstance().devicePrefs.getString("device_id", null);
        ret.deviceToken = App.getInstance().devicePrefs.getString("device_token", null);
        // A token type is sent only together with a token, and it falls back to "fcm" when a token
        // exists but no type was stored.
        ret.deviceTokenType = ret.deviceToken != null ? App.getInstance().devicePrefs.getString("device_token_type", "fcm") : null;
        ret.userId = App.getInstance().userPrefs.getString("user_id", null);
        if(ret.deviceId == null)
            throw new RuntimeException("device_id should not be null");

        for(PackageInfo pkg : this.packages)
        {
            UpdatesRequest.UpdatePackage pkg2 = new UpdatesRequest.UpdatePackage();
            pkg2.path = pkg.relative_path;
            pkg2.version = pkg.installed_version != null ? pkg.installed_version.content_version : 0;
            pkg2.enabled = pkg.isEnabled();
            ret.packages.add(pkg2);
        }

        return ret;
    }

    /**
     * The root is the internal files dir when the preference is "internal". Any other value uses
     * the external files dir, but only while external storage is mounted. Otherwise repositoryPath
     * stays null, the method returns before touching any files, and isRepositoryAccessible reports
     * false.
     */
    private void initRepositoryStructure()
    {
        File newRepositoryPath;
        if(App.getInstance().defaultPrefs.getString("database_location", "internal").equals("internal"))
        {
            newRepositoryPath = new File(App.getInstance().getFilesDir(), "");
            this.repositoryPath = newRepositoryPath;
        }
        else if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            newRepositoryPath = App.getInstance().getExternalFilesDir(null);
            this.repositoryPath = newRepositoryPath;
        }
        else
        {
            this.repositoryPath = null;
        }

        if(this.repositoryPath == null)
            return;

        FileUtils.createDirectories(this.repositoryPath);
        FileUtils.createDirectories(new File(this.repositoryPath, "databases/"));
        FileUtils.createDirectories(new File(this.repositoryPath, "maps/"));

        // Every file in databases/ except main.db is deleted, and every file in maps/ except
        // main.map and render.xml, so partial "<path>.next" and "<path>.temp" files left by an
        // interrupted downloadUpdate are cleared at startup; for example, "main.db.next" is
        // removed.
        new File(this.repositoryPath, "databases/updates.xml").delete();

        File[] files1 = new File(this.repositoryPath, "databases/").listFiles();
        if(files1 != null)
        {
            for(File file : files1)
            {
                if(!file.getName().equals("main.db"))
                    file.delete();
            }
        }

        File[] files2 = new File(this.repositoryPath, "maps/").listFiles();
        if(files2 != null)
        {
            for(File file : files2)
            {
                if(!file.getName().equals("main.map") && !file.getName().equals("render.xml"))
                    file.delete();
            }
        }

        this.lockRepository();
    }

    /**
     * Returns false while no main database is installed. It returns true when the device token has
     * not reached the server, or when the last successful check was recorded under a different
     * value than the 8893 sent as appVersion. Otherwise it is time based: with FCM support the
     * check is due after 5 days, without it after 1 day. Example: a last check on day 0 and now
     * day 4 with FCM gives lastCheck < now - 5 days, which is false, so no check runs.
     */
    private boolean needsToRunUpdateCheck()
    {
        PackageInfo pkg = this.getMainDatabase();
        if(pkg.installed_version == null)
            return false; // don't check for updates when no main.db is present

        if(!App.getInstance().devicePrefs.getBoolean("device_token_sent", false))
            return true; // device token has not been sent to the update server yet

        if(this.getLastCheckVersion() != 8893L)
            return true; // last successful check was made with another app version

        // The products are int arithmetic: 5*24*60*60*1000 = 432,000,000, which still fits in an
        // int before it is widened to long.
        final long delta = CompatibilityUtils.isFCMSupportedByPlatform() ? (5*24*60*60*1000) : (24*60*60*1000);

        return this.getLastCheckTime() < System.currentTimeMillis() - delta;
    }

    /**
     * Downloads pkg.selectedUpdate into "<path>.next", decodes it by transfer mode into
     * "<path>.temp" when compressed, and renames the result over the target file. Only after a
     * successful transfer does the bookkeeping below run: latest_version becomes the installed
     * version, the pending update data is cleared, the package is marked dirty, packages.json is
     * saved and the sync time is recorded. Any exception leaves the package state as it was.
     */
    private void downloadUpdate(PackageInfo pkg, FileDownloader.ProgressListener progressListener) throws IOException
    {
        if(this.repositoryPath == null)
            throw new RuntimeException("downloadUpdate: repositoryPath cannot be null");

        FileUtils.createDirectories(new File(this.repositoryPath, "databases/"));
        FileUtils.createDirectories(new File(this.repositoryPath, "maps/"));

        if(pkg == null)
            throw new RuntimeException("downloadUpdate: pkg cannot be null");

        File targetFile = new File(this.repositoryPath, pkg.relative_path);
        File downloadFile = new File(this.repositoryPath, pkg.relative_path + ".next");
        File decompressFile = new File(this.repositoryPath, pkg.relative_path + ".temp");
        try
        {
            if(downloadFile.exists() && !downloadFile.delete())
                throw new IOException("Cannot delete .next file");
            if(pkg.selectedUpdate == null)
                throw new RuntimeException("downloadUpdate: pkg.selectedUpdate cannot be null");

            FileDownloader.download(new URL(pkg.selectedUpdate.url), downloadFile, progressListener);
            // The listener gets -1 once the network transfer has finished and before decoding
            // begins.
            progressListener.onProgress(-1);

            switch(pkg.selectedUpdate.transfer_mode)
            {
                case 0: // raw data
                    // A raw transfer moves the .next file itself, so the delete in the finally
                    // block then finds nothing and simply returns false.
                    if(!downloadFile.renameTo(targetFile))
                        throw new IOException("Cannot rename .next to main (raw transfer)");
                    break;
                case 1: // gzip
                {
                    GZIPInputStream readerStream = new GZIPInputStream(new FileInputStream(downloadFile));
                    OutputStream writerStream = new FileOutputStream(decompressFile);

                    // The decompressed stream is copied in 64 KiB chunks until read returns -1 at
                    // end of stream.
                    byte[] buffer = new byte[64*1024];
                    int read;
                    while((read = readerStream.read(buffer)) != -1)
                    {
                        writerStream.write(buffer, 0, read);
                    }

                    writerStream.flush();
                    writerStream.close();
                    readerStream.close();

                    // The decoded .temp file replaces the target first; the compressed .next file
                    // is removed only after that.
                    if(!decompressFile.renameTo(targetFile))
                        throw new IOException("Cannot rename .temp to main (gzip transfer)");
                    if(!downloadFile.delete())
                        throw new IOException("Cannot delete .next file (gzip transfer)");
                    break;
                }
                // Through downloadUpdates, selectBestUpdatesForPackages runs first and keeps only
                // modes 0, 1 and 4, so this branch, mode 3 and the default are not reached on that
                // path.
                case 2: // zip
                    String message = "ZIP compression is not supported yet";
                    throw new IOException(message);
                case 3: // bsdiff
                    String message2 = "Support for BSDIFF transfer mode has been removed";
                    throw new IOException(message2);
                case 4: // xz
                {
                    XZInputStream readerStream = new XZInputStream(new FileInputStream(downloadFile));
                    OutputStream writerStream = new FileOutputStream(decompressFile);

                    byte[] buffer = new byte[64*1024];
                    int read;
                    while((read = readerStream.read(buffer)) != -1)
                    {
                        writerStream.write(buffer, 0, read);
                    }

                    writerStream.flush();
                    writerStream.close();
                    readerStream.close();

                    if(!decompressFile.renameTo(targetFile))
                        throw new IOException("Cannot rename .temp to main (xz transfer)");
                    if(!downloadFile.delete())
                        throw new IOException("Cannot delete .next file (xz transfer)");
                    break;
                }
                default:
                    break;
            }
        }
        finally
        {
            // Runs on both success and failure, so a failed transfer leaves no .next or .temp file
            // behind. Deleting a file that does not exist just returns false.
            downloadFile.delete();
            decompressFile.delete();
        }

        pkg.last_update = new Date();
        pkg.installed_version = pkg.latest_version;
        pkg.latest_version = null;
        pkg.selectedUpdate = null;
        pkg.availableUpdates.clear();
        // The dirty flag makes the next ensureMainDatabaseLoaded call reload the database instead
        // of taking its fast path.
        pkg.setDirty(true);
        this.saveRepositoryState();
        App.getInstance().defaultPrefs.putLong("repository_last_sync", System.currentTimeMillis());
    }

    /**
     * Copies saved state onto the built-in packages, matched by path; entries for unknown paths
     * are ignored. A stored timestamp of 0 is restored as null, and installed_version is set only
     * when a version was recorded. Clearing the dirty flag marks the restored state as not needing
     * a reload.
     */
    private void applyRepositoryStateToPackages(RepositoryState state)
    {
        for(int i = 0; i < state.packages.size(); i++)
        {
            PackageState pkgState = state.packages.get(i);
            PackageInfo pkg = this.getPackageByPath(pkgState.path);

            if(pkg == null)
                continue;

            if(pkgState.installedVersion != null)
                pkg.installed_version = new FileInfo(pkgState.installedVersion.contentVersion, pkgState.installedVersion.size);
            pkg.setEnabled(pkgState.enabled);
            pkg.last_query = pkgState.lastQuery > 0 ? new Date(pkgState.lastQuery) : null;
            pkg.last_update = pkgState.lastUpdate > 0 ? new Date(pkgState.lastUpdate) : null;
            pkg.setDirty(false);
        }
    }

    /**
     * For each server entry whose path matches a package, a null info clears any pending update.
     * Otherwise the offered version and download list are stored and the previous selection is
     * dropped. Entries processed before a validation failure keep their new values.
     */
    private void applyUpdatesResponseToPackages(UpdatesResponse response, boolean updateLastQuery)
    {
        for(int i = 0; i < response.updates.size(); i++)
        {
            UpdatesResponse.Update update = response.updates.get(i);
            PackageInfo pkg = this.getPackageByPath(update.path);

            if(pkg == null)
                continue;
            if(updateLastQuery)
                pkg.last_query = new Date();
            if(update.info == null)
            {
                pkg.latest_version = null;
                pkg.selectedUpdate = null;
                pkg.availableUpdates.clear();
                continue;
            }

            pkg.latest_version = update.info;
            pkg.availableUpdates = update.downloads;
            pkg.selectedUpdate = null;

            // Only main.db may carry a TransitFileInfo. Example: "maps/main.map" with a
            // TransitFileInfo gives false == true, which is false, so it throws; main.db with a
            // plain FileInfo gives true == false, which throws as well.
            boolean mainDbFileInfoOK = update.path.equals(ContentManager.MAIN_DB_PATH) == (update.info instanceof TransitFileInfo);
            if(!mainDbFileInfoOK)
                throw new RuntimeException(("Invalid FileInfo for package: " + update.path) + ", class: " + update.info.getClass().getSimpleName());
        }

        // in case we have new informations, update our app info
        if(response.appInfo != null)
        {
            // Missing fields become 0, so isAppUpdateAvailable and isAppUpdateNeededForDbUpdates
            // both report false for them.
            this.latest_app_version = response.appInfo.latestAppVersion != null ? response.appInfo.latestAppVersion : 0;
            this.required_app_version_for_updates = response.appInfo.requiredAppVersionForUpdates != null ? response.appInfo.requiredAppVersionForUpdates : 0;
        }
    }

    /**
     * execute() is a blocking Retrofit call, so on Android this must run off the main thread. A
     * non-200 status, an empty body or a processing error becomes an IOException. The raw response
     * is written to updates.json so that loadRepositoryState can reapply it at the next start. The
     * updated last_query values are kept in memory only, because packages.json is not saved here.
     */
    public void downloadUpdateIndex() throws IOException
    {
        synchronized(updaterLock)
        {
            UpdatesRequest request = this.constructRequest();
            Response<UpdatesResponse> response = ConfigApiKt.getApiService().postUpdates(request).execute();
            if(response.code() != 200)
                throw new IOException("The update server responded with HTTP status " + response.code());

            UpdatesResponse responseData = response.body();
            if(responseData == null)
                throw new IOException("Received empty update response");

            try
            {
                this.applyUpdatesResponseToPackages(responseData, true);
            }
            catch(Exception e)
            {
                throw new IOException("Unable to process update response", e);
            }

            // The flag is set only when this request actually carried a token, so
            // needsToRunUpdateCheck keeps forcing checks until one has been sent.
            if(request.deviceToken != null && !App.getInstance().devicePrefs.getBoolean("device_token_sent", false))
            {
                App.getInstance().devicePrefs.putBoolean("device_token_sent", true);
            }

            FileUtils.writeText(new File(this.metadataPath, "updates.json"), GsonProvider.getGson().toJson(responseData));
        }
    }

    /**
     * Only the given packages are downloaded, but the selection is recomputed for all of them
     * first. The first pass adds the download sizes of enabled packages that have a selected
     * update into totalSteps. The second pass then moves the previous package's size into
     * doneSteps before each download. Example: sizes 100 and 40 give totalSteps 140, and before
     * the second download doneSteps gains 100 and currentStep becomes 40.
     */
    public void downloadUpdates(List<PackageInfo> packages, FileDownloader.ProgressListener progressListener) throws IOException
    {
        ProgressReporter progressReporter = new ProgressReporter(progressListener);

        synchronized(this.updaterLock)
        {
            // Any selectedUpdate set earlier is replaced here, chosen from each package's
            // availableUpdates.
            this.selectBestUpdatesForPackages();

            for(PackageInfo pkg : packages)
            {
                if(!pkg.isEnabled() || pkg.selectedUpdate == null)
                    continue;
                long maxSize = pkg.selectedUpdate.download_size;
                progressReporter.totalSteps += maxSize;
            }

            for(PackageInfo pkg : packages)
            {
                if(!pkg.isEnabled() || pkg.selectedUpdate == null)
                    continue;
                long maxSize = pkg.selectedUpdate.download_size;
                progressReporter.doneSteps += progressReporter.currentStep;
                progressReporter.currentStep = maxSize;

                // An IOException stops the loop. Packages already finished keep their new state,
                // because downloadUpdate saved it before returning.
                this.downloadUpdate(pkg, progressReporter);
            }
        }
    }

    public void downloadUpdates(FileDownloader.ProgressListener progressListener) throws IOException
    {
        this.downloadUpdates(this.packages, progressListener);
    }

    /**
     * The fast path returns true without locking while the database is loaded and not dirty.
     * Otherwise, under loaderLock, it loads main.db through Native, where a handle of 0 means
     * failure. On success it clears the cached favorite folders, publishes the Database on App,
     * reconfigures the realtime provider and refreshes installed_version from the loaded file. It
     * returns false when the repository is inaccessible, the file is missing or the load fails.
     */
    public boolean ensureMainDatabaseLoaded()
    {
        // Index 0 is the main database because loadRepositoryState always adds it first.
        PackageInfo mainDb = this.packages.get(0);
        if(this.main_db_loaded && !mainDb.isDirty())
            return true;
        if(!this.isRepositoryAccessible())
            return false;

        synchronized(this.loaderLock)
        {
            File mainDbFile = this.getMainDatabaseFile();
            if(mainDbFile != null && mainDbFile.exists())
            {
                long databaseHandle = Native.INSTANCE.loadDatabaseImpl(mainDbFile.getAbsolutePath(), null, GlobalConfig.getDefaultFeedId());
                Database database = databaseHandle != 0L ? new Database(databaseHandle) : null;
                if(database != null)
                {
                    this.main_db_loaded = true;
                    // The folder list is cleared under FavoritesManager's own lock, so this
                    // clearing is serialized with any other code that synchronizes on that lock.
                    synchronized(FavoritesManager.lock)
                    {
                        FavoritesManager.favoriteFolders.clear();
                    }
                    mainDb.setDirty(false);
                    App.getInstance().database = database;
                    RealtimeProviderFactory.configure(ConfigManager.INSTANCE.getTransitApiConfig(), database);
                    System.gc();
                    // The installed version is taken from the database just loaded, replacing the
                    // record restored from packages.json.
                    this.getMainDatabase().installed_version = new TransitFileInfo(database.getDatabaseInfo());
                }
                else
                {
                    this.main_db_loaded = false;
                }
            }
            else
            {
                this.main_db_loaded = false;
            }

            return this.main_db_loaded;
        }
    }

    /**
     * Returns the loaded database's index count, or 0 when getMainDatabaseInfo(true) gives null.
     */
    public int getContentVersion()
    {
        NativeDatabaseInfo dbInfo = this.getMainDatabaseInfo(true);
        if(dbInfo != null)
            return dbInfo.getIndexCount();

        return 0;
    }

    public long getLastCheckTime()
    {
        return App.getInstance().defaultPrefs.getLong("repository_last_successful_check", 0);
    }

    public long getLastCheckVersion()
    {
        return App.getInstance().defaultPrefs.getInt("repository_last_successful_check_appversion", 0);
    }

    public long getLastSyncTime()
    {
        return App.getInstance().defaultPrefs.getLong("repository_last_sync", 0);
    }

    /**
     * With force set, info comes only from the in-memory database, and only when Native.loadState
     * equals 1. Without force it is read from the file on disk, which works before anything is
     * loaded and is what loadRepositoryState uses. Either way the result is null when nothing can
     * be read; read errors are printed, not thrown.
     */
    public NativeDatabaseInfo getMainDatabaseInfo(boolean force)
    {
        NativeDatabaseInfo info = null;
        if(force)
        {
            if(Native.loadState != 1)
                return null;

            Database db = App.getInstance().database;
            if(db != null)
                info = db.getDatabaseInfo();
        }
        else
        {
            String fileName = this.getMainDatabaseFile().getAbsolutePath();
            File path = new File(fileName);
            if(path.isFile() && path.canRead())
            {
                try
                {
                    info = DatabaseInfoReader.readDatabaseInfo(path);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * This is the stored preference, which can name external storage while repositoryPath is null
     * because that storage was not mounted.
     */
    public String getRepositoryLocation()
    {
        return App.getInstance().defaultPrefs.getString("database_location", "internal");
    }

    private PackageInfo getPackageByPath(String path)
    {
        for(int i = 0; i < this.packages.size(); i++)
        {
            PackageInfo pkg = this.packages.get(i);
            if(pkg.relative_path.equals(path))
                return pkg;
        }
        return null;
    }

    /**
     * Compares the stored latest_known_db_version with the loaded database's index count. Example:
     * stored 12 and loaded 10 gives true. It is always false while no database is loaded.
     */
    public boolean isKnownDbUpdateAvailable()
    {
        NativeDatabaseInfo info = this.getMainDatabaseInfo(true);
        if(info == null)
            return false;
        int latest_known_version = App.getInstance().defaultPrefs.getInt("latest_known_db_version", 0);
        return latest_known_version > info.getIndexCount();
    }

    public boolean isRepositoryAccessible()
    {
        return this.repositoryPath != null;
    }

    /**
     * Disabled packages are ignored even when the server offers a newer version for them.
     */
    public boolean isUpdatesAvailable()
    {
        for(PackageInfo item : this.packages)
            if(item.isEnabled() && item.isUpdateAvailable())
                return true;

        return false;
    }

    /**
     * 8893 is the same constant that constructRequest sends as appVersion.
     */
    public boolean isAppUpdateAvailable()
    {
        return this.latest_app_version > 8893;
    }

    public boolean isAppUpdateNeededForDbUpdates()
    {
        return this.required_app_version_for_updates > 8893;
    }

    /**
     * The three packages are rebuilt in a fixed order, with main.db first at index 0, before any
     * saved state is applied. Saved state can only update these entries, never add others.
     */
    private void loadRepositoryState()
    {
        this.packages.clear();

        // add the required packages anyway
        this.packages.add(new PackageInfo(
            ContentManager.MAIN_DB_PATH,
            R.string.content_main_db_name,
            R.string.content_main_db_desc
        ));

        this.packages.add(new PackageInfo(
                ContentManager.MAP_PATH,
                R.string.content_map_name,
            R.string.content_map_desc
        ));
        this.packages.add(new PackageInfo(
                ContentManager.MAP_STYLE_PATH,
                R.string.content_map_theme_name,
            R.string.content_map_theme_desc
        ));

        // attempt to load the previous state from packages.json and apply it on the list
        File stateFile = new File(this.metadataPath, "packages.json");
        try
        {
            String stateJson = FileUtils.readText(stateFile);
            RepositoryState state = GsonProvider.getGson().fromJson(stateJson, RepositoryState.class);
            this.applyRepositoryStateToPackages(state);
            // The main database is enabled even when the saved state had it disabled.
            this.packages.get(0).setEnabled(true);
        }
        catch(Exception e) // file doesn't exist or corrupted
        {
            // if there's an existing database, indicate that we downloaded it at some point
            if(this.repositoryPath != null)
            {
                File dbFile = new File(this.repositoryPath, ContentManager.MAIN_DB_PATH);
                if(dbFile.exists())
                {
                    // With no usable packages.json, the main.db record is rebuilt from the file's
                    // own header and the stored timestamps, then saved so the next start reads the
                    // file instead. Timestamps that were never stored come back as Date(0).
                    NativeDatabaseInfo info = this.getMainDatabaseInfo(false);
                    if(info != null)
                    {
                        long lastSync = this.getLastSyncTime();
                        long lastQuery = this.getLastCheckTime();
                        PackageInfo mainDb = this.packages.get(0);
                        mainDb.last_query = new Date(lastQuery);
                        mainDb.last_update = new Date(lastSync);
                        mainDb.installed_version = new TransitFileInfo(info);
                    }
                }
                // always enable the main database
                this.packages.get(0).setEnabled(true);
                // save changes
                this.saveRepositoryState();
            }
        }

        /*
         * installed versions are only trusted if their recorded size matches the file stored on disk
         */

        // check for size mismatch
        if(this.repositoryPath != null)
        {
            // A recorded version is dropped when its file is missing or its length differs.
            // Example: a recorded 5,000,000 bytes against a file of 4,999,000 bytes makes the
            // package look uninstalled.
            for(PackageInfo info : this.packages)
            {
                if(info.installed_version == null)
                    continue;
                File f = new File(this.repositoryPath, info.relative_path);
                if(!f.exists() || f.length() != info.installed_version.size)
                    info.installed_version = null;
            }
        }

        // manually decode updates.json and apply it on the packages list
        File updatesFile = new File(this.metadataPath, "updates.json");
        // Runs after the size check so that offered updates are restored even for packages that
        // were just reset. Passing false keeps the last_query values restored from packages.json.
        // A missing or unreadable file leaves no pending updates.
        try
        {
            String stateJson = FileUtils.readText(updatesFile);
            UpdatesResponse state = GsonProvider.getGson().fromJson(stateJson, UpdatesResponse.class);
            this.applyUpdatesResponseToPackages(state, false);
        }
        catch(Exception e) // file doesn't exist or corrupted
        {
        }
    }

    /**
     * Closes any previous handle and opens, truncating, ".lock" in the current root. The stream
     * stays open while this instance lives; failures are ignored.
     */
    private void lockRepository()
    {
        try
        {
            if(this.repositoryLock != null)
                this.repositoryLock.close();
            this.repositoryLock = new FileOutputStream(new File(this.repositoryPath, ".lock"));
        }
        catch(IOException e)
        {
        }
    }

    public boolean moveExistingRepository(String target)
    {
        return this.moveExistingRepository(target, true);
    }

    /**
     * Returns true at once when the target equals the stored location preference. It returns false
     * for external storage that is not mounted, or when any copy or delete step fails, in which
     * case repositoryPath is unchanged. Destination directories are wiped before copying, then the
     * source directories are removed. With changeConfig false only the in-memory path moves; the
     * next construction of this class picks the root from the unchanged preference. packages.json
     * and updates.json are not moved because they live in metadataPath.
     */
    public boolean moveExistingRepository(String target, boolean changeConfig)
    {
        if(target.equals(App.getInstance().defaultPrefs.getString("database_location", "internal")))
            return true; // source and destination root paths are the same, nothing to move
        if(!(target.equals("internal") || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())))
            return false;

        File targetRoot = target.equals("internal") ? App.getInstance().getFilesDir() : App.getInstance().getExternalFilesDir(null);
        try
        {
            // prepare destination directories
            FileUtils.deleteDirectory(new File(targetRoot, "databases/"));
            FileUtils.deleteDirectory(new File(targetRoot, "maps/"));

            // move databases
            FileUtils.copyDirectory(
                new File(this.repositoryPath, "databases/"),
                new File(targetRoot, "databases/")
            );
            FileUtils.copyDirectory(
                new File(this.repositoryPath,   "maps/"),
                new File(targetRoot,   "maps/")
            );

            // remove source directories
            FileUtils.deleteDirectory(new File(this.repositoryPath, "databases/"));
            FileUtils.deleteDirectory(new File(this.repositoryPath,   "maps/"));
        }
        catch(IOException e)
        {
            return false;
        }

        // set new repository location
        this.repositoryPath = targetRoot;
        if(changeConfig)
            App.getInstance().defaultPrefs.putString("database_location", target);
        this.lockRepository();
        return true;
    }

    /**
     * Forces the location preference back to internal, then rebuilds repositoryPath, the directory
     * layout and the package list as the constructor does; files at the previous location are not
     * copied.
     */
    public void resetRepository(String target)
    {
        App.getInstance().defaultPrefs.putString("database_location", "internal");
        this.initRepositoryStructure();
        this.loadRepositoryState();
    }

    /**
     * Each package loses its installed version and is disabled, so downloadUpdates and
     * isUpdatesAvailable skip it until it is enabled again; main.db is enabled again by the next
     * loadRepositoryState. It always returns true.
     */
    public boolean removePackages(List<PackageInfo> pkgs)
    {
        for(PackageInfo pkg : pkgs)
        {
            pkg.installed_version = null;
            pkg.setEnabled(false);
            new File(this.repositoryPath, pkg.relative_path).delete();
        }
        this.saveRepositoryState();
        return true;
    }

    /**
     * Starts UpdateService as a non-manual, check-only run. On newer Android versions
     * ContextCompat.startForegroundService requires the service to promote itself to the
     * foreground soon after it starts.
     */
    public void runBackgroundUpdateCheckIfNeeded()
    {
        if(!this.needsToRunUpdateCheck())
            return;

        Intent updateIntent = new Intent(App.getInstance(), UpdateService.class);
        updateIntent.putExtra("manual", false);
        updateIntent.putExtra("check_only", true);
        androidx.core.content.ContextCompat.startForegroundService(App.getInstance(), updateIntent);
    }

    /**
     * For each package, the last acceptable entry in list order wins, and null is left when none
     * qualifies. Entries with download_size at or above Integer.MAX_VALUE, or with modes other
     * than raw (0), gzip (1) or xz (4), are skipped. Example: a zip entry (mode 2), a raw entry of
     * 900 bytes and an xz entry of 300 bytes give the xz entry.
     */
    public void selectBestUpdatesForPackages()
    {
        for(PackageInfo pkg : this.packages)
        {
            PackageUpdateInfo bestUpdate = null;
            for(PackageUpdateInfo upd : pkg.availableUpdates)
            {
                if(upd.download_size >= Integer.MAX_VALUE)
                    continue;
                switch(upd.transfer_mode)
                {
                    case 0: // raw data
                    case 4: // xz
                    case 1: // gzip
                        break;
                    default:
                        continue;
                }
                bestUpdate = upd;
            }
            pkg.selectedUpdate = bestUpdate;
        }
    }

    /**
     * Mirrors applyRepositoryStateToPackages: a null timestamp is stored as 0, and a version is
     * written only when one is installed. Errors are printed and swallowed, so callers carry on
     * with only the in-memory state.
     */
    private void saveRepositoryState()
    {
        try
        {
            RepositoryState state = new RepositoryState();
            state.packages = new ArrayList<>();

            for(PackageInfo pkg : this.packages)
            {
                PackageState pkgState = new PackageState();
                pkgState.path = pkg.relative_path;
                pkgState.enabled = pkg.isEnabled();
                pkgState.lastQuery = pkg.last_query != null ? pkg.last_query.getTime() : 0;
                pkgState.lastUpdate = pkg.last_update != null ? pkg.last_update.getTime() : 0;
                if(pkg.installed_version != null)
                {
                    PackageState.PackageVersion version = new PackageState.PackageVersion();
                    version.contentVersion = pkg.installed_version.content_version;
                    version.size = pkg.installed_version.size;
                    pkgState.installedVersion = version;
                }
                state.packages.add(pkgState);
            }

            String stateJson = GsonProvider.getGson().toJson(state);
            FileUtils.writeText(new File(this.metadataPath, "packages.json"), stateJson);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Within this class, repository_last_sync is written only by downloadUpdate, so this turns
     * true after the first completed download.
     */
    public boolean shouldRepositoryExists()
    {
        return this.getLastSyncTime() > 0;
    }

    public PackageInfo getMainDatabase()
    {
        return this.packages.get(0);
    }

    /**
     * These paths are rebuilt from repositoryPath on every call, so they follow a
     * moveExistingRepository.
     */
    public File getMainDatabaseFile()
    {
        return new File(this.repositoryPath, ContentManager.MAIN_DB_PATH);
    }

    public File getMapDataFile()
    {
        return new File(this.repositoryPath, ContentManager.MAP_PATH);
    }

    public File getMapThemeFile()
    {
        return new File(this.repositoryPath, ContentManager.MAP_STYLE_PATH);
    }

    public PackageInfo getPackage(String path)
    {
        for(PackageInfo item : this.packages)
            if(item.relative_path.equals(path))
                return item;

        return null;
    }

    /**
     * Returns the internal list itself, so changes made by callers affect this manager directly.
     */
    public List<PackageInfo> getPackages()
    {
        return this.packages;
    }

    /**
     * Null only when external storage was chosen but not mounted during initRepositoryStructure.
     */
    private File repositoryPath;
    /**
     * Always the internal files dir, so packages.json and updates.json stay here whichever root
     * holds the content.
     */
    private File metadataPath;

    private FileOutputStream repositoryLock;

    /**
     * After loadRepositoryState this always holds main.db, main.map and render.xml in that order.
     */
    private List<PackageInfo> packages;

    /**
     * Both values stay 0 until a response with appInfo is applied, either from the network or from
     * updates.json at startup.
     */
    private int latest_app_version;
    private int required_app_version_for_updates;

    private boolean main_db_loaded;
    /**
     * loaderLock serializes native database loads; updaterLock keeps index fetches and downloads
     * from interleaving with one another.
     */
    private final Object loaderLock;
    private final Object updaterLock;
}
