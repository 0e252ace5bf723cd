/*
 * Handles the file name entered for import. A missing file only shows a short toast. If favorites
 * already exist, the import waits for the user's confirmation; otherwise it runs immediately. Both
 * paths open the file, import it through the file manager and pass the result message to
 * onImported.
 */
package app.favorites.actions;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.favorites.FavoritesManager;
import app.util.AppExtensionsKt;
import hu.torsalor.menetrend.debrecen.R;
import ui.common.ActionCallback;
import ui.common.TextCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ImportFavoritesListener implements TextCallback {

    public final FavoritesFileManager fileManager;
    public final Fragment fragment;

    public ImportFavoritesListener(FavoritesFileManager fileManager, Fragment fragment) {
        this.fileManager = fileManager;
        this.fragment = fragment;
    }

    @Override
    public final void onTextEntered(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            // The 0 duration is Toast.LENGTH_SHORT.
            Toast.makeText(this.fragment.requireContext(), R.string.the_selected_file_does_not_exists, 0).show();
            return;
        }
        // Existing favorites would be overwritten, so ask first
        if (!FavoritesManager.INSTANCE.isFavoritesEmpty()) {
            AppExtensionsKt.showConfirmationDialog(fragment.requireContext(), R.string.menu_import, R.string.import_overwrite_confirmation, new ActionCallback() {
                @Override
                public final void execute() {
                    FavoritesFileManager controller = ImportFavoritesListener.this.fileManager;
                    FavoritesFileManager.FileOperationCallback callback = controller.callback;
                    // favorites_import_bad_file is reported if opening the file throws, for
                    // example when it was removed between the exists check and the confirmation.
                    int result = R.string.favorites_import_bad_file;
                    try {
                        result = controller.importFavorites(new FileInputStream(file));
                    } catch (IOException e) {}
                    callback.onImported(result);
                }
            });
        } else {
            FavoritesFileManager controller = fileManager;
            FavoritesFileManager.FileOperationCallback callback = controller.callback;
            // The same default applies on the immediate path when FileInputStream cannot open the
            // file.
            int result = R.string.favorites_import_bad_file;
            try {
                result = controller.importFavorites(new FileInputStream(file));
            } catch (IOException e) {}
            callback.onImported(result);
        }
    }
}
