/*
 * Handles the file name entered for export. If the file already exists, the user is asked to
 * confirm overwriting first; otherwise the export runs at once. Either way, the message resource
 * returned by exportFavorites goes to the file manager's onExported callback.
 */
package app.favorites.actions;

import androidx.fragment.app.Fragment;

import app.util.AppExtensionsKt;
import hu.torsalor.menetrend.debrecen.R;
import ui.common.ActionCallback;
import ui.common.TextCallback;

import java.io.File;

public final class ExportFavoritesListener implements TextCallback {

    public final FavoritesFileManager fileManager;
    public final Fragment fragment;

    public ExportFavoritesListener(FavoritesFileManager favoritesFileManager, Fragment fragment) {
        fileManager = favoritesFileManager;
        this.fragment = fragment;
    }

    @Override
    public final void onTextEntered(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            // The export is deferred into the dialog's action callback, so it runs and reports
            // only when that callback executes.
            AppExtensionsKt.showConfirmationDialog(fragment.requireContext(), R.string.menu_export, R.string.export_overwrite_confirmation, new ActionCallback() {
                @Override
                public final void execute() {
                    FavoritesFileManager controller = ExportFavoritesListener.this.fileManager;
                    controller.callback.onExported(FavoritesFileManager.exportFavorites(controller, file));
                }
            });
        } else {
            FavoritesFileManager controller = fileManager;
            controller.callback.onExported(FavoritesFileManager.exportFavorites(controller, file));
        }
    }
}
