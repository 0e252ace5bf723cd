package app.res.ui.shadow;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Takes the outline from another provider and gives it a fixed alpha, which softens the shadow.
 */
@TargetApi(21)
public final class ShadowOutlineProvider extends ViewOutlineProvider {
    public final ViewOutlineProvider provider;
    public final float alpha;

    public ShadowOutlineProvider(ViewOutlineProvider provider, float alpha) {
        this.provider = provider;
        this.alpha = alpha;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The wrapped provider sets the shape first. The alpha is applied after it, so the wrapped
        // provider cannot overwrite it.
        provider.getOutline(view, outline);
        // Alpha runs from 0 to 1, and lower values give a lighter shadow.
        outline.setAlpha(alpha);
    }
}
