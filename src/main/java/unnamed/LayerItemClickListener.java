package unnamed;

import android.view.View;

import app.core.common.ui.map.overlay.layers.LayerItem;
import app.core.common.ui.map.overlay.layers.LayersDialogBuilder;
import app.core.common.ui.map.overlay.layers.LinkItem;
import app.core.common.ui.map.overlay.layers.RadioItem;

/**
 * Click on a row of the map layers dialog; kind is 0 for a radio row, 1 for a text row, 2 for a link row.
 * A radio or link row closes the dialog and tells the listener; a text row does nothing.
 */
public final class LayerItemClickListener implements View.OnClickListener {
    public final int kind;
    public final LayersDialogBuilder builder;
    public final LayerItem item;

    public LayerItemClickListener(int kind, LayersDialogBuilder builder, LayerItem item) {
        this.kind = kind;
        this.builder = builder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Returns before the dismiss, so tapping a text row leaves the dialog open.
        if (kind == 1) return;
        if (builder.dialog != null) builder.dialog.dismiss();
        // The dialog is already closed here; with no listener even the radio choice is not
        // recorded.
        if (builder.listener == null) return;
        // Other kinds are treated as links; an item of the wrong class fails the cast.
        if (kind == 0) {
            builder.selectedLayer = ((RadioItem) item).id;
            builder.listener.onLayerSelected(((RadioItem) item).id);
        } else {
            builder.listener.onLinkClick(((LinkItem) item).id);
        }
    }
}
