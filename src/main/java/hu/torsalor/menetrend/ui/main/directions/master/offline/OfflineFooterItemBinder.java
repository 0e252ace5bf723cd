/*
 * Renders the offline-results footer, a note whose marked phrase is a tappable link. The adapter
 * routes the tag item to this binder. The holder builds the linked text once in its constructor,
 * and a tap logs an analytics event and calls back the listener the binder was built with. Binding
 * an item changes nothing, since the footer text is fixed.
 */
package hu.torsalor.menetrend.ui.main.directions.master.offline;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

import kotlin.text.StringsKt;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public final class OfflineFooterItemBinder extends ItemBinder {

    public interface NotesClickListener {
        void onNotesClick();
    }

    /**
     * May be null, in which case a tap only logs the event.
     */
    public final NotesClickListener listener;

    public OfflineFooterItemBinder(NotesClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_planner_footer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public boolean isForItem(@NonNull Object item) {
        // This is a reference comparison. Only the very String instance of this literal matches,
        // which works because string literals are interned; an equal string built at run time does
        // not match.
        return item == "OFFLINE_FOOTER_TAG";
    }

    @Override
    public void onBindItem(@NonNull ItemViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
    }

    public final class ViewHolder extends ItemViewHolder {

        @BindView(R.id.text)
        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The resource must mark the link text with one pair of asterisks, which are stripped
            // before display. Example: for "a *b c* d", start is 2 and the second asterisk is at
            // 6, so end is 5. In the stripped "a b c d" the range 2 to 5 covers "b c", with the -1
            // offsetting the removed first asterisk.
            final String text = textView.getContext().getString(R.string.planner_results_offline_notes);
            final int linkTextStart = StringsKt.indexOf(text, "*", 0, false);
            final int linkTextEnd = StringsKt.indexOf(text, "*", linkTextStart + 1, false) - 1;
            final String string = text.replace("*", "");

            final SpannableStringBuilder builder = new SpannableStringBuilder(string);

            builder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    AnalyticsManager.instance.logButtonAction("offline_notes_details");

                    OfflineFooterItemBinder binder = outerBinder();
                    if (binder.listener != null) {
                        binder.listener.onNotesClick();
                    }
                }

            }, linkTextStart, linkTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
            textView.setMovementMethod(BetterLinkMovementMethod.getInstance());
        }

        final OfflineFooterItemBinder outerBinder() {
            return OfflineFooterItemBinder.this;
        }

    }

}
