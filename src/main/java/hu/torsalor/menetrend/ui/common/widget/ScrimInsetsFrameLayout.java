/*
 * Frame layout that records the system window insets it receives, paints optional scrim drawables
 * over the top band and the bottom, left and right bands, and pushes changed insets into the main
 * activity's layout. fitSystemWindows is the entry point: it stores the insets that draw() uses
 * and, when a callback is set, resizes the activity's content, drawer, bottom bar, floating button
 * and help overlay. The two foreground setters and the attach and detach hooks share the
 * attachedToWindow flag, so a drawable's callback points at this view only while the view is in a
 * window.
 */
package hu.torsalor.menetrend.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.theme.ContentInsets;
import app.help.HelpManager;
import app.drawer.DrawerController;

import hu.torsalor.menetrend.ui.main.MainActivity;

public class ScrimInsetsFrameLayout extends FrameLayout {

    public Drawable defaultInsetForeground;
    public Drawable navigationInsetForeground;
    /**
     * Copy of the last insets; null until fitSystemWindows runs, and draw() paints nothing while
     * it is null.
     */
    public Rect insets;
    @Nullable public OnInsetsCallback onInsetsCallback;
    public boolean attachedToWindow;

    public Rect tempRect = new Rect();

    @Override
    public boolean fitSystemWindows(Rect rect) {
        insets = new Rect(rect);
        // Drawing is enabled only when a scrim drawable exists; otherwise the framework may skip
        // draw() for this view.
        setWillNotDraw(defaultInsetForeground == null && navigationInsetForeground == null);
        postInvalidateOnAnimation();
        OnInsetsCallback callback = onInsetsCallback;
        if (callback != null) {
            // The callback is the main activity, which lays out its panels around the new insets
            MainActivity activity = (MainActivity) callback;
            ContentInsets current = activity.contentInsets;
            // The layout work below runs only when the insets differ from those the activity last
            // stored, so repeated identical insets change nothing. The cast above throws
            // ClassCastException if the callback is not a MainActivity.
            if (current.left != rect.left || current.top != rect.top
                    || current.right != rect.right || current.bottom != rect.bottom) {
                activity.contentInsets = new ContentInsets(rect.left, rect.top, rect.right, rect.bottom);
                ViewGroup container = activity.contentContainer;
                if (container != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                    ContentInsets newInsets = activity.contentInsets;
                    // Only the left, top and right margins are set here; the bottom inset is taken
                    // up by the drawer padding and the bottom bar below.
                    layoutParams.leftMargin = newInsets.left;
                    layoutParams.topMargin = newInsets.top;
                    layoutParams.rightMargin = newInsets.right;
                    activity.contentContainer.setLayoutParams(layoutParams);
                }
                DrawerController drawerController = activity.drawerController;
                if (drawerController != null) {
                    drawerController.contentView.setPadding(0, 0, 0, activity.contentInsets.bottom);
                }
                if (activity.bottomBar != null) {
                    int barHeight = activity.bottomBarHeight.resolve(activity);
                    FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) activity.bottomBar.getLayoutParams();
                    // The bar grows by the bottom inset and pads its content up by the same
                    // amount; a resolved height of 56 with a bottom inset of 48 gives a bar of 104
                    // whose content stays in the top 56.
                    barParams.height = barHeight + activity.contentInsets.bottom;
                    activity.bottomBar.setLayoutParams(barParams);
                    ContentInsets newInsets = activity.contentInsets;
                    activity.bottomBar.setPadding(newInsets.left, 0, newInsets.right, newInsets.bottom);
                    FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) activity.floatingButton.getLayoutParams();
                    buttonParams.rightMargin = activity.contentInsets.right;
                    // The button's bottom margin equals the full bar height, 104 in the example
                    // above, so it sits just above the bar.
                    buttonParams.bottomMargin = barParams.height;
                    activity.floatingButton.setLayoutParams(buttonParams);
                }
                HelpManager helpManager = activity.helpManager;
                if (helpManager != null) {
                    ContentInsets helpInsets = helpManager.activity.contentInsets;
                    helpManager.overlay.setPadding(helpInsets.left, helpInsets.top, helpInsets.right, helpInsets.bottom);
                }
                if (activity.needsLayoutRefresh()) {
                    activity.refreshLayout();
                }
            }
        }
        // Returning true tells the framework the insets were consumed by this view.
        return true;
    }

    public void setDefaultInsetForeground(Drawable drawable) {
        // The drawable's callback is cleared first and reattached to this view only while
        // attached; otherwise onAttachedToWindow attaches it later.
        if (drawable != null) {
            drawable.setCallback(null);
        }
        defaultInsetForeground = drawable;
        setWillNotDraw(defaultInsetForeground == null && navigationInsetForeground == null);
        postInvalidateOnAnimation();

        if (drawable != null && attachedToWindow) {
            drawable.setCallback(this);
        }
    }

    public void setNavigationInsetForeground(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
        navigationInsetForeground = drawable;
        setWillNotDraw(defaultInsetForeground == null && navigationInsetForeground == null);
        postInvalidateOnAnimation();

        if (drawable != null && attachedToWindow) {
            drawable.setCallback(this);
        }
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Drawing stays off until a setter or fitSystemWindows finds a foreground drawable.
     */
    public final void initialize() {
        setWillNotDraw(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();

        if (insets != null && (defaultInsetForeground != null || navigationInsetForeground != null)) {
            int restoreCount = canvas.save();
            // Translating by the scroll offset keeps the scrim bands on the visible edges when the
            // content is scrolled.
            canvas.translate(getScrollX(), getScrollY());

            // tempRect is reused for every band so draw() allocates nothing. With a 1080 by 1920
            // view and insets of top 63, bottom 126, left and right 0, the top band is
            // (0,0,1080,63) and the bottom band is (0,1794,1080,1920).
            tempRect.set(0, 0, width, insets.top);
            if (defaultInsetForeground != null) {
                defaultInsetForeground.setBounds(tempRect);
                defaultInsetForeground.draw(canvas);
            }

            if (navigationInsetForeground != null) {
                tempRect.set(0, height - insets.bottom, width, height);
                navigationInsetForeground.setBounds(tempRect);
                navigationInsetForeground.draw(canvas);

                // Side bands run only between the top and bottom bands, so the corners are not
                // painted twice; with a left inset of 0 this band has zero width.
                tempRect.set(0, insets.top, insets.left, height - insets.bottom);
                navigationInsetForeground.setBounds(tempRect);
                navigationInsetForeground.draw(canvas);

                tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
                navigationInsetForeground.setBounds(tempRect);
                navigationInsetForeground.draw(canvas);
            }

            canvas.restoreToCount(restoreCount);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (defaultInsetForeground != null) {
            defaultInsetForeground.setCallback(this);
        }
        if (navigationInsetForeground != null) {
            navigationInsetForeground.setCallback(this);
        }
        attachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (defaultInsetForeground != null) {
            defaultInsetForeground.setCallback(null);
        }
        if (navigationInsetForeground != null) {
            navigationInsetForeground.setCallback(null);
        }
        attachedToWindow = false;
    }

    public void setOnInsetsCallback(@Nullable OnInsetsCallback onInsetsCallback) {
        this.onInsetsCallback = onInsetsCallback;
    }

    /**
     * Declares no methods; fitSystemWindows casts any registered callback to MainActivity and
     * reads its fields directly.
     */
    public interface OnInsetsCallback {
    }

}
