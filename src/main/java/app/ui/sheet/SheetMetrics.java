/*
 * Plain holder for a timestamp with start and end offsets, all zero until set.
 */
package app.ui.sheet;

public class SheetMetrics {

    public long timestamp = 0;
    public float startOffset = 0;
    public float endOffset = 0;

}
