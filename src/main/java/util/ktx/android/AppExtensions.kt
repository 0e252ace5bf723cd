package util.ktx.android

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

/** A null value removes the key, so getLongOrNull reads it back as null. */
fun Bundle.putNullableLong(key: String, value: Long?) {
    if (value == null) remove(key) else putLong(key, value)
}

fun Bundle.putRequiredInt(key: String, value: Int) = putInt(key, value)

fun Bundle.putRequiredBoolean(key: String, value: Boolean) = putBoolean(key, value)

/** The theme attribute as a colour state list, whether it names a colour resource or a plain colour. */
fun Context.resolveColorStateList(attr: Int): ColorStateList? {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return null
    // resourceId is set when the attribute names a resource such as a selector; otherwise data
    // holds the colour itself.
    return if (value.resourceId != 0) AppCompatResources.getColorStateList(this, value.resourceId)
    else ColorStateList.valueOf(value.data)
}

/** Tints the compound drawables; platform tinting of them needs API 23. */
fun TextView.tintCompoundDrawables(tint: ColorStateList? = textColors) {
    val drawables = compoundDrawablesRelative
    for (i in drawables.indices) {
        // mutate() keeps the tint off other views sharing the drawable; empty slots stay null.
        drawables[i] = drawables[i]?.let { drawable ->
            DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTintList(it, tint) }
        }
    }
    // The relative setter keeps the slots in start, top, end, bottom order.
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
}

fun TextView.setCompoundDrawablesTintAttr(attr: Int) = tintCompoundDrawables(context.resolveColorStateList(attr))

/** Runs the block for the holder of every attached child. */
inline fun RecyclerView.forEachViewHolder(block: (RecyclerView.ViewHolder) -> Unit) {
    for (i in 0 until childCount) {
        // Only attached children; views scrolled away or pooled are not visited.
        block(getChildViewHolder(getChildAt(i)))
    }
}
