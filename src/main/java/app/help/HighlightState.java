/*
 * Tracks where an anchor view and a target view sit inside a HelpOverlayView and derives padded
 * highlight and target rectangles plus up to three connector points between them. updateHighlight
 * converts each view's window location into the holder's coordinates. It rebuilds a rectangle only
 * when the view moved or resized, or when no rectangle exists yet. It then routes a connector: a
 * straight segment when the rectangles share a horizontal or vertical span, otherwise an L-shaped
 * path through a corner point. The previous points and chosen sides stay in public fields so each
 * call can report whether anything changed.
 */
package app.help;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class HighlightState {
    /**
     * View whose box gets the highlight; when null, highlightBounds keeps whatever value it had
     * before.
     */
    public View anchorView;

    public View targetView;

    public Drawable targetDrawable;

    /**
     * Anchor box in holder coordinates from the previous update, compared with the fresh one to
     * detect movement or resizing.
     */
    public Rect anchorRect;

    public Rect targetRect;

    /**
     * Target box inset by the target view's padding, refreshed only when targetDrawable is set.
     */
    public Rect drawableRect;

    public RectF targetBounds;

    /**
     * anchorRect grown by the highlight margin on every side; null until the first update that has
     * an anchor.
     */
    public RectF highlightBounds;

    /**
     * A value of 0 routes the L-shaped connector out of the left or right side of the highlight;
     * any other value uses its top or bottom.
     */
    public int gravity;

    /**
     * When true, targetBounds shrinks inward by the margin instead of growing outward.
     */
    public boolean inverted;

    /**
     * Set to true whenever the target box is rebuilt; this method never clears it.
     */
    public boolean targetChanged;

    public int extraOffset;

    public PointF lastPointA;

    public PointF lastPointB;

    public PointF lastPointC;

    /**
     * Highlight-side code from the last update (0 top, 1 right, 2 bottom, 3 left, -1 none);
     * lastVertical holds the target-side code the same way.
     */
    public int lastHorizontal;

    public int lastVertical;

    // Recomputes the highlight and target bounds and the connector points between them,
    // returns true when any of them changed
    public boolean updateHighlight(HelpOverlayView holder) {
        // Set by a rebuilt rectangle or by any difference in the connector points or sides.
        boolean changed = false;

        if (anchorView != null) {
            int ao[] = {0, 0};
            anchorView.getLocationInWindow(ao);
            int ho[] = {0, 0};
            holder.getLocationInWindow(ho);

            // Window coordinates minus the holder's window origin give the box in the holder's own
            // coordinates, e.g. an anchor at (120, 300) in a holder at (0, 80) gets a top-left of
            // (120, 220).
            Rect rect = new Rect(Math.round(ao[0] - ho[0]),
                    Math.round(ao[1] - ho[1]),
                    Math.round(ao[0] + anchorView.getWidth() - ho[0]),
                    Math.round(ao[1] + anchorView.getHeight() - ho[1]));
            // A null highlightBounds forces the first computation even if anchorRect already
            // equals rect.
            if (highlightBounds == null || !rect.equals(anchorRect)) {
                changed = true;
                anchorRect = rect;
                highlightBounds = new RectF(Math.round(anchorRect.left - holder.getHighlightMargin()),
                        Math.round(anchorRect.top - holder.getHighlightMargin()),
                        Math.round(anchorRect.right + holder.getHighlightMargin()),
                        Math.round(anchorRect.bottom + holder.getHighlightMargin()));

            }
        }
        if (targetView != null) {
            int ao[] = {0, 0};
            targetView.getLocationInWindow(ao);
            int ho[] = {0, 0};
            holder.getLocationInWindow(ho);

            Rect rect = new Rect(Math.round(ao[0] - ho[0]),
                    Math.round(ao[1] - ho[1]),
                    Math.round(ao[0] + targetView.getWidth() - ho[0]),
                    Math.round(ao[1] + targetView.getHeight() - ho[1]));
            if (targetBounds == null || !rect.equals(targetRect)) {
                changed = true;
                targetRect = rect;

                if (targetDrawable != null) {
                    drawableRect = new Rect(targetRect.left + targetView.getPaddingLeft(),
                            targetRect.top + targetView.getPaddingTop(),
                            targetRect.right - targetView.getPaddingRight(),
                            targetRect.bottom - targetView.getPaddingBottom());
                }

                targetChanged = true;

                if (inverted) {
                    targetBounds = new RectF(Math.round(targetRect.left + holder.getHighlightMargin()),
                            Math.round(targetRect.top + holder.getHighlightMargin()),
                            Math.round(targetRect.right - holder.getHighlightMargin()),
                            Math.round(targetRect.bottom - holder.getHighlightMargin()));
                } else {
                    targetBounds = new RectF(Math.round(targetRect.left - holder.getHighlightMargin()),
                            Math.round(targetRect.top - holder.getHighlightMargin()),
                            Math.round(targetRect.right + holder.getHighlightMargin()),
                            Math.round(targetRect.bottom + holder.getHighlightMargin()));
                }
            }
        }
        // -1 marks that no L-shaped route was chosen; the straight-segment cases leave both at -1
        // and pointB null.
        int direction = -1;
        int targetDirection = -1;

        PointF pointA = null;
        PointF pointB = null;
        PointF pointC = null;

        // Both rectangles must exist; otherwise all three points stay null, which still counts as
        // a change if points were stored before.
        if (highlightBounds != null && targetBounds != null) {
            // Containment on an axis means one box's span lies entirely within the other's on that
            // axis, so a straight line can join them.
            boolean highlightContainsX = highlightBounds.left <= targetBounds.left && targetBounds.right <= highlightBounds.right;
            boolean boundsContainsX = targetBounds.left <= highlightBounds.left && highlightBounds.right <= targetBounds.right;
            boolean highlightContainsY = highlightBounds.top <= targetBounds.top && targetBounds.bottom <= highlightBounds.bottom;
            boolean boundsContainsY = targetBounds.top <= highlightBounds.top && highlightBounds.bottom <= targetBounds.bottom;

            // Horizontal containment is tested first, so boxes contained on both axes get a
            // vertical line.
            if (highlightContainsX || boundsContainsX) {
                // They overlap horizontally, connect the facing top and bottom edges
                float x = 0;
                // The line's position comes from the center of whichever box is contained, so it
                // stays inside both spans.
                if (highlightContainsX) {
                    x = (targetBounds.left + targetBounds.right) / 2.0f;
                } else {
                    x = (highlightBounds.left + highlightBounds.right) / 2.0f;
                }
                // The segment runs from the highlight edge facing the target to the target edge
                // facing it, each pushed out by one more margin.
                if (highlightBounds.top > targetBounds.bottom) {
                    pointA = new PointF(x, highlightBounds.top - holder.getHighlightMargin());
                    pointC = new PointF(x, targetBounds.bottom + holder.getHighlightMargin());
                } else {
                    pointA = new PointF(x, highlightBounds.bottom + holder.getHighlightMargin());
                    pointC = new PointF(x, targetBounds.top - holder.getHighlightMargin());
                }
            } else if (highlightContainsY || boundsContainsY) {
                // They overlap vertically, connect the facing left and right edges
                float y = 0;
                if (highlightContainsY) {
                    y = (targetBounds.top + targetBounds.bottom) / 2.0f;
                } else {
                    y = (highlightBounds.top + highlightBounds.bottom) / 2.0f;
                }
                if (highlightBounds.left > targetBounds.right) {
                    pointA = new PointF(highlightBounds.left - holder.getHighlightMargin(), y);
                    pointC = new PointF(targetBounds.right + holder.getHighlightMargin(), y);
                } else {
                    pointA = new PointF(highlightBounds.right + holder.getHighlightMargin(), y);
                    pointC = new PointF(targetBounds.left - holder.getHighlightMargin(), y);
                }
            } else {
                // Signed horizontal gap: positive when the target lies right of the highlight,
                // negative when left, 0 when the spans overlap; lineYL works the same vertically,
                // with positive meaning below.
                float lineXL = highlightBounds.right < targetBounds.left ? targetBounds.left - highlightBounds.right
                        : (highlightBounds.left > targetBounds.right ? -(highlightBounds.left - targetBounds.right) : 0);
                float lineYL = highlightBounds.bottom < targetBounds.top ? targetBounds.top - highlightBounds.bottom
                        : (highlightBounds.top > targetBounds.bottom ? -(highlightBounds.top - targetBounds.bottom) : 0);

                // Example with margin 8, highlight (0, 0, 100, 50), target (200, 150, 300, 200)
                // and gravity 0: lineXL is 100, so direction is 1 and pointA is (108, 25).
                if (gravity == 0) {
                    direction = lineXL > 0 ? 1 : 3;
                } else {
                    direction = lineYL > 0 ? 2 : 0;
                }

                float px, py;
                switch (direction) {
                    case 0:
                        px = highlightBounds.centerX();
                        py = highlightBounds.top - holder.getHighlightMargin();
                        pointA = new PointF(px, py);
                        break;
                    case 1:
                        px = highlightBounds.right + holder.getHighlightMargin();
                        py = highlightBounds.centerY();
                        pointA = new PointF(px, py);
                        break;
                    case 2:
                        px = highlightBounds.centerX();
                        py = highlightBounds.bottom + holder.getHighlightMargin();
                        pointA = new PointF(px, py);
                        break;
                    case 3:
                        px = highlightBounds.left - holder.getHighlightMargin();
                        py = highlightBounds.centerY();
                        pointA = new PointF(px, py);
                        break;
                    default:
                        pointA = null;
                }

                // The gaps are measured again from pointA to pick the target side; in the example
                // lineXL is -92 and lineYL is -125, so targetDirection is 0.
                lineXL = targetBounds.right < pointA.x ? pointA.x - targetBounds.right
                        : (targetBounds.left > pointA.x ? -(targetBounds.left - pointA.x) : 0);
                lineYL = targetBounds.bottom < pointA.y ? pointA.y - targetBounds.bottom
                        : (targetBounds.top > pointA.y ? -(targetBounds.top - pointA.y) : 0);

                // A nonzero vertical gap always wins, so the target is entered from its top or
                // bottom unless pointA lies within its vertical span.
                if (lineYL == 0) {
                    targetDirection = lineXL > 0 ? 1 : 3;
                } else {
                    targetDirection = lineYL > 0 ? 2 : 0;
                }

                // Example continued: case 0 gives pointC (250, 134), and the corner pointB becomes
                // (250, 25), so the line runs right from pointA and then down to the target.
                switch (targetDirection) {
                    case 0:
                        px = targetBounds.centerX();
                        // The target end sits two margins out, one margin farther than pointA sits
                        // from the highlight.
                        py = targetBounds.top - holder.getHighlightMargin() * 2;
                        pointC = new PointF(px, py);
                        break;
                    case 1:
                        px = targetBounds.right + holder.getHighlightMargin() * 2;
                        py = targetBounds.centerY();
                        pointC = new PointF(px, py);
                        break;
                    case 2:
                        px = targetBounds.centerX();
                        py = targetBounds.bottom + holder.getHighlightMargin() * 2;
                        pointC = new PointF(px, py);
                        break;
                    case 3:
                        px = targetBounds.left - holder.getHighlightMargin() * 2;
                        py = targetBounds.centerY();
                        pointC = new PointF(px, py);
                        break;
                    default:
                        pointC = null;
                }

                // Corner point of the connector between the two end points
                if (targetDirection == 1 || targetDirection == 3)
                    pointB = new PointF(pointA.x, pointC.y);
                else
                    pointB = new PointF(pointC.x, pointA.y);
            }
        }
        // Points are compared by coordinates, so newly allocated but equal points do not count as
        // a change; the chosen sides are compared as well.
        if (!samePoint(lastPointA, pointA) || !samePoint(lastPointB, pointB) || !samePoint(lastPointC, pointC)
                || direction != lastHorizontal || targetDirection != lastVertical) {
            changed = true;
            lastPointA = pointA;
            lastPointB = pointB;
            lastPointC = pointC;
            lastHorizontal = direction;
            lastVertical = targetDirection;
        }
        return changed;
    }

    /**
     * True when both are the same reference, including both null, or when both are non-null with
     * equal x and y.
     */
    private static boolean samePoint(PointF first, PointF second) {
        return first == second || first != null && second != null && first.x == second.x && first.y == second.y;
    }
}
