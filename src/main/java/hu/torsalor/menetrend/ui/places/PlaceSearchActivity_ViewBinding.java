/*
 * Binds PlaceSearchActivity's toolbar, result list, text input and clear button, and sends
 * clear-button taps to onClearButtonClick. The button is kept in a field so that unbind() can
 * detach its listener.
 */
package hu.torsalor.menetrend.ui.places;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class PlaceSearchActivity_ViewBinding implements Unbinder {
    public View clearButtonView;

    public PlaceSearchActivity_ViewBinding(final PlaceSearchActivity target, View source) {
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.editText = Utils.castView(Utils.findRequiredView(source, R.id.edit_text, "field 'editText'"), R.id.edit_text, "field 'editText'", EditText.class);
        // One required lookup feeds both the clearButton field and the click handler; a missing id
        // or a view that is not an ImageButton throws.
        View clear_button = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClearButtonClick'");
        target.clearButton = Utils.castView(clear_button, R.id.clear_button, "field 'clearButton'", ImageButton.class);
        // Held here because unbind() detaches the listener through this reference, not through the
        // activity's field.
        clearButtonView = clear_button;
        clear_button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearButtonClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // After this runs, clearButtonView is null, so unbind() must be called only once.
        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
    }
}
