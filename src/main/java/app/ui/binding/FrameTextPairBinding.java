package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds a frame and two text views.
 */
public final class FrameTextPairBinding {

    public final FrameLayout frameLayout;
    public final TextView firstText;
    public final TextView secondText;

    /**
     * Both text views share a type, so argument order decides firstText versus secondText.
     */
    public FrameTextPairBinding(FrameLayout frameLayout, TextView firstText, TextView secondText) {
        this.frameLayout = frameLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
