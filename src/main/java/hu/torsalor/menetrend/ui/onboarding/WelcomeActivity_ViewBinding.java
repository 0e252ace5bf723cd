/*
 * Binds WelcomeActivity's toolbar, container and bottom decoration into its fields. Every lookup
 * is required, so a missing id or a wrong view type throws when binding runs.
 */
package hu.torsalor.menetrend.ui.onboarding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.Utils;

public final class WelcomeActivity_ViewBinding implements Unbinder {
    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field \'toolbar\'"), R.id.toolbar, "field \'toolbar\'", Toolbar.class);
        target.container = Utils.castView(Utils.findRequiredView(source, R.id.container, "field \'container\'"), R.id.container, "field \'container\'", FrameLayout.class);
        target.bottomDecorationView = Utils.findRequiredView(source, R.id.bottom_decoration, "field \'bottomDecorationView\'");
    }

    /**
     * Empty because no listeners are attached, so there is nothing to release.
     */
    @Override
    public void unbind() {
    }
}
