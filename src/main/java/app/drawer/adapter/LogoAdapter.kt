/*
 * Shows the drawer's logo row. All setup happens once, in the LogoViewHolder initializer, so
 * onBindItem only checks the types. The image is tinted for dark themes and, on older platforms,
 * shifted up under the status bar.
 */
package app.drawer.adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import app.drawer.DrawerItem
import app.recycler.adapter.ItemBinder
import app.recycler.adapter.ItemViewHolder
import app.ui.binding.DrawerLogoBinding
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R

class LogoAdapter : ItemBinder<Any, ItemViewHolder>() {
    override fun onBindItem(holder: ItemViewHolder, item: Any, payloads: List<Any>) {
        holder as LogoViewHolder
        item as DrawerItem.LogoItem
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        val view = inflater.inflate(R.layout.drawer_logo, parent, false)
        return LogoViewHolder(DrawerLogoBinding.bind(view))
    }

    override fun isForItem(item: Any): Boolean {
        return item is DrawerItem.LogoItem
    }

    class LogoViewHolder(val binding: DrawerLogoBinding) : ItemViewHolder(binding.root) {

        /**
         * The theme and the preference are read only when a holder is created, not on each bind.
         */
        init {
            binding.imageView.setImageResource(R.drawable.drawer_logo)

            // Reads the single themeIsDark attribute at index 0, defaulting to false, and recycles
            // the TypedArray right after.
            val isDarkTheme = binding.imageView.context.obtainStyledAttributes(intArrayOf(R.attr.themeIsDark))
                    .run {
                        getBoolean(0, false)
                            .also { recycle() }
                    }
            if (isDarkTheme) {
                // Converts the logo to grayscale, then subtracts 24 from each of red, green and
                // blue while keeping alpha, which darkens it.
                ColorMatrixColorFilter(ColorMatrix().apply {
                    setSaturation(0f)
                    postConcat(ColorMatrix(floatArrayOf(
                            1f, 0f, 0f, 0f, -24f,
                            0f, 1f, 0f, 0f, -24f,
                            0f, 0f, 1f, 0f, -24f,
                            0f, 0f, 0f, 1f,   0f,
                            0f, 0f, 0f, 0f,   1f)))
                })
                        .also {
                            binding.imageView.colorFilter = it
                            // In integer math, 255*4/5 is 204, about 80% opacity.
                            binding.imageView.imageAlpha = 255*4/5
                        }
            } else
                binding.imageView.colorFilter = null

            val translucentStatusBarPref = App.getInstance().defaultPrefs.getBoolean("translucent_status", true)
            // Pulls the logo up by the status bar height below API 19, or on API 19 when
            // translucent_status is off; an unset preference counts as true.
            if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT == 19 && !translucentStatusBarPref) {
                (binding.imageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = -binding.imageView.resources.getDimensionPixelSize(R.dimen.statusbar_height)
                // Reassigning the params makes the view lay out again with the changed margin.
                binding.imageView.layoutParams = binding.imageView.layoutParams
            }
        }
    }
}
