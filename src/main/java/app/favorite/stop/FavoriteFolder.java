/*
 * Keeps one folder of favorites in memory and stores it as an indented JSON file in the favorites
 * directory, one file per folder id. Every read or change of the entry list takes the folder's own
 * lock. add, remove and restore each bump modificationCount and then call save, which takes the
 * FavoritesManager lock and, through toJson, the folder lock again. A memento copies the entry
 * list so that restore can later put it back and save. fromJson rebuilds a folder from its file
 * and skips entries that fail to parse, so one bad entry does not fail the whole folder.
 */
package app.favorite.stop;

import hu.torsalor.menetrend.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.log.Logger;
import io.sentry.Sentry;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import kotlin.text.Charsets;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.favorites.BindInfo;
import app.favorites.FavoriteLoadingException;
import app.favorites.FavoritesManager;
import app.favorites.SaveFolderErrorToast;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteFolder {
    /**
     * Names the folder's file through folderFileName; 0 marks the root folder.
     */
    public final long id;
    public final List<Favorite> favorites;
    public final int dbVersion;
    public final int appVersion;
    /**
     * Guards favorites and modificationCount. Java monitors are reentrant, so add and restore can
     * call save, which reaches toJson and takes this lock again, without blocking themselves.
     */
    public final Object lock;
    public String name;
    /**
     * Goes up by one per add, remove or restore call, however many entries the call changes.
     */
    public transient int modificationCount;

    /**
     * Holds a shallow copy of the folder's list when it is created: the same Favorite objects in a
     * separate ArrayList, so later changes to the folder don't alter it.
     */
    public static final class FavoriteFolderMemento {
        public final ArrayList<Favorite> favorites;

        public FavoriteFolderMemento(FavoriteFolder folder) {
            Intrinsics.checkNotNullParameter(folder, "folder");
            this.favorites = new ArrayList<>(folder.favorites);
        }
    }

    public FavoriteFolder(long id, String name, int dbVersion, int appVersion, List<Favorite> list) {
        Intrinsics.checkNotNullParameter(list, "entries");
        this.id = id;
        this.dbVersion = dbVersion;
        this.appVersion = appVersion;
        this.favorites = list;
        this.name = name;
        this.lock = new Object();
    }

    /**
     * Acts only on FolderFavorite. Under the manager lock it deletes the nested folder's file,
     * named by groupId, and drops that folder from the manager's map. Other kinds are left alone.
     */
    public final void deleteFolderFile(Favorite favorite) {
        if (favorite instanceof FolderFavorite) {
            long groupId = ((FolderFavorite) favorite).groupId;
            FavoritesManager favoritesManager = FavoritesManager.INSTANCE;
            Object folderLock = FavoritesManager.lock;
            synchronized (folderLock) {
                new File(FavoritesManager.favoritesDir, favoritesManager.folderFileName(groupId, ".json")).delete();
                FavoritesManager.favoriteFolders.remove(Long.valueOf(groupId));
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose properties id matches, or null if none does.
     */
    public final Favorite findById(long idValue) {
        Object lock = this.lock;
        synchronized (lock) {
            for (Favorite favorite : favorites) {
                if ((favorite.getProperties().id == idValue ? 1 : 0) != 0) {
                    return favorite;
                }
            }
            return null;
        }
    }

    /**
     * Refills the existing list object instead of replacing it, so anyone holding this list sees
     * the restored entries. It then counts one change and writes the file.
     */
    public final void restore(FavoriteFolderMemento memento) {
        Intrinsics.checkNotNullParameter(memento, "memento");
        Object lock = this.lock;
        synchronized (lock) {
            this.favorites.clear();
            this.favorites.addAll(memento.favorites);
            this.modificationCount++;
            save();
        }
    }

    /**
     * Overwrites this folder's file with toJson output while holding the manager lock. IOException
     * and JSONException are logged and lead to an error toast; other exceptions propagate without
     * one.
     */
    public final void save() {
        boolean saved = false;
        FavoritesManager favoritesManager = FavoritesManager.INSTANCE;
        Intrinsics.checkNotNullParameter(this, "folder");
        Object managerLock = FavoritesManager.lock;
        synchronized (managerLock) {
            try {
                File folderFile = new File(FavoritesManager.favoritesDir, favoritesManager.folderFileName(this.id, ".json"));
                try {
                    // An indent of 4 gives readable output. try-with-resources closes the writer
                    // before the finally block runs, so the file is flushed.
                    try (Writer writer = new OutputStreamWriter(new FileOutputStream(folderFile), Charsets.UTF_8)) { writer.write(this.toJson().toString(4)); }
                } finally {
                    // Because this is a finally block, the root folder updates the favorites_count
                    // preference even when the write failed. size() takes the folder lock.
                    if (isRoot()) {
                        App instance = App.getInstance();
                        Intrinsics.checkNotNullExpressionValue(instance, "App.getInstance()");
                        instance.defaultPrefs.putInt("favorites_count", size());
                    }
                }
                saved = true;
            } catch (IOException e) {
                Logger.error(e, "Failed to save favorite folder with id = " + this.id);
            } catch (JSONException e2) {
                Logger.error(e2, "Failed to save favorite folder with id = " + this.id);
            }
            // saved stays false only if one of the two catches ran. The toast coroutine is
            // launched on the main dispatcher and save does not wait for it.
            if (!saved) {
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SaveFolderErrorToast(null));
            }
        }
    }

    /**
     * Produces id, name, app_version, db_version and an "entries" array. Each entry holds its
     * "type" tag plus the fields from writeJson. Building it under the folder lock keeps the list
     * from changing mid-iteration.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json;
        Object lock = this.lock;
        synchronized (lock) {
            json = new JSONObject();
            json.put("id", this.id);
            json.put("name", this.name);
            json.put("app_version", this.appVersion);
            json.put("db_version", this.dbVersion);
            JSONArray entries = new JSONArray();
            for (Favorite it : this.favorites) {
                Favorite.FavoriteParser favoriteParser = Favorite.PARSER;
                Intrinsics.checkNotNullParameter(it, "favorite");
                JSONObject entryJson = new JSONObject();
                entryJson.put("type", it.getType());
                it.writeJson(entryJson);
                entries.put(entryJson);
            }
            json.put("entries", entries);
        }
        return json;
    }

    /**
     * Appends at the end, then saves the whole folder.
     */
    public final void add(Favorite favorite) {
        Intrinsics.checkNotNullParameter(favorite, "favorite");
        Object lock = this.lock;
        synchronized (lock) {
            this.favorites.add(favorite);
            this.modificationCount++;
            save();
        }
    }

    /**
     * Matches by identity (==), not equals, and removes every occurrence of each listed item. A
     * removed FolderFavorite also has its nested folder file and map entry deleted. For example,
     * removing [a, b] when a appears twice drops all three entries and saves once.
     */
    public final void remove(List<? extends Favorite> list) {
        Intrinsics.checkNotNullParameter(list, "items");
        Object lock = this.lock;
        synchronized (lock) {
            for (Favorite item : list) {
                ListIterator<Favorite> iterator = this.favorites.listIterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == item) {
                        deleteFolderFile(item);
                        iterator.remove();
                    }
                }
            }
            this.modificationCount++;
            save();
        }
    }

    /**
     * Returns a separate copy that callers can iterate without holding the lock.
     */
    public final List<Favorite> snapshot() {
        Object lock = this.lock;
        synchronized (lock) {
            return new ArrayList<>(this.favorites);
        }
    }

    public final int size() {
        Object lock = this.lock;
        synchronized (lock) {
            return this.favorites.size();
        }
    }

    public final boolean isEmpty() {
        Object lock = this.lock;
        synchronized (lock) {
            return this.favorites.isEmpty();
        }
    }

    public final boolean isRoot() {
        return this.id == 0;
    }

    /**
     * Scans items in order. If none of them is a FolderFavorite held by this folder, it returns a
     * memento of the entire folder, not just of the items; otherwise it returns null. An empty
     * items list yields a memento.
     */
    public final FavoriteFolderMemento createMemento(List<? extends Favorite> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        Object lock = this.lock;
        synchronized (lock) {
            Iterator<? extends Favorite> it = items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return new FavoriteFolderMemento(this);
                }
                Favorite item = it.next();
                // No memento when a contained folder is among the items
                if (item instanceof FolderFavorite && this.favorites.contains(item)) {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * id, app_version, db_version and entries are required, and getLong, getInt or getJSONArray
     * throws JSONException when one is missing. An empty name becomes null.
     */
    public static FavoriteFolder fromJson(JSONObject json, BindInfo bindInfo) throws JSONException {
        boolean hasName;
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(bindInfo, "bindInfo");
        long id = json.getLong("id");
        String name = FavoriteProperties.optStringOrNull(json, "name");
        if (name != null) {
            if (name.length() > 0) {
                hasName = true;
            } else {
                hasName = false;
            }
            if (!hasName) {
                name = null;
            }
        } else {
            name = null;
        }
        int appVersion = json.getInt("app_version");
        // The value is discarded, but reading it makes a missing or non-numeric db_version fail
        // the whole folder.
        json.getInt("db_version");
        // Marks bindInfo for saving when its saved versions differ from the current ones.
        if (bindInfo.isVersionChanged()) {
            bindInfo.needsSave = true;
        }
        ArrayList<Favorite> entries = new ArrayList<>();
        JSONArray entriesJson = json.getJSONArray("entries");
        int length = entriesJson.length();
        int index = 0;
        while (index < length) {
            // getJSONObject runs outside the try, so an array element that is not an object fails
            // the whole folder. Errors inside an entry are caught below.
            JSONObject obj = entriesJson.getJSONObject(index);
            try {
                Favorite.FavoriteParser favoriteParser = Favorite.PARSER;
                Intrinsics.checkNotNullExpressionValue(obj, "obj");
                Favorite favorite = favoriteParser.deserialize(obj, bindInfo);
                // For files written with app_version below 126, the stored names of stop search,
                // route search, stop, route and directions favorites are cleared. Folders and
                // separators keep their names.
                if (appVersion < 126) {
                    if ((favorite instanceof StopSearchFavorite ? true : favorite instanceof RouteSearchFavorite ? true : favorite instanceof StopFavorite ? true : favorite instanceof RouteFavorite ? true : favorite instanceof DirectionsFavorite)) {
                        favorite.getProperties().name = null;
                    }
                }
                entries.add(favorite);
            } catch (JSONException e) {
                Logger.error(e, "Caught JSONException while loading item #" + index + " from favorite folder " + id);
                Sentry.capture(e);
            } catch (FavoriteLoadingException e2) {
                Logger.error(e2, "Caught FavoriteLoadingException while loading item #" + index + " from favorite folder " + id);
                Sentry.capture(e2);
            }
            index++;
        }
        // The folder takes its versions from bindInfo, not from the file, so the next save writes
        // the current versions.
        return new FavoriteFolder(id, name, bindInfo.contentVersion, bindInfo.appVersion, entries);
    }
}
