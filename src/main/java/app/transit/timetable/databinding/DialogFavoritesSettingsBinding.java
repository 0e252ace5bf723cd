/*
 * Holds the views of the favourites settings dialog. inflate inflates the layout and passes its
 * root to the private constructor, which looks up the checkbox and both buttons by id once, so
 * callers read fields instead of searching the tree.
 */
package app.transit.timetable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import hu.torsalor.menetrend.debrecen.R;

/** Views of layout/dialog_favorites_settings: the relative-times toggle and the export/import buttons. */
public final class DialogFavoritesSettingsBinding {
    public final View root;
    public final CheckedTextView relativeTimesCheckbox;
    public final Button exportButton;
    public final Button importButton;

    /**
     * Each lookup yields null when the inflated tree has no view with that id.
     */
    private DialogFavoritesSettingsBinding(View root) {
        this.root = root;
        relativeTimesCheckbox = root.findViewById(R.id.relative_times_checkbox);
        exportButton = root.findViewById(R.id.export_button);
        importButton = root.findViewById(R.id.import_button);
    }

    /**
     * With attachToParent true the inflater returns parent instead of the layout's own root, so
     * root then holds parent.
     */
    public static DialogFavoritesSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new DialogFavoritesSettingsBinding(inflater.inflate(R.layout.dialog_favorites_settings, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
