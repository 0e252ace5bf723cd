/*
 * Linear layout that reads a shadow alpha from its XML attributes and, on API 21 and later, sets a
 * ShadowOutlineProvider built from the background outline provider and that alpha.
 */
package eu.oblalix.codelib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import app.res.ResIds;
import app.res.ui.shadow.ShadowOutlineProvider;

/**
 * LinearLayout, который поддерживает мягкую тень для Android 5+
 */
public final class SoftShadowLinearLayout extends LinearLayout {

    public float shadowAlpha = 0.35f;

    public SoftShadowLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (attributeSet != null) {
            int[] attrs = ResIds.AcSoftShadowView;
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attrs,
                    0, 0);
            // Index 0 is the first attribute in ResIds.AcSoftShadowView; without it the alpha
            // stays 0.35.
            shadowAlpha = typedArray.getFloat(0, 0.35F);
            typedArray.recycle();
        }
        // Outline providers exist only from API 21, so older devices get none.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewOutlineProvider provider = ViewOutlineProvider.BACKGROUND;
            setOutlineProvider((ViewOutlineProvider)(new ShadowOutlineProvider(provider, shadowAlpha)));
        }
    }
}
