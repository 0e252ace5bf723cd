/*
 * Wraps another RecyclerView.Adapter and forwards every adapter callback overridden here to it
 * unchanged. A RecyclerView can be given the wrapper while the wrapped adapter does all the
 * creating, binding and recycling. The class is open, so a subclass can override selected
 * callbacks and still fall back to the target through these methods. Apart from the target
 * reference, it keeps no state of its own.
 */
package app.delegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class DelegatingAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * The adapter that receives every forwarded call. It is fixed at construction and checked to
     * be non-null.
     */
    public final RecyclerView.Adapter<T> target;

    public DelegatingAdapter(RecyclerView.Adapter<T> adapter) {
        // Fails at once on a null target instead of on the first forwarded call.
        Intrinsics.checkNotNullParameter(adapter, "target");
        this.target = adapter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // Item count, ids and view types come straight from the target, so a position means the
        // same thing in both adapters.
        return this.target.getItemCount();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int i) {
        return this.target.getItemId(i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        return this.target.getItemViewType(i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.target.onAttachedToRecyclerView(recyclerView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(T t, int i) {
        Intrinsics.checkNotNullParameter(t, "holder");
        this.target.onBindViewHolder(t, i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public T onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.target.onCreateViewHolder(viewGroup, i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.target.onDetachedFromRecyclerView(recyclerView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public boolean onFailedToRecycleView(T t) {
        Intrinsics.checkNotNullParameter(t, "holder");
        return this.target.onFailedToRecycleView(t);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewAttachedToWindow(T t) {
        Intrinsics.checkNotNullParameter(t, "holder");
        this.target.onViewAttachedToWindow(t);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewDetachedFromWindow(T t) {
        Intrinsics.checkNotNullParameter(t, "holder");
        this.target.onViewDetachedFromWindow(t);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(T t) {
        Intrinsics.checkNotNullParameter(t, "holder");
        this.target.onViewRecycled(t);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
        Intrinsics.checkNotNullParameter(adapterDataObserver, "observer");
        // Observers registered through the wrapper are attached to the target itself. The target's
        // own notifyItem and notifyDataSetChanged calls therefore reach the RecyclerView directly,
        // while the wrapper's own observable never receives these observers.
        this.target.registerAdapterDataObserver(adapterDataObserver);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
        Intrinsics.checkNotNullParameter(adapterDataObserver, "observer");
        this.target.unregisterAdapterDataObserver(adapterDataObserver);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(T t, int i, List<Object> list) {
        Intrinsics.checkNotNullParameter(t, "holder");
        Intrinsics.checkNotNullParameter(list, "payloads");
        // The payload overload is forwarded separately. Otherwise the base class would fall back
        // to the two-argument onBindViewHolder, which also forwards, but the payloads would be
        // lost.
        this.target.onBindViewHolder(t, i, list);
    }
}
