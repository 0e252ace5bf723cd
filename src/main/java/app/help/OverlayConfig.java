/*
 * Holds what one help overlay shows: the layout resource to inflate and the highlight steps drawn
 * and polled by HelpOverlayView.
 */
package app.help;

import java.util.List;

public class OverlayConfig {

    public final int layoutRes;

    /**
     * Iterated directly in layout, drawing and polling.
     */
    public final List<HighlightState> steps;

    public OverlayConfig(int layoutRes, List<HighlightState> steps) {
        this.layoutRes = layoutRes;
        this.steps = steps;
    }
}
