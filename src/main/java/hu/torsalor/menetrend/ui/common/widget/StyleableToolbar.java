/*
 * Toolbar that, once given a tint color, applies it to the title, the subtitle, the navigation
 * icon and the icons in its action menus. setTintColor applies the color right away, while
 * onLayout and setNavigationIcon reapply it to views and icons that show up later, so the tint
 * still holds after menus are rebuilt or the icon is replaced. While tintColor is null, no tinting
 * is done.
 */
package hu.torsalor.menetrend.ui.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import hu.torsalor.menetrend.debrecen.R;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class StyleableToolbar extends Toolbar {

    @Nullable public Integer tintColor;

    public StyleableToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.toolbarStyle);
    }

    @Override
    public void onLayout(boolean isChanged, int l, int t, int r, int b) {
        super.onLayout(isChanged, l, t, r, b);
        if (tintColor != null) {
            // Reapplied after every layout so that menu views added since the last call are tinted
            // too.
            tintActionViews(tintColor);
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        if (tintColor != null && icon != null) {
            // mutate() keeps the tint from reaching other users of the same drawable state, and
            // wrapping lets setTint work on older API levels.
            icon = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(icon, tintColor);
        }
        super.setNavigationIcon(icon);
    }

    public final void setTintColor(@ColorInt int tintColor) {
        // Skips all work when the color is unchanged; the first call always applies, since
        // tintColor starts null.
        if (this.tintColor == null || this.tintColor.intValue() != tintColor) {
            this.tintColor = tintColor;

            setTitleTextColor(tintColor);
            setSubtitleTextColor(tintColor);
            Drawable navigationIcon = getNavigationIcon();
            if (navigationIcon != null) {
                Drawable tintedIcon = DrawableCompat.wrap(navigationIcon.mutate());
                DrawableCompat.setTint(tintedIcon, tintColor);
                // This goes through the overridden setNavigationIcon, which tints the icon once
                // more with the same color.
                setNavigationIcon(tintedIcon);
            }
            tintActionViews(tintColor);
        }
    }

    public final void tintMenuViews(@NonNull ActionMenuView menuView, @ColorInt int tintColor) {
        for (int i = 0, length = menuView.getChildCount(); i < length; i++) {
            View child = menuView.getChildAt(i);

            // Nested menu views are searched recursively; item views get an SRC_ATOP color filter
            // on each non-null compound drawable, and image views get the filter directly.
            if (child instanceof ActionMenuView) {
                tintMenuViews((ActionMenuView) child, tintColor);
            } else if (child instanceof ActionMenuItemView) {
                Drawable[] drawables = ((ActionMenuItemView) child).getCompoundDrawables();
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_ATOP));
                    }
                }
            } else if (child instanceof AppCompatImageView) {
                ((AppCompatImageView) child).setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public final void tintActionViews(@ColorInt int tintColor) {
        for (int i = 0, length = getChildCount(); i < length; i++) {
            View child = getChildAt(i);
            // Only direct children that are menu views are scanned; the title and subtitle are
            // colored by setTintColor instead.
            if (child instanceof ActionMenuView) {
                tintMenuViews((ActionMenuView) child, tintColor);
            }
        }
    }

}
