package app.core.common.ui.map.overlay.layers;

/**
 * A row that leads elsewhere, e.g. to the satellite view.
 */
public final class LinkItem extends LayerItem {
    public final String id;
    public final int textRes;

    /**
     * Both fields are final, so a row's id and text never change.
     */
    public LinkItem(String id, int textRes) {
        this.id = id;
        this.textRes = textRes;
    }
}
