/*
 * Binds MapSearchActivity's toolbar, progress bar and OK button, and routes OK and cancel taps to
 * the activity's handlers. Both buttons use debouncing listeners and are kept in fields so that
 * unbind() can detach them.
 */
package hu.torsalor.menetrend.ui.places;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class MapSearchActivity_ViewBinding implements Unbinder {
    public View okButtonView;
    public View cancelButtonView;

    public MapSearchActivity_ViewBinding(final MapSearchActivity target, View source) {
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // A single lookup serves both the okButton field and the click handler, which is why the
        // description names both.
        View btn_ok = Utils.findRequiredView(source, R.id.btn_ok, "field 'okButton' and method 'onOKClick'");
        target.okButton = Utils.castView(btn_ok, R.id.btn_ok, "field 'okButton'", Button.class);
        // Stored separately from target.okButton so that unbind() can still reach the view to
        // clear its listener.
        okButtonView = btn_ok;
        btn_ok.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOKClick(v);
            }
        });
        // This lookup is required, so the layout must contain spotlight_poi as an ImageView or
        // binding throws.
        ImageView spotlightPoiView = Utils.castView(Utils.findRequiredView(source, R.id.spotlight_poi, "field 'spotlightPoiView'"), R.id.spotlight_poi, "field 'spotlightPoiView'", ImageView.class);
        View btn_cancel = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        cancelButtonView = btn_cancel;
        btn_cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Listeners are cleared before the references are dropped, and a second call would throw
        // because the fields are then null.
        okButtonView.setOnClickListener(null);
        okButtonView = null;

        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
