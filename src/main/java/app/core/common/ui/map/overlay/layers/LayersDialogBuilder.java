package app.core.common.ui.map.overlay.layers;

import android.app.AlertDialog;
import android.content.Context;

import core.app.main.ui.map.overlay.layers.events.MapEventListener;

/**
 * State of the map layers dialog: the selected style, who hears the choice, and the dialog once shown.
 */
public final class LayersDialogBuilder {
    public final AlertDialog.Builder builder;
    public String selectedLayer;
    public MapEventListener listener;
    public AlertDialog dialog;

    public LayersDialogBuilder(Context context) {
        // Only the builder is set here; selectedLayer, listener and dialog start null.
        builder = new AlertDialog.Builder(context);
    }
}
