package app.core.common.ui.map.overlay.layers;

/**
 * A checkable row choosing a map style by id.
 */
public final class RadioItem extends LayerItem {
    public final String id;
    public final int titleRes;

    /**
     * Both fields are final, so a row's id and title never change.
     */
    public RadioItem(String id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }
}
