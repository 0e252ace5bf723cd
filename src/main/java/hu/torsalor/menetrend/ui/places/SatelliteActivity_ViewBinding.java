/*
 * Binds SatelliteActivity's toolbar into its field and throws if the layout lacks it or it is not
 * a Toolbar.
 */
package hu.torsalor.menetrend.ui.places;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.Utils;

public final class SatelliteActivity_ViewBinding implements Unbinder {
    public SatelliteActivity_ViewBinding(SatelliteActivity target, View source) {
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    /**
     * Empty because only a field is assigned and no listeners are attached.
     */
    @Override
    public void unbind() {
    }
}
