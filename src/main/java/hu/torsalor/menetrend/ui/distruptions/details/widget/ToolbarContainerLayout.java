/*
 * A FrameLayout that, on API 21 and later, lays out behind the system bars. It pads itself by the
 * left, top and right window insets so its content stays clear of them, and it keeps its own
 * bottom padding.
 */
package hu.torsalor.menetrend.ui.distruptions.details.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public final class ToolbarContainerLayout extends FrameLayout {

    public ToolbarContainerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        ButterKnife.bind(this, this);

        if (Build.VERSION.SDK_INT >= 21) {
            // Stable, fullscreen layout so the toolbar can draw behind the status bar
            setSystemUiVisibility(1280);
        }
    }

    @Override
    @TargetApi(21)
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        setPadding(windowInsets.getSystemWindowInsetLeft(),
                windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(),
                getPaddingBottom());

        // The insets are returned unconsumed, so child views can still apply them.
        return windowInsets;
    }
}
