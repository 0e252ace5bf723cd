/*
 * Stores favorites as one JSON file per folder under a favorites directory in the app's files,
 * with id 0 as the root saved as root.json, and caches loaded folders in favoriteFolders by id.
 * loadOrCreateFolder serves a folder from the cache or parses its file, binding it to the app
 * database and content version and saving it back when the binding asks for that. A missing file,
 * or one that fails with an IO or JSON error, yields a new empty folder. loadOrCreateFolder and
 * saveFolder keep the favorites_count preference in step with the root folder's size.
 * importFavorites and exportFavorites move the whole directory as a flat zip tagged with a
 * .signature entry.
 */
package app.favorites

import android.widget.Toast
import app.favorite.stop.FavoriteFolder
import app.log.Logger
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object FavoritesManager {

    @JvmField val favoritesDir: File
    /**
     * Cache of folders already loaded, keyed by folder id. Import clears it so the next load
     * rereads the replaced files.
     */
    @JvmField val favoriteFolders = mutableMapOf<Long, FavoriteFolder>()

    /**
     * Monitor shared by loadOrCreateFolder, saveFolder, importFavorites and exportFavorites. As a
     * JvmField, Java callers can synchronize on it too.
     */
    @JvmField val lock = Any()

    init {
        val app = App.getInstance()
        favoritesDir = File(app.filesDir, "favorites")

        // mkdirs returns false for an existing folder, so existence is checked as well. A throw
        // here fails the object's initialization, and no member can then be used.
        val created = favoritesDir.mkdirs()
        val exists = favoritesDir.exists()
        if (!created && !exists) {
            throw RuntimeException("Unable to create folder for favorites")
        }
    }

    /**
     * Example: id 0 gives "root.json", id 42 gives "42.json", and id 42 with a null extension
     * gives "42".
     */
    fun folderFileName(
        id: Long,
        extension: String? = ".json"
    ) = buildString {
        append(if (id == 0L) "root" else id.toString())
        if (extension != null) append(extension)
    }


    /**
     * This looks only at the cache, never at disk. It returns true when nothing is loaded, when
     * the root (id 0) is not loaded, or when the loaded root is empty.
     */
    fun isFavoritesEmpty(): Boolean {
        if (favoriteFolders.isEmpty()) {
            return true
        }
        return favoriteFolders[0L]?.isEmpty() ?: true
    }

    /**
     * name is used only when a new folder is created. A cached or parsed folder keeps its own
     * name.
     */
    fun loadOrCreateFolder(id: Long, name: String): FavoriteFolder = synchronized(lock) {
        // synchronized is inline, so this return leaves the function and releases the lock.
        favoriteFolders[id]?.let { return it }
        val file = File(favoritesDir, folderFileName(id))
        var load: FavoriteFolder? = null
        var loadFailed = false
        if (file.exists()) {
            try {
                val json = JSONObject(file.readText())
                // The same 8893 is stamped on folders created below.
                val bindInfo = run {
                    val app = App.getInstance()
                    BindInfo(
                        app.database,
                        8893,
                        ContentManager.getInstance().contentVersion
                    )
                }
                load = FavoriteFolder.fromJson(json, bindInfo)
                // saveFolder takes the same lock again, which is allowed because JVM monitors are
                // reentrant. If that save throws, load is already set, so the parsed folder is
                // kept but loadFailed still shows the toast.
                if (bindInfo.needsSave) {
                    saveFolder(load)
                }
            } catch (e: IOException) {
                Logger.error(e, "Failed to load favorite folder with id = $id")
                loadFailed = true
            } catch (e: JSONException) {
                Logger.error(e, "Failed to load favorite folder with id = $id")
                loadFailed = true
            }
        }
        // Reached when no file exists or parsing failed. The new empty folder overwrites any
        // unreadable file of the same name.
        if (load == null) {
            // create new
            var created: FavoriteFolder? = null
            try {
                created = FavoriteFolder(
                    id,
                    name,
                    ContentManager.getInstance().contentVersion,
                    8893,
                    mutableListOf()
                )
                load = created
                val f = File(favoritesDir, folderFileName(load.id))
                // If this write throws, nothing is cached and the exception leaves the method. The
                // finally block still records the root's size, because created is already set.
                f.writeText(load.toJson().toString(4))
            } finally {
                if (created != null && created.isRoot()) {
                    App.getInstance().defaultPrefs.putInt(
                        "favorites_count",
                        created.size()
                    )
                }
            }
        }
        if (loadFailed) {
            // The toast is posted on the main dispatcher because this method may run on any
            // thread.
            GlobalScope.launch(Dispatchers.Main) {
                val app = App.getInstance()
                Toast.makeText(app, R.string.could_not_load_favorites, Toast.LENGTH_LONG).show()
            }
        }
        // load is non-null here, being either parsed or created. A missing preference reads as -1,
        // which never equals a size, so it is always written. For example, an empty root against
        // -1 stores 0.
        if (load!!.isRoot()
            && load.size() != App.getInstance().defaultPrefs.getInt("favorites_count", -1)
        ) {
            App.getInstance().defaultPrefs.putInt("favorites_count", load.size())
        }
        favoriteFolders[id] = load
        return load
    }

    @Throws(IOException::class, JSONException::class)
    fun saveFolder(folder: FavoriteFolder) = synchronized(lock) {
        val file = File(favoritesDir, folderFileName(folder.id))
        try {
            file.writeText(folder.toJson().toString(4))
        } finally {
            if (folder.isRoot()) {
                App.getInstance().defaultPrefs.putInt("favorites_count", folder.size())
            }
        }
    }

    /**
     * Returns 0 on success, or a string resource id describing the failure.
     */
    fun importFavorites(inputStream: InputStream): Int = synchronized(lock) {
        val app = App.getInstance()
        val importDir = File(app.filesDir, "favorites-new")
        importDir.mkdirs()

        val zipInputStream = try {
            ZipInputStream(inputStream)
        } catch (e: IOException) {
            return R.string.favorites_import_bad_file
        }

        try {
            zipInputStream.use { zipStream ->
                var completeImport = false
                var foundJsonFolder = false
                var foundXmlFolder = false
                while (true) {
                    val entry = zipStream.nextEntry ?: break
                    when (entry.name) {
                        "root.json" -> foundJsonFolder = true
                        "root.xml" -> foundXmlFolder = true
                        ".signature" -> {
                            // The expected signature is the package name up to its first dot as
                            // UTF-8. For a package "a.b.c" that is the single byte "a".
                            val expectedSignature = App.getInstance().packageName.split(".")
                                .first()
                                .toByteArray(Charsets.UTF_8)
                            val signature = ByteArray(expectedSignature.size)
                            val entryLength = zipStream.read(signature)
                            // The entry matches only if the first read fills exactly the expected
                            // length, and a further one-byte read hits the end of the entry. For
                            // example, with "a" expected, an entry "ab" fails because the second
                            // read returns 1.
                            if (entryLength == expectedSignature.size && zipStream.read(
                                    signature,
                                    0,
                                    1
                                ) == -1 &&
                                signature.contentEquals(expectedSignature)
                            ) {
                                completeImport = true
                            }
                        }
                    }
                    // Every flat, non-hidden entry is staged, root.json included. The .signature
                    // entry starts with a dot and is never copied.
                    val fileName = entry.name
                    // skip hidden entries and anything that could escape the import folder
                    if (!fileName.startsWith(".")
                        && !fileName.contains("/")
                        && !fileName.contains("\\")
                    ) {
                        FileOutputStream(File(importDir, fileName)).use { outputStream ->
                            zipStream.copyTo(outputStream)
                        }
                    }
                    zipStream.closeEntry()
                }
                // An archive is accepted only with a valid signature and a root.json. A signed
                // archive holding root.xml instead gets the old-version message, and in every
                // rejected case the staging folder is removed.
                if (!completeImport || !foundJsonFolder) {
                    importDir.deleteRecursively()
                    return if (completeImport && foundXmlFolder) R.string.favorites_import_old_version
                    else R.string.favorites_import_bad_file
                }
                // The current favorites are deleted before the staged folder is renamed into their
                // place.
                favoritesDir.deleteRecursively()
                importDir.renameTo(favoritesDir)

                // invalidate cache
                synchronized(lock) {
                    // The lock is already held by the outer synchronized block, so this nested one
                    // re-enters it.
                    favoriteFolders.clear()
                }
            }
        } catch (e: IOException) {
            return R.string.favorites_import_bad_file
        }
        // -1 makes the next root load rewrite the count, because a folder size never equals -1.
        App.getInstance().defaultPrefs.putInt("favorites_count", -1)
        0
    }

    /**
     * Returns 0 on success, or internal_error. Each file in the favorites folder becomes a
     * top-level entry, followed by the .signature entry last.
     */
    fun exportFavorites(outputStream: OutputStream): Int = synchronized(lock) {
        val zipOutputStream = try {
            ZipOutputStream(BufferedOutputStream(outputStream))
        } catch (e: IOException) {
            return R.string.internal_error
        }
        return try {
            // use closes the zip, which finishes the archive and also closes the caller's stream.
            zipOutputStream.use { zipStream ->
                favoritesDir.listFiles().orEmpty().forEach { file ->
                    FileInputStream(file).use { inputStream ->
                        zipStream.putNextEntry(ZipEntry(file.name))
                        inputStream.copyTo(zipStream)
                        zipStream.closeEntry()
                    }
                }
                // This is the same value importFavorites checks, so an exported archive passes its
                // own import check.
                val signature = App.getInstance().packageName.split(".")
                    .first()
                    .toByteArray(Charsets.UTF_8)
                zipStream.putNextEntry(ZipEntry(".signature"))
                zipStream.write(signature)
                zipStream.closeEntry()
            }
            0
        } catch (e: IOException) {
            R.string.internal_error
        }
    }
}
