package app.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Applies colours taken from theme attributes to views.
 */
public final class ThemeUtils {

    /**
     * The colour the context's theme gives the attribute, or 0 when the theme lacks it.
     */
    public static int resolveColor(Context context, int attr) {
        // Resolves against the context's own theme. A theme colour of transparent also reads as 0.
        TypedArray typedArray = context.obtainStyledAttributes(new int[] {attr});
        int color = typedArray.getColor(0, 0);
        // Recycled right after reading, since the array must not be used once it goes back to the
        // pool.
        typedArray.recycle();
        return color;
    }

    public static ColorStateList colorStateListOf(int color) {
        return ColorStateList.valueOf(color);
    }

    public static void setTextColorAttribute(TextView textView, int attr) {
        textView.setTextColor(resolveColor(textView.getContext(), attr));
    }

    /**
     * Tints the compound drawables, as drawableTint does from API 23 on.
     */
    public static void tintWithAttr(TextView textView, int attr) {
        // The tint replaces any earlier tint list on all four compound drawables.
        TextViewCompat.setCompoundDrawableTintList(textView, colorStateListOf(resolveColor(textView.getContext(), attr)));
    }

    public static void tintWithAttr(ImageView imageView, int attr) {
        ImageViewCompat.setImageTintList(imageView, colorStateListOf(resolveColor(imageView.getContext(), attr)));
    }

    /**
     * Gives a hint's drawables the colour of its text.
     */
    public static void styleHint(TextView textView) {
        // getTextColors keeps the whole state list, so the drawables follow the text through
        // enabled and pressed states.
        TextViewCompat.setCompoundDrawableTintList(textView, textView.getTextColors());
    }

    /**
     * Overscroll glows created from now on take the colour.
     */
    @TargetApi(21)
    public static void setEdgeEffectColor(RecyclerView recyclerView, final int color) {
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                // The default effect is kept and only recoloured. Glows that already exist keep
                // their colour, because only new ones come from this factory.
                EdgeEffect edgeEffect = super.createEdgeEffect(view, direction);
                edgeEffect.setColor(color);
                return edgeEffect;
            }
        });
    }

    public static boolean getBoolean(Bundle state, String key) {
        // False when the key is absent.
        return state.getBoolean(key);
    }
}
