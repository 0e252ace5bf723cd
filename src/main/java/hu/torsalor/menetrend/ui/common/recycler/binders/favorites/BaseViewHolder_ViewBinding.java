/*
 * Finds the favorite row's name text and drag-handle views in an inflated row and stores them in a
 * BaseViewHolder. A view that is missing or has the wrong type fails with an error naming the
 * field.
 */
package hu.torsalor.menetrend.ui.common.recycler.binders.favorites;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public class BaseViewHolder_ViewBinding implements Unbinder {

    public BaseViewHolder_ViewBinding(BaseViewHolder target, View source) {
        target.nameView = Utils.castView(Utils.findRequiredView(source, R.id.favorite_name, "field 'nameView'"), R.id.favorite_name, "field 'nameView'", TextView.class);
        target.handleView = Utils.findRequiredView(source, R.id.favorite_handle, "field 'handleView'");
    }

    /**
     * Clears nothing; the holder keeps both fields.
     */
    public void unbind() {
    }
}
