/*
 * Value attached as a view tag to identify a preset. PresetClickListener reads its presetId; note
 * that the constructor takes presetId before index.
 */
package app.planner.details;

public final class PresetTag {
    public final int index;
    public final int presetId;
    public final String value;

    public PresetTag(int presetId, int index, String value) {
        this.presetId = presetId;
        this.index = index;
        this.value = value;
    }
}
