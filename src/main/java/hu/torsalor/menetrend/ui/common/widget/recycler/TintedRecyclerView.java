/*
 * ClippingRecyclerView that keeps an optional edge-effect tint. setTintColor stores the colour and
 * applies it at once. applyTint re-applies it after every layout pass and every setClipToPadding
 * call, and does nothing until a colour has been set.
 */
package hu.torsalor.menetrend.ui.common.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import app.theme.ThemeUtils;

public final class TintedRecyclerView
  extends ClippingRecyclerView
{
  /**
   * Null until setTintColor runs; a null value makes applyTint return without touching the edge
   * effects.
   */
  public Integer tintColor;
  
  public final void applyTint()
  {
    if (tintColor == null) {
      return;
    }
    // setEdgeEffectColor drops the old glows, so new ones take the colour
    Integer color = tintColor;
    ThemeUtils.setEdgeEffectColor(this, color);
  }
  
  public TintedRecyclerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    applyTint();
  }
  
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
  }
  
  public final void setTintColor(int color)
  {
    // Stored so that later layout and clip-to-padding changes re-apply the same colour through
    // applyTint.
    tintColor = Integer.valueOf(color);
    ThemeUtils.setEdgeEffectColor(this, color);
  }
  
  @Override
  public void setClipToPadding(boolean value)
  {
    super.setClipToPadding(value);
    // super runs first, so the colour is applied after the padding change has taken effect.
    applyTint();
  }
}
