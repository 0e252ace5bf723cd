/*
 * An image button that holds a checked flag, reports it through Checkable and adds
 * CHECKED_STATE_SET to its drawable state while checked, so selectors can draw a checked look.
 * Both toggle and setChecked update the flag and then call refreshDrawableState, and that call
 * leads the framework back into onCreateDrawableState. On save, the flag is wrapped with the
 * parent's state in SavedState, and on restore it is unwrapped from there.
 */
package hu.torsalor.menetrend.ui.common.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageButton

class CheckableImageButton(context: Context, attrs: AttributeSet) : AppCompatImageButton(context, attrs), Checkable {
    /**
     * Writing this directly skips refreshDrawableState, so the image does not update until
     * something else refreshes it.
     */
    @JvmField
    var checked: Boolean = false

    class SavedState : View.BaseSavedState {
        @JvmField
        var checked: Boolean = false

        private constructor(source: Parcel) : super(source) {
            // Must mirror writeToParcel: the superclass reads its part first, then a single int,
            // where zero means unchecked.
            this.checked = source.readInt() != 0
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(if (this.checked) 1 else 0)
        }

        /**
         * Parcelable lookup needs this companion to be named CREATOR, or the state cannot be
         * recreated.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(source)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot for the checked state
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (this.checked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    public override fun onRestoreInstanceState(state: Parcelable) {
        // Only a SavedState carries the flag, so any other state goes straight to the parent.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        this.checked = state.checked
    }

    public override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()!!
        val savedState = SavedState(superState)
        savedState.checked = this.checked
        return savedState
    }

    override fun toggle() {
        setChecked(!this.checked)
    }

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshDrawableState()
    }

    companion object {
        @JvmField
        val CHECKED_STATE_SET = intArrayOf(16842912)
    }
}
