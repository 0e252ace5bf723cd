/*
 * Callback that receives a RecyclerView.ViewHolder to bind.
 */
package app.ui.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderListener {
   void bindViewHolder(RecyclerView.ViewHolder holder);
}
