package hu.torsalor.menetrend.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hu.torsalor.menetrend.debrecen.R;

/**
 * App-compat search view with the padding and left margins of its inner views removed, which keeps
 * the query text when onActionViewExpanded() runs.
 */
public final class SearchView extends androidx.appcompat.widget.SearchView {

    public EditText searchSrcText;

    public SearchView(@NonNull Context context) {
        super(context);
        // Runs once, after super has inflated the internal views; views added later keep their
        // padding.
        clearPaddingRecursively(this);
        this.searchSrcText = findViewById(R.id.search_src_text);
    }

    public SearchView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        clearPaddingRecursively(this);
        this.searchSrcText = findViewById(R.id.search_src_text);

    }

    public SearchView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPaddingRecursively(this);
        this.searchSrcText = findViewById(R.id.search_src_text);
    }

    public final void clearPaddingRecursively(ViewGroup parent) {
        for (int i = 0, length = parent.getChildCount(); i < length; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearPaddingRecursively((ViewGroup) child);
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                // Only the left margin is reset; the other margins are kept.
                mp.leftMargin = 0;
            }
            child.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onActionViewExpanded() {
        // The query and listener are saved because super.onActionViewExpanded() may change the text. The listener is
        // detached while the text is restored, so that restore does not fire a text-change
        // callback.
        CharSequence query = getQuery();
        OnQueryTextListener textListener = getOnQueryTextListener();

        setOnQueryTextListener(null);
        super.onActionViewExpanded();
        setQuery(query, false);
        setOnQueryTextListener(textListener);

        // Selecting the whole restored query lets the next keystroke replace it. An empty query is
        // left without a selection.
        if (searchSrcText != null && query.length() > 0) {
            searchSrcText.setSelection(0, query.length());
        }
    }

    /**
     * A copy of the listener, so it can be read back when onActionViewExpanded() swaps it out and back in.
     */
    public OnQueryTextListener queryTextListener;

    @Nullable
    public final OnQueryTextListener getOnQueryTextListener() {
        return this.queryTextListener;
    }

    @Override
    public void setOnQueryTextListener(@Nullable OnQueryTextListener textListener) {
        super.setOnQueryTextListener(textListener);
        this.queryTextListener = textListener;
    }

}
