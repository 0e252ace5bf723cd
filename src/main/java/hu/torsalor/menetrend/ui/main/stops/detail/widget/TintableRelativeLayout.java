/*
 * RelativeLayout that supports a background tint by passing background changes, drawable-state
 * changes and the tint list and mode getters and setters on to the helper in tintHelper. The
 * helper is created after the superclass constructor returns and then reads the layout attributes.
 * Each override checks it for null, because the superclass constructor can already set a
 * background before the field is assigned.
 */
package hu.torsalor.menetrend.ui.main.stops.detail.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import n.b.i.e;
import n.b.i.w0;
import n.i.j.o_2;

public class TintableRelativeLayout extends RelativeLayout implements o_2 {

    public e tintHelper;

    public TintableRelativeLayout(Context context, AttributeSet attrs) {
        super(w0.a(context), attrs, 0);

        tintHelper = new e(this);
        tintHelper.d(attrs, 0);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (tintHelper != null) {
            tintHelper.c = -1;
            tintHelper.g(null);
            tintHelper.a();
        }
    }

    @Override
    public void setBackgroundResource(int backgroundResId) {
        super.setBackgroundResource(backgroundResId);
        if (tintHelper != null) {
            tintHelper.f(backgroundResId);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every press, focus or other drawable-state change, so the helper sees the new
        // state each time.
        if (tintHelper != null) {
            tintHelper.a();
        }
    }

    @Override
    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (tintHelper != null) {
            tintHelper.h(tint);
        }
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        // Returns null instead of failing when called before the helper exists.
        return tintHelper != null ? tintHelper.b() : null;
    }

    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (tintHelper != null) {
            tintHelper.i(tintMode);
        }
    }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return tintHelper != null ? tintHelper.c() : null;
    }

}
