/*
 * Turns horizontal drags into a virtual pull offset and, once a drag goes far enough or is flung,
 * asks the listener to move to the previous or next page. The children are never moved; the pull
 * only drives two circular edge indicators and edge glows drawn over them. Touches run through
 * onInterceptTouchEvent or onTouchEvent, then performDrag, then scrollToOffset without animation,
 * which stores scrollOffset and the indicator pull, and draw renders the result. On release a
 * smooth scrollToOffset starts the Scroller, onDraw steps it each frame, and completeScroll turns
 * a nonzero final offset into a page request. Key presses and accessibility actions skip the
 * animation and request the page change directly.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityRecord;
import android.view.animation.Interpolator;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("RtlHardcoded")
public class SwipePagerLayout extends FrameLayout {

    /**
     * Only the page request methods use this, and they cast it to RouteFragment, so the object set
     * here is expected to be one.
     */
    public SwipeListener listener;

    /**
     * Scratch rectangle that arrowScroll passes to getDescendantRect; each result's left is read
     * before the next call overwrites it.
     */
    public final Rect tempRect = new Rect();

    /**
     * Drag bounds in client widths: scrollOffset stays within [width * minOffsetFactor, width *
     * maxOffsetFactor]. The swipe setters switch each between its full value and 0.
     */
    public float minOffsetFactor = -1;
    public float maxOffsetFactor = 1;

    /**
     * Quintic ease-out, f(t) = (t - 1)^5 + 1: f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, so most of
     * the settle distance is covered early.
     */
    public static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private static final int INVALID_POINTER = -1;

    /**
     * Runs the settle animation after a release; onDraw reads its position every frame and feeds
     * it back through scrollToOffset.
     */
    public Scroller scroller;

    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    /**
     * The constructor sets these from density: 25dp least travel for a fling, 2dp settle distance
     * below which a touch does not catch a running animation, and 16dp cap for edgeSlop.
     */
    public int minFlingDistance;
    public int settleThreshold;
    public int maxEdgeSlop;

    /**
     * Glows drawn only when a drag runs past a bound whose swipe direction is disabled.
     */
    public EdgeEffect leftEdgeEffect;
    public EdgeEffect rightEdgeEffect;

    /**
     * The initial values hold the ACTION_DOWN point; the last values hold the point already
     * consumed by performDrag.
     */
    public float initialMotionX;
    public float initialMotionY;
    public float lastMotionX;
    public float lastMotionY;
    /**
     * Width of the gutter at each side, recomputed in onMeasure as min(width / 10, maxEdgeSlop); a
     * 1080px view at density 3 gets min(108, 48) = 48px.
     */
    public int edgeSlop;

    /**
     * indicatorRadius is the circle radius at zero pull, and indicatorInset is how far the circle
     * centre sits outside the edge before any pull.
     */
    public int indicatorRadius;
    public int indicatorInset;

    public Paint indicatorPaint;
    public TextPaint indicatorTextPaint;

    /**
     * Obtained lazily for each gesture and recycled on up or cancel, so it is null between
     * gestures.
     */
    public VelocityTracker velocityTracker;

    public int activePointerId = INVALID_POINTER;

    /**
     * Set to 1 when a drag starts and to 2 when a smooth scroll starts; it goes back to 0 only
     * when a smooth scroll has zero distance. completeScroll acts only in state 2.
     */
    public int animationState = 0;

    /**
     * When false, the matching offset bound is 0 and that side's page request returns false.
     */
    public boolean canSwipeLeft = true;
    public boolean canSwipeRight = true;

    /**
     * Children see the key first; this view acts only on a key-down that nothing below consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event)
                || event.getAction() == KeyEvent.ACTION_DOWN && performKeyAction(event);
    }

    /**
     * Maps Tab, Shift+Tab and the left and right D-pad keys to arrowScroll directions. Tab with
     * any other modifier falls through to false.
     */
    private boolean performKeyAction(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_TAB:
                if (event.hasNoModifiers()) {
                    return arrowScroll(FOCUS_FORWARD);
                } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    return arrowScroll(FOCUS_BACKWARD);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return arrowScroll(FOCUS_LEFT);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return arrowScroll(FOCUS_RIGHT);
        }
        return false;
    }

    /**
     * State of one edge circle: which side it sits on, its label, where along the edge it is
     * drawn, how far it is pulled and how faded it is.
     */
    public static class EdgeIndicator {
        /**
         * 1 is the left edge and 2 the right; drawIndicator draws nothing for any other value.
         */
        public int side;
        public StaticLayout layout;
        public int touchY;
        /**
         * Fraction of the view width dragged, for example 0.5 after pulling half the width; 0
         * hides the indicator.
         */
        public float pull;
        /**
         * Starts at 1.08 and drops by 0.08 per frame once the indicator is retired, so it stays at
         * full size for a frame and is gone after about 14 frames, since the radius is scaled by
         * fade clamped to [0, 1].
         */
        public float fade;

        public EdgeIndicator(int side, StaticLayout layout) {
            this.side = side;
            this.layout = layout;
            this.touchY = 0;
            this.pull = 0;
            this.fade = 1.08f;
        }

        /**
         * Visible only while pulled and not fully faded; draw drops retired indicators once this
         * turns false.
         */
        public boolean isVisible() {
            return pull != 0 && fade > 0;
        }
    }

    /**
     * Indicators already retired by a committed swipe, kept drawing at their last pull while they
     * shrink. The live left and right indicators are replaced with fresh ones at that point.
     */
    public List<EdgeIndicator> fadingIndicators = new ArrayList<>();
    public EdgeIndicator leftIndicator = new EdgeIndicator(1, null);
    public EdgeIndicator rightIndicator = new EdgeIndicator(2, null);

    public SwipePagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // FrameLayout skips onDraw by default, and onDraw is what steps the settle animation.
        setWillNotDraw(false);
        // Children take focus first, which keeps arrowScroll's focus search among them.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        final Context ctx = getContext();
        this.scroller = new Scroller(ctx, SCROLL_INTERPOLATOR);
        final ViewConfiguration configuration = ViewConfiguration.get(ctx);
        final float density = ctx.getResources().getDisplayMetrics().density;

        touchSlop = configuration.getScaledPagingTouchSlop();
        // Fling speed threshold of 400dp per second; maxFlingVelocity caps what the velocity
        // tracker reports.
        minFlingVelocity = (int) (400 * density);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        leftEdgeEffect = new EdgeEffect(ctx);
        rightEdgeEffect = new EdgeEffect(ctx);

        minFlingDistance = (int) (25 * density);
        settleThreshold = (int) (2 * density);
        maxEdgeSlop = (int) (16 * density);

        // At density 3 the base radius is 60px and the inset is 75px, the same value as
        // minFlingDistance.
        final int x2 = (int) (20 * density);
        indicatorRadius = x2;
        indicatorInset = minFlingDistance;
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(0xFFCCCCCC);
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setStrokeWidth(10);

        indicatorTextPaint = new TextPaint();
        indicatorTextPaint.setAntiAlias(true);
        indicatorTextPaint.setTextSize(15 * density);
        indicatorTextPaint.setColor(0xFF212121);

        // Exposes the pager as scrollable and maps the scroll actions to page requests.
        ViewCompat.setAccessibilityDelegate(this, new SwipeAccessibilityDelegate());

        // Forces the view to be reported to accessibility services unless a layout attribute
        // already chose otherwise.
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Draws the children first, then the edge glows and indicators over them. It keeps requesting
     * frames while a glow is animating or a retired indicator is fading.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        boolean invalidate = false;
        final int width = getWidth();

        final int overScrollMode = getOverScrollMode();
        if (overScrollMode == OVER_SCROLL_ALWAYS ||
                overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS) {
            if (!leftEdgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();

                // The canvas is rotated so the glow, which draws along the top, runs down the left
                // edge. Width and height are swapped in setSize for the same reason.
                canvas.rotate(270);
                canvas.translate(-height - getPaddingTop(), 0);
                leftEdgeEffect.setSize(height, width);
                invalidate |= leftEdgeEffect.draw(canvas);
                canvas.restoreToCount(restoreCount);
            }
            if (!rightEdgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();

                // Same rotation trick for the right edge, turned the other way and shifted by the
                // view width.
                canvas.rotate(90);
                canvas.translate(getPaddingTop(), -width);
                rightEdgeEffect.setSize(height, width);
                invalidate |= rightEdgeEffect.draw(canvas);
                canvas.restoreToCount(restoreCount);
            }
        } else {
            // Over-scroll is disabled, so any glow still running is stopped at once.
            leftEdgeEffect.finish();
            rightEdgeEffect.finish();
        }

        // Each retired indicator is drawn and faded one step per frame, and removed once isVisible
        // is false.
        Iterator<EdgeIndicator> iter = fadingIndicators.iterator();
        while (iter.hasNext()) {
            EdgeIndicator i = iter.next();
            if (i.isVisible()) {
                drawIndicator(canvas, i);
                i.fade -= 0.08f;
            } else {
                iter.remove();
            }
        }
        // Live indicators need no extra frames here, because scrollToOffset calls invalidate
        // whenever the pull changes.
        if (leftIndicator.isVisible()) {
            drawIndicator(canvas, leftIndicator);
        }
        if (rightIndicator.isVisible()) {
            drawIndicator(canvas, rightIndicator);
        }
        // Frames keep coming until every retired indicator is removed.
        invalidate |= !fadingIndicators.isEmpty();

        if (invalidate) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Draws a white disc with a soft dark halo, then its label, which is revealed as the pull
     * grows. The disc grows and moves inward with pull and shrinks with fade.
     */
    public final void drawIndicator(Canvas canvas, EdgeIndicator i) {
        final int width = getWidth();
        final int height = getHeight();
        float fadeAlpha = Math.max(0, Math.min(1, i.fade));
        // With indicatorRadius 60, width 1080 and pull 0.5, the inward travel is 0.5 / 3 * 1080 =
        // 180 and the radius is 60 + 0.125 * 180 = 82.5, times the clamped fade.
        final float radius = (indicatorRadius + 0.125f * (i.pull / 3f * width)) * fadeAlpha;
        final float x, y;

        // The circle follows 85% of the touch height and 15% of the view centre, so it stays near
        // the finger but leans toward the middle.
        y = i.touchY * 0.85f + (height / 2) * 0.15f + getScrollY();

        // The left circle starts indicatorInset outside the left edge and moves right by pull / 3
        // of the width; continuing the example, x = 180 - 75 = 105. The right circle mirrors this
        // from the right edge.
        switch (i.side) {
            case 1:
                x = getScrollX() + i.pull / 3 * width - indicatorInset;
                break;
            case 2:
                x = getScrollX() + width + indicatorInset - i.pull / 3 * width;
                break;
            default:
                return;
        }

        if (radius > 0) {
            // Black rings of very low alpha, each slightly larger than the disc, build a soft
            // shadow before the opaque white disc.
            indicatorPaint.setColor(0x04 << 24);
            canvas.drawCircle(x, y, radius * 1.16f, indicatorPaint);
            indicatorPaint.setColor(0x06 << 24);
            canvas.drawCircle(x, y, radius * 1.1f, indicatorPaint);
            indicatorPaint.setColor(0x08 << 24);
            canvas.drawCircle(x, y, radius * 1.06f, indicatorPaint);
            indicatorPaint.setColor(0x08 << 24);
            canvas.drawCircle(x, y, radius * 1.04f, indicatorPaint);
            indicatorPaint.setColor(0x08 << 24);
            canvas.drawCircle(x, y, radius * 1.02f, indicatorPaint);
            indicatorPaint.setColor(~0);
            canvas.drawCircle(x, y, radius, indicatorPaint);

            // The label is clipped to the circle's bounding box, centred and scaled by the fade so
            // it shrinks with the disc.
            if (i.layout != null) {
                canvas.save();
                canvas.clipRect(
                        (int) Math.floor(x - radius), (int) Math.floor(y - radius),
                        (int) Math.ceil(x + radius), (int) Math.ceil(y + radius));
                canvas.translate(
                        (int) (x - (i.layout.getWidth() * fadeAlpha / 2f)),
                        (int) (y - (i.layout.getHeight() * fadeAlpha / 2f)));
                canvas.scale(fadeAlpha, fadeAlpha);
                i.layout.draw(canvas);
                canvas.restore();

                // A white disc is painted over the label with alpha 1 - min(1, pull * fade^2). At
                // pull 0.5 and fade 1 the alpha is about 127 and the label is half covered; at
                // pull 1 or more it is fully shown.
                fadeAlpha = 1 - Math.min(1, i.pull * fadeAlpha * fadeAlpha);
                int color = androidx.core.graphics.ColorUtils.setAlphaComponent(~0, (int) (fadeAlpha * 0xFF));
                indicatorPaint.setColor(color);
                canvas.drawCircle(x, y, radius, indicatorPaint);
            }
        }
    }

    /**
     * When the tracked finger lifts, tracking moves to another finger, chosen by taking index 1 if
     * index 0 lifted and index 0 otherwise. The velocity history is cleared so the switch does not
     * register as a jump.
     */
    public final void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Measured width minus horizontal padding; drag bounds, settle maths and page snapping all use
     * this width.
     */
    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    private void setAnimationState(int state) {
        this.animationState = state;
    }

    /**
     * Moves focus among the children and turns the page when focus can go no further in that
     * direction. A sound plays when anything was handled.
     */
    public boolean arrowScroll(int direction) {
        View currentFocused = this.findFocus();
        boolean handled = false;

        // A focus on this view itself, or on a view outside its subtree, is treated as no focus,
        // so the search starts from this view's own edge.
        if (currentFocused != this) {
            if (currentFocused != null) {
                boolean isChild = false;
                for (ViewParent parent = currentFocused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                    if (parent == this) {
                        isChild = true;
                        break;
                    }
                }

                // The ancestor chain of the stray focused view is logged as class names to help
                // trace where focus ended up.
                if (!isChild) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(currentFocused.getClass().getSimpleName());

                    ViewParent parent = currentFocused.getParent();
                    while (parent instanceof ViewGroup) {
                        sb.append(" => ").append(parent.getClass().getSimpleName());
                        parent = parent.getParent();
                    }

                    app.log.Logger.debug("arrowScroll tried to find focus based on non-child current focused view "
                            + sb.toString());
                    currentFocused = null;
                }
            }
        } else {
            currentFocused = null;
        }

        // A missing next view, or the same one, means focus is at the boundary, so the key turns
        // the page instead.
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused == null || nextFocused == currentFocused) {
            if (direction == FOCUS_LEFT || direction == FOCUS_BACKWARD) {
                handled = requestPreviousPage();
            } else if (direction == FOCUS_RIGHT || direction == FOCUS_FORWARD) {
                handled = requestNextPage();
            }
        } else if (direction == FOCUS_LEFT) {
            // If there is nothing to the left, or this is causing us to
            // jump to the right, then what we really want to do is page left.
            final int nextLeft = getDescendantRect(tempRect, nextFocused).left;
            // Both rectangles are given in this view's coordinates by summing ancestor offsets.
            final int currLeft = getDescendantRect(tempRect, currentFocused).left;
            if (currentFocused != null && nextLeft >= currLeft) {
                handled = requestPreviousPage();
            } else {
                handled = nextFocused.requestFocus();
            }

        } else if (direction == FOCUS_RIGHT) {
            // If there is nothing to the right, or this is causing us to
            // jump to the left, then what we really want to do is page right.
            final int nextLeft = getDescendantRect(tempRect, nextFocused).left;
            final int currLeft = getDescendantRect(tempRect, currentFocused).left;
            if (currentFocused != null && nextLeft <= currLeft) {
                handled = requestNextPage();
            } else {
                handled = nextFocused.requestFocus();
            }
        }
        // The sound constant comes from the same direction that was handled.
        if (handled) {
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        }
        return handled;
    }

    /**
     * Reports whether some child under (x, y) can scroll horizontally against a drag of dx. It
     * recurses into the topmost child under the point, with the point converted into that child's
     * coordinates including its scroll.
     */
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canScroll(child, true, dx, x + scrollX - child.getLeft(),
                                  y + scrollY - child.getTop())) return true;
            }
        }

        // checkV is false at the top call, so this view's own canScrollHorizontally is never asked
        // there. A positive dx, meaning the finger moves right, asks whether the content can
        // scroll toward its start.
        return checkV && v.canScrollHorizontally(-dx);
    }

    /**
     * Ends a settle animation at once and, if it ended off centre, commits the swipe. The run only
     * happens in state 2, so it does nothing during a drag or when idle.
     */
    public final void completeScroll() {
        boolean edgeSwipe = animationState == 2;
        if (edgeSwipe) {
            scroller.abortAnimation();
            int oldX = scrollOffset;
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // The scroller is jumped to its end first, so the final position is applied before
            // deciding.
            if (oldX != x || oldY != y) {
                scrollToOffset(x, false, 0);
            }

            // A nonzero offset here means the settle targeted a page. A negative offset means a
            // pull toward the previous page.
            if (scrollOffset != 0) {
                final boolean left = scrollOffset < 0;
                scroller.setFinalX(0);
                scroller.abortAnimation();
                // The pulled indicator keeps its pull and moves to the fading list. The fresh
                // replacement keeps only the label layout, so the next drag starts from zero pull.
                fadingIndicators.add(left ? leftIndicator : rightIndicator);
                if (left) {
                    leftIndicator = new EdgeIndicator(1, leftIndicator.layout);
                } else {
                    rightIndicator = new EdgeIndicator(2, rightIndicator.layout);
                }
                // Resetting to zero also sets the new indicators' touchY from the last down point,
                // since their pull is 0.
                scrollToOffset(0, false, 0);
                if (left) {
                    requestPreviousPage();
                } else {
                    requestNextPage();
                }
            }
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gutter width depends on the measured width, so it is refreshed on every measure.
        edgeSlop = Math.min(getMeasuredWidth() / 10, maxEdgeSlop);
    }

    /**
     * Answers against the drag bounds rather than content, so at rest (offset 0) it is true for
     * each direction whose swipe is enabled. Direction 0 is always false.
     */
    public boolean canScrollHorizontally(int direction) {
        final int width = getClientWidth();

        if (direction < 0) {
            return scrollOffset > (int) (width * minOffsetFactor);
        } else if (direction > 0) {
            return scrollOffset < (int) (width * maxOffsetFactor);
        } else {
            return false;
        }
    }

    /**
     * Keeps the pull at the same fraction of the width when the width changes.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw) {
            if (oldw > 0) {
                final int newW = w - getPaddingLeft() - getPaddingRight();
                final int oldW = oldw - getPaddingLeft() - getPaddingRight();
                // For example, offset 300 at an old client width of 1000 becomes 450 at a new
                // width of 1500.
                final int xpos = (int) (((float) scrollOffset / oldW) * newW);
                scrollToOffset(xpos, false, 0);
                // A running settle is restarted from the rescaled position with zero distance for
                // the time it had left, so it still ends when it would have.
                if (!scroller.isFinished()) {
                    final int newDuration = scroller.getDuration() - scroller.timePassed();
                    scroller.startScroll(xpos, 0, 0, 0, newDuration);
                }

            } else {
                // On the first size (old width 0) this evaluates to 0; any nonzero offset is
                // committed or cleared and then reset.
                int offset = (int) (((w - getPaddingLeft() - getPaddingRight()) * 0) + 0);
                if (offset != scrollOffset) {
                    completeScroll();
                    scrollToOffset(offset, false, 0);
                }
            }
        }
    }

    /**
     * Decides whether to take a gesture from the children. It returns true once a mostly
     * horizontal drag passes the touch slop, unless a child can scroll that way and the drag did
     * not start in a gutter.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Up or cancel ends the gesture; the children keep it.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isDragging = false;
            isUnableToDrag = false;
            activePointerId = INVALID_POINTER;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }

            return false;
        }

        // After the first decision the answer is fixed for the rest of the gesture: true once
        // dragging, false once marked unable to drag.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isDragging) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId != INVALID_POINTER) {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float dx = x - lastMotionX;
                    final float xdiff = Math.abs(dx);
                    final float y = ev.getY(pointerIndex);
                    final float ydiff = Math.abs(y - initialMotionY);

                    // A child that can scroll in this direction keeps the gesture, except for
                    // drags starting in a gutter moving inward, which this view may still take.
                    if (dx != 0 && !isGutterDrag(lastMotionX, dx) &&
                            canScroll(this, false, (int) dx, (int) x, (int) y)) {
                        lastMotionX = x;
                        lastMotionY = y;
                        isUnableToDrag = true;
                        return false;
                    }
                    // Horizontal travel must exceed the slop and be more than twice the vertical
                    // travel from the down point. A gesture that goes vertical past the slop first
                    // is given up for good.
                    if (xdiff > touchSlop && 0.5f * xdiff > ydiff) {
                        isDragging = true;
                        requestDisallowParentIntercept(true);
                        setAnimationState(1);
                        // The drag origin is moved to the slop boundary, so the pull starts from
                        // zero rather than jumping by touchSlop.
                        lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
                        lastMotionY = y;
                    } else if (ydiff > touchSlop) {
                        isUnableToDrag = true;
                    }

                    // The first intercepted move is applied at once. An invalidate is needed only
                    // when an edge glow was pulled.
                    if (isDragging && performDrag(x)) {
                        postInvalidateOnAnimation();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                isUnableToDrag = false;

                // A settle still more than settleThreshold from its target is caught mid-flight
                // and becomes a new drag. A nearly finished one is completed, which may commit its
                // page.
                scroller.computeScrollOffset();
                if (animationState == 2 &&
                        Math.abs(scroller.getFinalX() - scroller.getCurrX()) > settleThreshold) {
                    scroller.abortAnimation();
                    isDragging = true;
                    requestDisallowParentIntercept(true);
                    setAnimationState(1);
                } else {
                    completeScroll();
                    isDragging = false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                break;
            }
        }

        // Every intercepted event, down included, feeds the tracker so a fling can be measured
        // once this view owns the gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        return isDragging;
    }

    /**
     * Set when a child keeps the gesture or the drag went vertical; reset on up, cancel and down.
     */
    public boolean isUnableToDrag;

    /**
     * True for drags starting within edgeSlop of the left edge moving right, or of the right edge
     * moving left.
     */
    private boolean isGutterDrag(float x, float dx) {
        return (x < edgeSlop && dx > 0) || (x > getWidth() - edgeSlop && dx < 0);
    }

    public final void requestDisallowParentIntercept(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Virtual pull offset in pixels; negative pulls toward the previous page and positive toward
     * the next. The view's own scroll position is not changed by it.
     */
    public int scrollOffset;
    /**
     * True from slop detection until up or cancel; while set, moves are applied through
     * performDrag.
     */
    public boolean isDragging;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down that touches a screen edge is refused, so this view gets no events for that
        // gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        boolean needsInvalidate = false;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                scroller.abortAnimation();
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Handles a drag that began here rather than through interception. Horizontal
                // travel must pass the slop and beat vertical travel.
                if (!isDragging) {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float xDiff = Math.abs(x - lastMotionX);
                    final float y = ev.getY(pointerIndex);
                    final float yDiff = Math.abs(y - lastMotionY);
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        isDragging = true;
                        requestDisallowParentIntercept(true);
                        lastMotionX = x - initialMotionX > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
                        lastMotionY = y;
                        setAnimationState(1);
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                // The pointer index is looked up again because the active pointer may have
                // changed.
                if (isDragging) {
                    needsInvalidate |= performDrag(ev.getX(ev.findPointerIndex(activePointerId)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at maxFlingVelocity; positive means
                    // the finger moved right.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);

                    final int width = getClientWidth();
                    final float scrollOffset = (float) this.scrollOffset / width;
                    int localCurrentPage = -1;

                    final int activePointerIndex = ev.findPointerIndex(activePointerId);
                    final float x = ev.getX(activePointerIndex);
                    final int totalDelta = (int) (x - initialMotionX);

                    // A fling needs both more than 25dp of travel and more than 400dp per second.
                    // Otherwise floor(0.4 + offset / width) picks the page: -0.5 gives -1, -0.3
                    // gives 0, 0.5 gives 0 and 0.6 gives 1.
                    if (Math.abs(totalDelta) > minFlingDistance && Math.abs(initialVelocity) > minFlingVelocity) {
                        // Fling towards the neighbouring page
                        localCurrentPage = initialVelocity > 0 ? -1 : 1;
                    } else {
                        // Settle on the page that was dragged far enough
                        localCurrentPage = (int) Math.floor(0.4f + scrollOffset);
                    }

                    // Targets in a disabled direction fall back to 0, so the pull just springs
                    // back.
                    if (localCurrentPage < 0 && !canSwipeLeft) {
                        localCurrentPage = 0;
                    }

                    if (localCurrentPage > 0 && !canSwipeRight) {
                        localCurrentPage = 0;
                    }

                    // getWidth is used here while the drag bounds use client width. A target of 0
                    // settles back; -1 or +1 settles off one side, and completeScroll then commits
                    // that page.
                    scrollToOffset(getWidth() * localCurrentPage, true, initialVelocity);
                    activePointerId = INVALID_POINTER;
                    isDragging = false;
                    isUnableToDrag = false;

                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }

                    leftEdgeEffect.onRelease();
                    rightEdgeEffect.onRelease();

                    needsInvalidate = !leftEdgeEffect.isFinished() || !rightEdgeEffect.isFinished();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag always settles back to zero and never commits a page.
                if (isDragging) {
                    scrollToOffset(0, true, 0);
                    activePointerId = INVALID_POINTER;
                    isDragging = false;
                    isUnableToDrag = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    leftEdgeEffect.onRelease();
                    rightEdgeEffect.onRelease();

                    needsInvalidate = !leftEdgeEffect.isFinished() || !rightEdgeEffect.isFinished();
                }

                break;
            // A newly added finger takes over the drag from where it touched, so the pull does not
            // jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                final float x = ev.getX(index);
                lastMotionX = x;
                activePointerId = ev.getPointerId(index);
                break;
            }
            // The last x is read from whichever pointer is active after the switch.
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                lastMotionX = ev.getX(ev.findPointerIndex(activePointerId));
                break;
        }

        if (needsInvalidate) {
            postInvalidateOnAnimation();
        }
        return true;
    }

    /**
     * Moves the pull to targetOffset. Without smooth it applies the offset now and updates the
     * indicators; with smooth it starts the Scroller, and onDraw later applies each step through
     * the non-smooth path.
     */
    public final void scrollToOffset(int targetOffset, boolean smooth, int velocity) {
        if (smooth) {
            int dx = targetOffset - scrollOffset;
            final int duration;
            final int scrollDuration;
            // The state is set before the zero-distance check, so completeScroll there runs in
            // state 2 before the state goes back to 0.
            setAnimationState(2);
            if (dx == 0) {
                completeScroll();
                setAnimationState(0);
            } else {
                int width = getClientWidth();
                int halfWidth = width / 2;
                // The distance is eased with a sine of the fraction of a page. For width 1000 and
                // dx 1000 the ratio is 1 and the distance is 500 + 500 * sin(0.2356), about 617.
                float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
                float distance = halfWidth + halfWidth *
                        (float) Math.sin((float) ((distanceRatio - 0.5f) * (0.3f * Math.PI / 2.0f)));

                velocity = Math.abs(velocity);
                if (velocity > 0) {
                    // With velocity 5000, 617 / 5000 = 0.123s rounds to 123ms, times 4 gives
                    // 492ms. With velocity 2000 it gives 1232ms, which the cap cuts to 600.
                    duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
                } else {
                    // Without velocity, a full page (delta 1) takes (1 + 1) * 100 = 200ms.
                    float pageDelta = (float) Math.abs(dx) / width;
                    duration = (int) ((pageDelta + 1) * 100);
                }
                scrollDuration = Math.min(duration, 600);

                // Only the x position animates; y is passed through unchanged.
                scroller.startScroll(scrollOffset, getScrollY(), dx, 0, scrollDuration);
                postInvalidateOnAnimation();
            }

        } else {
            scrollOffset = targetOffset;
            // touchY is captured only while that side's pull is 0, that is at the start of a pull,
            // so the circle keeps the height of the first touch.
            if (leftIndicator.pull == 0f) {
                leftIndicator.touchY = (int) initialMotionY;
            }
            if (rightIndicator.pull == 0f) {
                rightIndicator.touchY = (int) initialMotionY;
            }
            // Only one side is pulled at a time. The other side's pull is zeroed, which hides it
            // and lets it take a new touchY next time.
            if (targetOffset < 0) {
                leftIndicator.pull = (float) Math.abs(targetOffset) / getWidth();
                rightIndicator.pull = 0f;
            } else {
                leftIndicator.pull = 0f;
                rightIndicator.pull = (float) Math.abs(targetOffset) / getWidth();
            }
            invalidate();
        }
    }

    /**
     * Applies the finger's movement since the last call to the pull, clamped to the bounds. It
     * returns true only when a glow was pulled and the caller must invalidate.
     */
    public final boolean performDrag(float x) {
        // Dragging the finger right makes deltaX negative, so the offset goes negative and pulls
        // the left indicator.
        float deltaX = lastMotionX - x;
        lastMotionX = x;

        float oldScrollX = scrollOffset;
        float scrollX = oldScrollX + deltaX;
        final int width = getClientWidth();

        float leftBound = width * minOffsetFactor;
        float rightBound = width * maxOffsetFactor;
        boolean needsInvalidate = false;

        // Past the bound with swiping disabled, the bound is 0 and the overshoot as a fraction of
        // the width feeds the glow. With swiping enabled the offset is simply held at the bound.
        if (scrollX < leftBound) {
            if (!canSwipeLeft) {
                float over = Math.abs(leftBound - scrollX) / width;
                leftEdgeEffect.onPull(over);
                needsInvalidate = true;
            }

            scrollX = leftBound;
        } else if (scrollX > rightBound) {
            if (!canSwipeRight) {
                float over = Math.abs(scrollX - rightBound) / width;
                rightEdgeEffect.onPull(over);
                needsInvalidate = true;
            }
            scrollX = rightBound;
        }

        // Don't lose the rounded component
        lastMotionX += scrollX - (int) scrollX;
        scrollToOffset((int) scrollX, false, 0);

        return needsInvalidate;
    }

    /**
     * Marker type with no methods; the page requests cast the listener to RouteFragment.
     */
    public interface SwipeListener {
    }

    /**
     * Also moves the lower drag bound to 0, so a leftward pull is blocked and shows the glow.
     */
    public void setCanSwipeLeft(final boolean value) {
        canSwipeLeft = value;
        minOffsetFactor = value ? -1 : 0;
    }

    /**
     * Also moves the upper drag bound to 0, so a rightward pull is blocked and shows the glow.
     */
    public void setCanSwipeRight(final boolean value) {
        canSwipeRight = value;
        maxOffsetFactor = value ? 1 : 0;
    }

    /**
     * EdgeEffect.setColor exists from Lollipop on; below that the call does nothing.
     */
    public void setEdgeColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leftEdgeEffect.setColor(color);
            rightEdgeEffect.setColor(color);
        }
    }

    /**
     * The label wraps within the circle diameter, and labels longer than two lines are replaced by
     * three dots.
     */
    public void setLeftText(final CharSequence text) {
        final int desiredWidth = (int) Math.min(Math.ceil(
                StaticLayout.getDesiredWidth(text, indicatorTextPaint)), indicatorRadius * 2);
        leftIndicator.layout = new StaticLayout(
                text, indicatorTextPaint, desiredWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

        // The dots get their own width, so a long label does not widen the circle.
        if (leftIndicator.layout.getLineCount() > 2) {
            final String text2 = "···";
            final int desiredWidth2 = (int) Math.min(Math.ceil(
                    StaticLayout.getDesiredWidth(text2, indicatorTextPaint)), indicatorRadius * 2);
            leftIndicator.layout = new StaticLayout(
                    text2, indicatorTextPaint, desiredWidth2, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        }
    }

    /**
     * Same sizing and two-line limit as setLeftText, for the right indicator.
     */
    public void setRightText(final CharSequence text) {
        final int desiredWidth = (int) Math.min(Math.ceil(
                StaticLayout.getDesiredWidth(text, indicatorTextPaint)), indicatorRadius * 2);
        rightIndicator.layout = new StaticLayout(
                text, indicatorTextPaint, desiredWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

        if (rightIndicator.layout.getLineCount() > 2) {
            final String text2 = "···";
            final int desiredWidth2 = (int) Math.min(Math.ceil(
                    StaticLayout.getDesiredWidth(text2, indicatorTextPaint)), indicatorRadius * 2);
            rightIndicator.layout = new StaticLayout(
                    text2, indicatorTextPaint, desiredWidth2, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        }
    }

    /**
     * Returns false when this direction is disabled. Otherwise it returns true at once, and the
     * page change runs later on the UI thread, and only if a listener is set and its fragment is
     * still added.
     */
    public final boolean requestPreviousPage() {
        if (!canSwipeLeft) {
            return false;
        }

        // Posting lets the current event or frame finish before the fragment rebuilds the page.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    RouteFragment fragment = (RouteFragment) listener;
                    if (fragment.isAdded()) {
                        fragment.pageOffset--;
                        fragment.updatePage();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Mirror of requestPreviousPage: raises the fragment's pageOffset by one after a post.
     */
    public final boolean requestNextPage() {
        if (!canSwipeRight) {
            return false;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    RouteFragment fragment = (RouteFragment) listener;
                    if (fragment.isAdded()) {
                        fragment.pageOffset++;
                        fragment.updatePage();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Writes the descendant's bounds shifted by each ancestor's position up to this view into r,
     * creating r if null. A null descendant gives an empty rectangle at the origin, so its left is
     * 0.
     */
    public final Rect getDescendantRect(Rect r, View descendant) {
        if (r == null) r = new Rect();
        if (descendant == null) {
            r.set(0, 0, 0, 0);
            return r;
        }
        r.left = descendant.getLeft();
        r.right = descendant.getRight();
        r.top = descendant.getTop();
        r.bottom = descendant.getBottom();

        ViewParent current = descendant.getParent();
        // The walk stops at this view, or at a parent that is not a ViewGroup.
        while (current instanceof ViewGroup && current != this) {
            final ViewGroup parent = (ViewGroup) current;
            r.left += parent.getLeft();
            r.right += parent.getRight();
            r.top += parent.getTop();
            r.bottom += parent.getBottom();
            current = parent.getParent();
        }
        return r;
    }

    /**
     * Steps the settle animation once per frame and mirrors its x into the pull through the
     * non-smooth scrollToOffset.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Frames keep being requested until the scroller reports it has finished.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int oldX = scrollOffset;
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollToOffset(x, false, 0);
            }
            postInvalidateOnAnimation();
        } else {
            // Once no animation is running, completeScroll commits any off-centre result. Outside
            // state 2, or at offset 0, it changes nothing.
            completeScroll();
        }
        super.onDraw(canvas);
    }

    /**
     * Reports the pager as scrollable and maps the scroll forward and backward actions to page
     * requests.
     */
    public class SwipeAccessibilityDelegate extends AccessibilityDelegateCompat {
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            event.setClassName(SwipePagerLayout.class.getName());
            AccessibilityRecord recordCompat = AccessibilityRecord.obtain();
            boolean scrollable = true;
            recordCompat.setScrollable(scrollable);
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                int itemCount = 3;
                recordCompat.setItemCount(itemCount);
                recordCompat.setFromIndex(0);
                recordCompat.setToIndex(0);
            }
        }

        /**
         * Each action is offered only while canScrollHorizontally allows that direction, so
         * disabled sides are hidden from accessibility services.
         */
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            String name = SwipePagerLayout.class.getName();
            info.setClassName(name);
            info.setScrollable(true);
            if (canScrollHorizontally(1)) {
                info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
            }
            if (canScrollHorizontally(-1)) {
                info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
            }
        }

        @Override
        @SuppressLint("NewApi")
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (super.performAccessibilityAction(host, action, args)) {
                return true;
            }
            switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                if (canScrollHorizontally(1)) {
                    requestNextPage();
                    return true;
                }
                return false;
            }
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
                if (canScrollHorizontally(-1)) {
                    requestPreviousPage();
                    return true;
                }
                return false;
            }}
            return false;
        }
    }
}
