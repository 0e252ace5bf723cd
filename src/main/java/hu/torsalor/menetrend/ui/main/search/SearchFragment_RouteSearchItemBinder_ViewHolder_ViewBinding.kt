/*
 * Sets the ViewHolder's flowLayout by finding R.id.flow_layout in the row view and casting it to
 * FlowLayout.
 */
package hu.torsalor.menetrend.ui.main.search

import android.view.View

import butterknife.Unbinder
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.menu.widget.FlowLayout

class `SearchFragment$RouteSearchItemBinder$ViewHolder_ViewBinding`(target: SearchFragment.RouteSearchItemBinder.ViewHolder, source: View) : Unbinder {
    init {
        target.flowLayout = Utils.castView(Utils.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'"), R.id.flow_layout, "field 'flowLayout'", FlowLayout::class.java)
    }

    /**
     * Leaves the bound field untouched.
     */
    override fun unbind() {
    }
}
