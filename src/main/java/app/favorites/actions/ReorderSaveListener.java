/*
 * Removes the given items from the presenter's current folder, clears the selection, and
 * invalidates the action mode so it refreshes for the now-empty selection.
 */
package app.favorites.actions;

import ui.common.ActionCallback;
import app.favorites.data.WrappedFavorites;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ReorderSaveListener implements ActionCallback {
	public final FavoriteSelectionPresenter presenter;
	public final List list;

	public ReorderSaveListener(FavoriteSelectionPresenter presenter, List list) {
		this.presenter = presenter;
		this.list = list;
	}

	@Override
	public final void execute() {
		WrappedFavorites folder = presenter.folder;
		// A null folder throws before anything is removed.
		Intrinsics.checkNotNull(folder);
		folder.removeItems(list);
		presenter.selection.clear();
		androidx.appcompat.view.ActionMode actionMode = presenter.actionMode;
		if (actionMode != null) {
			actionMode.invalidate();
		}
	}
}
