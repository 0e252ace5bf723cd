/*
 * Checks that the tomorrow header row contains a required view under R.id.text and that it is a
 * TextView; a missing or wrongly typed view throws with the field 'text' named in the message.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.evernote.android.state.R

class `RouteFragment$TomorrowHeaderViewHolder_ViewBinding`(holder: RouteFragment.TomorrowHeaderViewHolder, view: View) : Unbinder {

    init {
        Utils.castView(Utils.findRequiredView(view, R.id.text, "field 'text'"), R.id.text, "field 'text'", TextView::class.java)
        // This holder can never be bound.
        throw NullPointerException()
    }

    // Nothing to release.
    override fun unbind() {}

}
