/*
 * Connects the card_group layout to typed fields: inflate creates the tree and hands its root to
 * bind, which casts the root to CardView and finds each child by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Holds a card with two columns, a help button, separator and title.
 */
public final class CardGroupBinding {

    public final CardView card;
    public final LinearLayout containerView;
    /**
     * Filled from the view with id headerView, so renaming this field or that id needs a matching
     * edit in bind.
     */
    public final LinearLayout rightColumn;
    public final ImageButton helpButton;
    public final View separator;
    public final TextView titleView;

    /**
     * All six arguments are stored as given; containerView and rightColumn share a type, so swapping
     * them at a call site still compiles.
     */
    public CardGroupBinding(CardView card, LinearLayout containerView, LinearLayout rightColumn, ImageButton helpButton,
            View separator, TextView titleView) {
        this.card = card;
        this.containerView = containerView;
        this.rightColumn = rightColumn;
        this.helpButton = helpButton;
        this.separator = separator;
        this.titleView = titleView;
    }

    public static CardGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so it still gets the parent's layout params; the addView
        // below attaches it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.card_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CardGroupBinding bind(View rootView) {
        // A cast throws if the layout's view has another type; an absent id yields null, which
        // casts fine and leaves that field null.
        return new CardGroupBinding((CardView) rootView, (LinearLayout) rootView.findViewById(R.id.containerView),
                (LinearLayout) rootView.findViewById(R.id.headerView), (ImageButton) rootView.findViewById(R.id.helpButton),
                rootView.findViewById(R.id.separatorView), (TextView) rootView.findViewById(R.id.titleView));
    }
}
