package hu.torsalor.menetrend.ui.secondary.updates.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * Scroll view that does not jump to a WebView child when that child takes focus.
 */
public final class AdFriendlyScrollView extends ScrollView {
    public AdFriendlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Focus moving into a WebView must not scroll the view to it
        if (focused instanceof WebView) {
            return;
        }
        super.requestChildFocus(child, focused);
    }
}
