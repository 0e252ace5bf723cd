/*
 * RecyclerView that can route each child draw through a ChildOverlapClipper.
 * setViewClippingEnabled creates or drops the clipper. While the clipper exists, dispatchDraw
 * resets it before every drawing pass and drawChild hands each child to it. drawChild2 is the
 * ChildDrawer hook for plain RecyclerView drawing.
 */
package hu.torsalor.menetrend.ui.common.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.clip.ChildOverlapClipper;

public class ClippingRecyclerView
  extends RecyclerView
  implements ChildOverlapClipper.ChildDrawer
{
  /**
   * Null while clipping is off; whether it is null is the only record of the enabled state.
   */
  public ChildOverlapClipper viewClipper;
  
  public ClippingRecyclerView(Context context, AttributeSet attrs)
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
