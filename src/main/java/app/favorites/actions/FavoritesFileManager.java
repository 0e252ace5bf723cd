/*
 * Runs favorites import and export through FavoritesManager and holds the callback that listeners
 * report result message resources to. importFavorites closes the stream it is given, and
 * exportFavorites opens and closes the output file itself.
 */
package app.favorites.actions;

import app.favorites.FavoritesManager;
import hu.torsalor.menetrend.debrecen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FavoritesFileManager {

    public interface FileOperationCallback {
        void onImported(int resultMessageRes);
        void onExported(int resultMessageRes);
    }

    public final FileOperationCallback callback;

    public FavoritesFileManager(FileOperationCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes the stream after the import both on success and on failure. Close errors are ignored,
     * and the original failure is rethrown. On success it returns the manager's result message
     * resource.
     */
    public final int importFavorites(InputStream inputStream) {
        int result;
        try {
            result = FavoritesManager.INSTANCE.importFavorites(inputStream);
        } catch (Throwable e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {}
            }
            throw e;
        }
        try {
            inputStream.close();
        } catch (IOException e) {}
        return result;
    }

    /**
     * Starts from internal_error, so that message is returned when the file cannot be opened or an
     * IOException escapes the write. Otherwise it returns whatever FavoritesManager reports.
     */
    public static final int exportFavorites(FavoritesFileManager controller, File file) {
        int result = R.string.internal_error;
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                result = FavoritesManager.INSTANCE.exportFavorites(outputStream);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {}
        return result;
    }
}
