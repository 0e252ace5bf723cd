/*
 * Deferred import of an already opened stream: when executed, it imports through the file manager,
 * which closes the stream, and reports the result message to onImported.
 */
package app.favorites.actions;

import ui.common.ActionCallback;

import java.io.InputStream;

public final class ImportFavoritesTask implements ActionCallback {

    public final FavoritesFileManager fileManager;
    public final InputStream stream;

    public ImportFavoritesTask(FavoritesFileManager controller, InputStream inputStream) {
        fileManager = controller;
        stream = inputStream;
    }

    @Override
    public final void execute() {
        FavoritesFileManager controller = fileManager;
        controller.callback.onImported(controller.importFavorites(stream));
    }
}
