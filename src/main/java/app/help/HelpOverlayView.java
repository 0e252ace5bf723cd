/*
 * Full-screen help overlay that dims the UI beneath it and cuts rounded holes over highlighted
 * targets. It draws a dot and a one- or two-segment leader line for each step, with the inflated
 * help layout drawn on top. Each step's geometry comes from HighlightState.updateHighlight, called
 * on layout and every 10 ms by a polling loop. The loop runs only while the view is attached,
 * visible and not dismissing. Clicks on leaf buttons or clickable views in the layout are
 * forwarded to the listener by view id.
 */
package app.help;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import hu.torsalor.menetrend.debrecen.R;

public class HelpOverlayView extends FrameLayout implements View.OnClickListener {

    public OverlayConfig config;
    public Canvas cutoutCanvas;
    /**
     * Offscreen layer holding the dimming with its holes cut out. It is recreated when the view
     * size changes.
     */
    public Bitmap cutoutBitmap;
    public Paint clearPaint;
    public Paint strokePaint;
    public float strokeWidth;
    public float dotRadius;
    public float cornerRadius;
    public float highlightMargin;

    public View currentView;

    /**
     * Set by HelpManager during a fade-out so refreshRunning stops the polling loop.
     */
    public boolean dismissing = false;

    public HelpListener listener;

    public HelpOverlayView(Context context) {
        super(context);
        // A FrameLayout skips drawing by default. Without this call the dimming and the lines
        // would never be painted.
        setWillNotDraw(false);
        // Being clickable makes the overlay consume touches, so views beneath it do not receive
        // them while help is shown.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
        // One dp in pixels. On a density-2 screen, the stroke is 2 px, the dot radius is 6 px, and
        // the corner radius and highlight margin are 8 px.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        this.strokeWidth = dp * 1;
        this.dotRadius = dp * 3;
        this.highlightMargin = this.cornerRadius = dp * 4;

        clearPaint = new Paint();
        clearPaint.setColor(0xFFFFFFFF);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint();
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(this.strokeWidth);

        // No config is set yet, so this only clears the children.
        inflateOverlay();
    }

    /**
     * Each call replaces all children with a fresh inflation of config.layoutRes. It wires clicks,
     * tints the close buttons, then tells the listener the new view is ready.
     */
    public final void inflateOverlay() {
        currentView = null;
        removeAllViews();
        if (config != null) {
            currentView = LayoutInflater.from(getContext()).inflate(
                    config.layoutRes, this, false);
            addView(currentView);
            setupClickListeners(this);
            tintCloseButtons(this);
            if (listener != null) {
                listener.onViewInflated(currentView);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        // Any width change recreates the bitmap. A height-only change recreates it only when both
        // sizes are positive.
        if (w != old_w || ((h != old_h) && w > 0 && h > 0)) {
            cutoutBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cutoutCanvas = new Canvas(cutoutBitmap);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for (HighlightState state : config.steps) {
            if (state.anchorView == null) {
                // A missing anchor is looked up once by the id stored in extraOffset and kept for
                // later passes.
                state.anchorView = findViewById(state.extraOffset);
            }
            state.updateHighlight(this);
        }
    }

    /**
     * Recurses depth-first. Groups never get the listener themselves, only leaf Buttons or
     * clickable leaves do.
     */
    private void setupClickListeners(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            if (v instanceof ViewGroup) {
                setupClickListeners((ViewGroup) v);
            } else if (v instanceof Button || v.isClickable()) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * Unlike setupClickListeners, this checks each view before descending, and tints only
     * AppCompat buttons whose id is help_overlay_close.
     */
    public final void tintCloseButtons(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            if (v instanceof androidx.appcompat.widget.AppCompatButton) {
                if (v.getId() == R.id.help_overlay_close) {
                    ColorStateList color = v.getResources().getColorStateList(R.color.blue_500);
                    ((androidx.appcompat.widget.AppCompatButton) v).setSupportBackgroundTintList(color);
                }
            }
            if (v instanceof ViewGroup) {
                tintCloseButtons((ViewGroup) v);
            }
        }
    }

    @Override
    public void draw(Canvas outerCanvas) {
        Canvas canvas;
        if (cutoutBitmap != null) {
            canvas = outerCanvas;
        } else {
            if (getWidth() <= 0 || getHeight() <= 0) {
                super.draw(outerCanvas);
                return;
            }
            cutoutBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(cutoutBitmap);
        }

        // Dim the whole view and cut rounded holes over the highlighted targets
        cutoutBitmap.eraseColor(Color.TRANSPARENT);
        // Alpha 0xC0 is 192 of 255, about 75% black. The CLEAR paint then makes each target
        // rectangle fully transparent, so the real UI shows through.
        cutoutCanvas.drawColor(0xC0000000);
        for (HighlightState state : config.steps) {
            RectF bounds = state.targetBounds;
            if (bounds == null) {
                continue;
            }
            cutoutCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, clearPaint);
        }
        canvas.drawBitmap(cutoutBitmap, 0, 0, null);

        for (HighlightState state : config.steps) {
            // Steps still missing either end point get no indicator.
            if (state.lastPointA == null || state.lastPointC == null) {
                continue;
            }
            if (state.targetDrawable != null && state.drawableRect != null) {
                state.targetDrawable.setBounds(state.drawableRect);
                state.targetDrawable.draw(canvas);
            }
            canvas.drawCircle(state.lastPointA.x, state.lastPointA.y, dotRadius, strokePaint);
            // With a middle point the line bends at B, A→B→C; otherwise it runs straight from A to
            // C.
            if (state.lastPointB != null) {
                canvas.drawLine(state.lastPointA.x, state.lastPointA.y, state.lastPointB.x, state.lastPointB.y, strokePaint);
                canvas.drawLine(state.lastPointB.x, state.lastPointB.y, state.lastPointC.x, state.lastPointC.y, strokePaint);
            } else {
                canvas.drawLine(state.lastPointA.x, state.lastPointA.y, state.lastPointC.x, state.lastPointC.y, strokePaint);
            }
        }

        // Drawn last, so the help layout's children appear above the dimming and the lines.
        super.draw(canvas);
    }

    public float getHighlightMargin() {
        return highlightMargin;
    }

    /**
     * Each pass updates every step, tells the listener if any target changed, and redraws only if
     * some step reported a change. It reposts itself after 10 ms while running is true.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (config != null) {
                boolean update = false;
                boolean targetChanged = false;
                for (HighlightState state : config.steps) {
                    // The per-step flag is reset first, so it reflects only this pass.
                    state.targetChanged = false;
                    // The non-short-circuit |= makes sure every step is updated, even after an
                    // earlier step has already reported a change.
                    update |= state.updateHighlight(HelpOverlayView.this);
                    targetChanged |= state.targetChanged;
                }
                if (targetChanged) {
                    if (listener != null) {
                        listener.onTargetsUpdated(currentView);
                    }
                }
                if (update) {
                    invalidate();
                }
                if (running) {
                    postDelayed(pollRunnable, 10);
                }
            }
        }
    };

    public boolean attached;

    public boolean running;

    /**
     * A new loop is posted only on a change from stopped to running. When running turns false, an
     * already queued pass runs once more and does not repost.
     */
    public final void refreshRunning() {
        boolean shouldRun = attached && getVisibility() != GONE && !dismissing;
        if (this.running == shouldRun) {
            return;
        }
        this.running = shouldRun;
        if (shouldRun) {
            postDelayed(pollRunnable, 10);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        refreshRunning();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        refreshRunning();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        refreshRunning();
    }

    /**
     * Replacing the config re-inflates the layout. Taking focus keeps input on the overlay rather
     * than on the views beneath it.
     */
    public void setHelpOverlay(OverlayConfig config) {
        this.config = config;
        inflateOverlay();
        requestFocus();
    }

    public void setListener(HelpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onButtonClicked(view.getId());
        }
    }
}
