/*
 * Runnable that scrolls the bound scroll view to its end. 130 is View.FOCUS_DOWN, which fullScroll
 * treats as a jump to the bottom of the content.
 */
package app.updates;

import app.ui.binding.ScrollContentBinding;

public final class ScrollToBottomRunnable implements Runnable {

    public final ScrollContentBinding binding;

    public ScrollToBottomRunnable(ScrollContentBinding scrollContentBinding) {
        this.binding = scrollContentBinding;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.binding.scrollView.fullScroll(130);
    }
}
