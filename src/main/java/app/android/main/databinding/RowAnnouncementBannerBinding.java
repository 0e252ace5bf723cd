/*
 * Wraps an inflated announcement banner row so that callers reach its image, summary text and the
 * details and dismiss buttons through typed fields instead of repeated id lookups. A caller either
 * inflates the layout through inflate or hands an existing view to bind, and both paths end in
 * bind.
 */
package app.android.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Holds an announcement banner: its image, summary and the details and dismiss buttons.
 */
public final class RowAnnouncementBannerBinding {

    public final LinearLayout root;
    public final Button detailsButton;
    public final Button dismissButton;
    public final ImageView imageView;
    public final TextView summaryView;

    public RowAnnouncementBannerBinding(LinearLayout root, Button detailsButton, Button dismissButton,
            ImageView imageView, TextView summaryView) {
        this.root = root;
        this.detailsButton = detailsButton;
        this.dismissButton = dismissButton;
        this.imageView = imageView;
        this.summaryView = summaryView;
    }

    /**
     * The row is always inflated detached and then added by hand, so a true attachToParent needs a
     * non-null parent.
     */
    public static RowAnnouncementBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_announcement_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each child is looked up by id under the given root. The cast fails if the layout's root is
     * not a LinearLayout.
     */
    public static RowAnnouncementBannerBinding bind(View rootView) {
        return new RowAnnouncementBannerBinding((LinearLayout) rootView,
                (Button) rootView.findViewById(R.id.detailsButton), (Button) rootView.findViewById(R.id.dismissButton),
                (ImageView) rootView.findViewById(R.id.imageView), (TextView) rootView.findViewById(R.id.summaryView));
    }
}
