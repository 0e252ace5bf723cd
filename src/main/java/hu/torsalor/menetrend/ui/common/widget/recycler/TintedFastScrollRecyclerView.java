/*
 * Fast-scroll RecyclerView with the same optional child clipping as ClippingRecyclerView, plus a
 * stored edge-effect tint. setViewClippingEnabled creates or drops the clipper; dispatchDraw and
 * drawChild use it, and drawChild2 is the ChildDrawer hook for plain drawing. setTintColor stores
 * the colour and applies it at once. onLayout and setClipToPadding re-apply it after each layout
 * pass and each clip-to-padding change, but only once a colour has been stored.
 */
package hu.torsalor.menetrend.ui.common.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.ui.clip.ChildOverlapClipper;

import app.theme.ThemeUtils;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class TintedFastScrollRecyclerView
  extends FastScrollRecyclerView
  implements ChildOverlapClipper.ChildDrawer
{
  /**
   * Null while clipping is off; whether it is null is the only record of the enabled state.
   */
  public ChildOverlapClipper viewClipper;
  /**
   * Boxed so that null can mean no tint was chosen. Until setTintColor runs, layout and clip
   * changes leave the edge effects untouched.
   */
  public Integer tintColor;
  
  public TintedFastScrollRecyclerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  // Draws the child without going through the clipper.
  @Override
  public boolean drawChild2(Canvas canvas, View child, long drawingTime)
  {
    // Calls super.drawChild rather than drawChild, so this path never re-enters the clipper
    // routing.
    return super.drawChild(canvas, child, drawingTime);
  }
  
  @Override
  public void dispatchDraw(Canvas canvas)
  {
    ChildOverlapClipper clipper;
    if ((clipper = viewClipper) != null) {
      // Runs before super.dispatchDraw draws the children, so each pass starts from a reset
      // clipper.
      clipper.resetClipState();
    }
    super.dispatchDraw(canvas);
  }
  
  @Override
  public boolean drawChild(Canvas canvas, View child, long drawingTime)
  {
    ChildOverlapClipper clipper;
    if ((clipper = viewClipper) != null) {
      return clipper.drawChildClipped(canvas, child, drawingTime);
    }
    return super.drawChild(canvas, child, drawingTime);
  }
  
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
  }
  
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    // The tint is applied after super.onLayout, so it reaches the state that layout left behind.
    if (tintColor != null)
    {
      // setEdgeEffectColor drops the old glows, so new ones take the colour
      ThemeUtils.setEdgeEffectColor(this, tintColor);
    }
  }
  
  public void setTintColor(int color)
  {
    // Stored so later layout passes and padding-clip changes re-apply it. For example, after
    // setTintColor(0xFF2196F3), every later onLayout calls setEdgeEffectColor with that same
    // value.
    tintColor = Integer.valueOf(color);
    ThemeUtils.setEdgeEffectColor(this, color);
  }
  
  @Override
  public void setClipToPadding(boolean value)
  {
    super.setClipToPadding(value);
    if (tintColor != null)
    {
      // setEdgeEffectColor drops the old glows, so new ones take the colour
      ThemeUtils.setEdgeEffectColor(this, tintColor);
    }
  }
  
  public void setViewClippingEnabled(boolean enabled)
  {
    // A call with the current state returns early, so an existing clipper is kept and no redraw is
    // requested.
    if (enabled == (viewClipper != null)) {
      return;
    }
    viewClipper = (enabled ? new ChildOverlapClipper(this) : null);
    // Requests a redraw so the change shows on the next frame.
    invalidate();
  }
}
