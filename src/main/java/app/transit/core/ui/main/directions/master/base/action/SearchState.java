package app.transit.core.ui.main.directions.master.base.action;

import androidx.annotation.StringRes;

/**
 * Header row of the results list.
 */
public final class SearchState {

    @StringRes
    public final int titleRes;
    public boolean active;

    public SearchState(@StringRes int title, boolean active, int defaults) {
        // a set 0x2 flag means active takes its default, false
        boolean isActive = (defaults & 2) != 0 ? false : active;
        this.titleRes = title;
        this.active = isActive;
    }
}
