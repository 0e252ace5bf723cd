/*
 * Displays one stop of a route variant in a recycler list. The binder claims RouteVariantStopInfo
 * items, inflates the row layout and passes each item to its ViewHolder. The holder shows the stop
 * name with a status icon and reports row taps to the optional StopSelectionListener. The listener
 * given to the binder is shared by every holder it creates.
 */
package hu.torsalor.menetrend.ui.distruptions.details.binders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.distruptions.listeners.StopSelectionListener;

import app.ui.distruptions.model.RouteVariantStopInfo;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.transitx.distruptions.entities.ServiceStatus;

import java.util.List;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

public final class RouteVariantStopItemBinder extends ItemBinder {
    public final StopSelectionListener listener;

    public RouteVariantStopItemBinder(StopSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof RouteVariantStopInfo;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated without attaching to parent because RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.row_alert_route_variant_stop, parent, false);
        return new ViewHolder(view, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindItem(ItemViewHolder viewHolder, Object item, List payloads) {
        ((ViewHolder) viewHolder).bind((RouteVariantStopInfo) item);
    }

    public static final class ViewHolder extends ItemViewHolder implements View.OnClickListener {
        public final StopSelectionListener listener;
        @BindView(R.id.name) public TextView nameView;

        public RouteVariantStopInfo item;

        public ViewHolder(View itemView, StopSelectionListener listener) {
            super(itemView);
            this.listener = listener;

            // Fills nameView from the row layout; this must happen before bind, which writes to
            // it.
            ButterKnife.bind(this, itemView);

            // With a null listener the row gets no click handler, so taps on it go nowhere through
            // this holder.
            if (listener != null) {
                itemView.setOnClickListener(this);
            }
        }

        public void bind(RouteVariantStopInfo item) {
            // Stored so onClick reports the stop of whatever item this reused holder currently
            // shows.
            this.item = item;

            nameView.setText(item.stop.getName());

            // Status icon on the right: walk for no service, bus for replacement service
            if (item.stopStatus != null && item.stopStatus.isNoService()) {
                // A no-service status takes priority; the replacement_service key is checked only
                // when isNoService is false.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_alert_status_walk_24dp, 0);
            } else if (item.stopStatus != null && "replacement_service".equals(item.stopStatus.key)) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_alert_status_replacement_24dp, 0);
            } else {
                // Clearing is required because holders are reused; without it a row could keep the
                // icon of a stop bound to it earlier.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onStopSelected(item.stop);
            }
        }
    }
}
