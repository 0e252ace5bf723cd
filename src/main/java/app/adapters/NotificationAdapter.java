/*
 * Shows stored notices as single-line rows. Rows are claimed for DbNotice objects, and binding
 * keeps the notice on its holder and sets the text from the string resource the notice supplies. A
 * tap on a row hands that notice to the stop listener's onStopSelected. Below API 23 the text is
 * tinted from a theme attribute when the holder is made.
 */
package app.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.notice.DbNotice;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.theme.ThemeUtils;
import app.ui.binding.FrameStatusBinding;
import app.ui.listener.StopListener;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationAdapter extends ItemBinder {
    public final StopListener listener;

    @Override
    public ItemViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        FrameStatusBinding binding = FrameStatusBinding.inflate(inflater, parent, false);
        return new NotificationHolder(binding, this.listener);
    }

    @Override
    public boolean isForItem(@NotNull Object item) {
        return item instanceof DbNotice;
    }

    @Override
    public void onBindItem(@NotNull ItemViewHolder holder, @NotNull Object item,
            @NotNull List payloads) {
        NotificationHolder notificationHolder = (NotificationHolder) holder;
        DbNotice notice = (DbNotice) item;

        notificationHolder.notice = notice;
        TextView textView = notificationHolder.binding.statusText;
        // messageResId is passed as a string resource id, so setText resolves it through the
        // view's resources.
        textView.setText(notice.messageResId());
    }

    /**
     * The listener is declared non-null here, while the holder accepts null and checks it on every
     * tap.
     */
    public NotificationAdapter(@NotNull StopListener listener) {
        super();

        this.listener = listener;
    }

    public static final class NotificationHolder extends ItemViewHolder {
        public final StopListener listener;

        public final FrameStatusBinding binding;

        public DbNotice notice;

        public NotificationHolder(@NotNull FrameStatusBinding binding, @Nullable StopListener listener) {
            super(binding.frameLayout);
            this.binding = binding;
            this.listener = listener;

            // Below API 23 the theme colour is applied in code.
            if (Build.VERSION.SDK_INT < 23) {
                ThemeUtils.tintWithAttr(binding.statusText, R.attr.textColorMain);
            }

            // Registered on every holder; a tap is ignored only when the listener is null.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    NotificationHolder notificationHolder = NotificationAdapter.NotificationHolder.this;
                    StopListener stopListener = notificationHolder.listener;
                    if (stopListener != null) {
                        DbNotice notice = notificationHolder.notice;
                        // Throws NullPointerException if the row is tapped before any notice is
                        // bound.
                        Objects.requireNonNull(notice);
                        stopListener.onStopSelected(notice);
                    }

                }
            });
        }
    }
}
