package app.transit.timetable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Holds a row with two buttons and a checked item.
 */
public final class DialogFavoritesSettingsBinding {

    public final LinearLayout root;
    public final Button exportButton;
    public final Button importButton;
    public final CheckedTextView relativeTimesCheckbox;

    /**
     * Both buttons share a type, so argument order decides which becomes exportButton and which
     * importButton.
     */
    public DialogFavoritesSettingsBinding(LinearLayout root, Button exportButton, Button importButton,
            CheckedTextView relativeTimesCheckbox) {
        this.root = root;
        this.exportButton = exportButton;
        this.importButton = importButton;
        this.relativeTimesCheckbox = relativeTimesCheckbox;
    }

    public static DialogFavoritesSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_favorites_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFavoritesSettingsBinding bind(View rootView) {
        return new DialogFavoritesSettingsBinding((LinearLayout) rootView, (Button) rootView.findViewById(R.id.exportButton),
                (Button) rootView.findViewById(R.id.importButton), (CheckedTextView) rootView.findViewById(R.id.relativeTimesCheckbox));
    }
}
