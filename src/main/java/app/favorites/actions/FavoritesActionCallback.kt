/*
 * Runs the contextual action bar for selected favorites. Each menu click reads the presenter's
 * selection and open folder and turns it into a delete, rename, new folder, separator, move,
 * select-all, select-none or color action. Most actions only open a dialog and pass the presenter,
 * and sometimes the chosen items, to a listener object, so the actual change happens when the user
 * confirms. After the selection changes, calling invalidate re-runs onPrepareActionMode, which
 * shows either select-all or select-none.
 */
package app.favorites.actions

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import app.text.format.TransitFormat
import app.analytics.AnalyticsManager
import app.favorite.stop.DirectionsFavorite
import app.favorite.stop.FolderFavorite
import app.favorite.stop.RouteFavorite
import app.favorite.stop.StopFavorite
import app.colorpicker.ColorPickerDialog
import app.favorites.data.MoveTarget as FolderEntry
import app.client.util.buildHeadsigns
import app.util.showConfirmationDialog
import common.showInputDialog
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.MainActivity

internal class FavoritesActionCallback(private val delegate: FavoriteSelectionPresenter) : ActionMode.Callback {

    /**
     * Exactly one of select-all and select-none is visible and enabled. With no ids selected only
     * select-all shows, otherwise only select-none. Returning true tells the ActionMode the menu
     * may have changed.
     */
    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        val somethingSelected = delegate.selectedIds.isNotEmpty()
        menu.findItem(R.id.action_select_all).setVisible(!somethingSelected).isEnabled = !somethingSelected
        menu.findItem(R.id.action_select_none).setVisible(somethingSelected).isEnabled = somethingSelected
        return true
    }

    /**
     * The changed flag, the selection and the actionMode reference are all reset before
     * onSelectionFinished runs, so the callback already sees the mode as ended.
     */
    override fun onDestroyActionMode(actionMode: ActionMode) {
        delegate.changed = false
        delegate.selection.clear()
        delegate.actionMode = null
        delegate.callback.onSelectionFinished()
    }

    override fun onActionItemClicked(actionMode: ActionMode, item: MenuItem): Boolean {
        // Every click is logged, including ids this method does not handle and answers with false.
        AnalyticsManager.instance.logMenuItemClick(delegate.context, item)
        when (item.itemId) {
            R.id.action_delete -> {
                // toList takes a snapshot, so the later selection.clear() cannot empty the list
                // handed to the listeners.
                val selectedItems = delegate.selection.items.toList()
                if (selectedItems.isEmpty()) {
                    Toast.makeText(delegate.context, delegate.context.getString(R.string.nothing_selected), Toast.LENGTH_SHORT).show()
                } else {
                    // A non-null memento lets the removal happen at once with an undo snackbar.
                    // Without one, nothing is removed until the confirmation dialog's listener
                    // acts.
                    val memento = delegate.folder!!.favoriteFolder.createMemento(selectedItems.map { it.favorite })
                    if (memento == null) {
                        // Without a memento the removal can't be undone, so ask first
                        showConfirmationDialog(delegate.context, R.string.menu_delete, R.string.favorites_delete_confirmation, ReorderSaveListener(delegate, selectedItems))
                    } else {
                        // The ids are read before removeItems and clear, so the undo listener
                        // still gets the ids of the deleted items.
                        val selectedIds = delegate.selectedIds
                        delegate.folder!!.removeItems(selectedItems)
                        delegate.selection.clear()
                        MainActivity.getMainActivity(delegate.fragment).showSnackbar(R.string.favorites_deleted, DeleteFavoritesClickListener(delegate, memento, selectedIds))
                        // With the selection now empty, invalidating brings select-all back into
                        // the menu.
                        delegate.actionMode?.invalidate()
                    }
                }
                return true
            }
            R.id.action_add_folder -> {
                // The dialog starts with an empty name, and CreateFolderListener makes the folder
                // once the user confirms.
                showInputDialog(delegate.context, R.string.menu_add_folder, R.string.input_name_title, "", R.string.button_ok, CreateFolderListener(delegate))
                return true
            }
            R.id.action_rename -> {
                // Renaming needs exactly one selected item; zero or several only show a toast.
                val selectedItems = delegate.selection.items
                when {
                    selectedItems.isEmpty() -> Toast.makeText(delegate.context, delegate.context.getString(R.string.nothing_selected), Toast.LENGTH_SHORT).show()
                    selectedItems.size > 1 -> Toast.makeText(delegate.context, delegate.context.getString(R.string.too_many_items_selected), Toast.LENGTH_SHORT).show()
                    else -> {
                        val item = selectedItems.iterator().next()
                        val favorite = item.favorite
                        // The pre-filled name is the favorite's own name if it has one. Otherwise,
                        // for a valid favorite, it is built from its kind. Otherwise it stays
                        // empty.
                        var preFill = ""
                        if (!favorite.properties.name.isNullOrEmpty()) {
                            preFill = favorite.properties.name!!
                        } else if (favorite.isValid()) {
                            when (favorite) {
                                is StopFavorite -> {
                                    val stops = App.getInstance().database.findStopsByNativeIds(favorite.nativeStopIds)
                                    // A single found stop gives its name directly, and no found
                                    // stop leaves preFill empty.
                                    if (stops.size <= 1) {
                                        if (stops.size == 1) {
                                            preFill = stops[0]!!.name
                                        }
                                    } else {
                                        // The set merges stops whose trimmed names match. Its
                                        // iteration order, not the order of stops, decides the
                                        // order of the joined names.
                                        val names = HashSet<String>()
                                        for (stop in stops) {
                                            var name = stop!!.name
                                            // Drop a trailing parenthesized qualifier together with the space before it
                                            if (name.isNotEmpty() && name[name.length - 1] == ')') {
                                                // Example: "Main Square (A)" has its first "(" at
                                                // index 12, so substring(0, 11) gives "Main Square".
                                                // The cut is at the first "(", and bracket > 1 needs
                                                // at least two characters before it.
                                                val bracket = name.indexOf("(")
                                                if (bracket > 1) {
                                                    name = name.substring(0, bracket - 1)
                                                }
                                            }
                                            names.add(name)
                                        }
                                        val builder = StringBuilder()
                                        for (name in names) {
                                            builder.append(name)
                                            builder.append(", ")
                                        }
                                        // This path only runs with two or more stops, so the
                                        // builder ends with ", ", and dropping the last two
                                        // characters removes that trailing separator.
                                        preFill = builder.substring(0, builder.length - 2)
                                    }
                                }
                                is RouteFavorite -> {
                                    App.getInstance().database.getRoutesByIds(favorite.nativeRouteIds)
                                    val stop = App.getInstance().database.getStop(favorite.nativeStopId)
                                    val builder = StringBuilder()
                                    builder.append(stop!!.name)
                                    // Headsigns are collected from the lines of the favorite's
                                    // routes in its direction, as seen from this stop.
                                    val headsignHolder = buildHeadsigns(
                                            App.getInstance().database.let { it.getLinesForRoutesImpl(it.handle, favorite.nativeRouteIds, favorite.nativeDirectionId) },
                                            stop)
                                    val headsigns = StringBuilder()
                                    for ((headsign, info) in headsignHolder.providers) {
                                        // When the holder is stale, entries whose info is enabled
                                        // are left out; otherwise every entry is listed.
                                        if (headsignHolder.stale && info.enabled) {
                                            continue
                                        }
                                        if (headsigns.isNotEmpty()) {
                                            headsigns.append(", ")
                                        }
                                        headsigns.append(headsign)
                                    }
                                    // Example: stop "Market" with headsigns A and B gives "Market
                                    // » A, B". With no headsign left it gives "Market" followed by
                                    // ", " and the final-stop string.
                                    if (headsigns.isNotEmpty()) {
                                        builder.append(" » ")
                                        builder.append(headsigns)
                                    } else {
                                        builder.append(", ")
                                        builder.append(delegate.context.getString(R.string.final_stop))
                                    }
                                    preFill = builder.toString()
                                }
                                is DirectionsFavorite -> {
                                    // Both place names fall back to a "not given" string resource
                                    // when the place is missing, and they are joined with " » ".
                                    val sourceName = TransitFormat.placeName(delegate.context, favorite.from, R.string.no_source_given).toString()
                                    val destName = TransitFormat.placeName(delegate.context, favorite.to, R.string.no_destination_given)
                                    preFill = "$sourceName » $destName"
                                }
                            }
                        }

                        // The listener gets the single selected item and applies whatever name is
                        // confirmed.
                        showInputDialog(delegate.context, R.string.menu_rename, R.string.input_name_title, preFill, R.string.button_ok, RenameFavoriteListener(delegate, item))
                    }
                }
                return true
            }
            R.id.action_add_separator -> {
                // Adding a separator also asks for a name first; CreateFavoriteListener creates it
                // on confirm.
                showInputDialog(delegate.context, R.string.menu_add_separator, R.string.input_name_title, "", R.string.button_ok, CreateFavoriteListener(delegate))
                return true
            }
            R.id.action_move_to_folder -> {
                val items = delegate.selection.items.toList()
                if (items.isEmpty()) {
                    Toast.makeText(delegate.context, delegate.context.getString(R.string.nothing_selected), Toast.LENGTH_SHORT).show()
                } else {
                    val folder = delegate.folder!!
                    val context = delegate.context
                    val folders = ArrayList<FolderEntry>()
                    // The root entry uses id 0 and a parenthesized name, and it is offered only
                    // when the open folder is not the root.
                    if (!folder.favoriteFolder.isRoot()) {
                        folders.add(FolderEntry(0L, "(" + context.getString(R.string.root_folder) + ")"))
                    }
                    val favoriteFolder = folder.favoriteFolder
                    // The folder's lock is held only while copying out its subfolders;
                    // filterIsInstance returns a new list, so the loop below runs without the
                    // lock.
                    val subfolders = synchronized(favoriteFolder.lock) {
                        favoriteFolder.favorites.filterIsInstance<FolderFavorite>()
                    }
                    for (subfolder in subfolders) {
                        val name = subfolder.properties.name ?: context.getString(R.string.unnamed_folder)
                        folders.add(FolderEntry(subfolder.groupId, name))
                    }
                    // The list can only be empty when the open folder is the root and has no
                    // subfolders.
                    if (folders.isEmpty()) {
                        Toast.makeText(delegate.context, delegate.context.getString(R.string.please_create_a_folder_first), Toast.LENGTH_SHORT).show()
                    } else {
                        val builder = AlertDialog.Builder(delegate.context)
                        builder.setTitle(R.string.menu_move_to_folder)
                        val names: Array<CharSequence> = folders.map { it.name }.toTypedArray()
                        // The names array and the folders list share one order, so the clicked
                        // index in the listener picks the matching folder entry.
                        builder.setItems(names, MoveFavoritesClickListener(delegate, folders, items))
                        builder.show()
                    }
                }
                return true
            }
            R.id.action_select_none -> {
                delegate.selection.clear()
                actionMode.invalidate()
                return true
            }
            R.id.action_select_all -> {
                // Each item of the open folder is selected between suppressUpdates and
                // endSuppress. Invalidating afterwards switches the menu to select-none.
                delegate.selection.suppressUpdates()
                delegate.folder!!.items.forEach { delegate.selection.select(it) }
                delegate.selection.endSuppress()
                actionMode.invalidate()
                return true
            }
            R.id.action_set_color -> {
                val items = delegate.selection.items
                if (items.isEmpty()) {
                    Toast.makeText(delegate.context, delegate.context.getString(R.string.nothing_selected), Toast.LENGTH_SHORT).show()
                } else {
                    // The picker is pre-set from the first selected item's color only, even when
                    // several items are selected.
                    val favorite = items.first().favorite
                    val selectedColor = favorite.properties.color
                    // Preset palette; the first entry is transparent
                    val colors = intArrayOf(
                            Color.TRANSPARENT,
                            0xFFF44336.toInt(),
                            0xFFE91E63.toInt(),
                            0xFF9C27B0.toInt(),
                            0xFF673AB7.toInt(),
                            0xFF3F51B5.toInt(),
                            0xFF2196F3.toInt(),
                            0xFF03A9F4.toInt(),
                            0xFF00BCD4.toInt(),
                            0xFF009688.toInt(),
                            0xFF4CAF50.toInt(),
                            0xFF8BC34A.toInt(),
                            0xFFCDDC39.toInt(),
                            0xFFFFEB3B.toInt(),
                            0xFFFFC107.toInt(),
                            0xFFFF9800.toInt(),
                            0xFFFF5722.toInt(),
                            0xFF795548.toInt(),
                            0xFF9E9E9E.toInt(),
                            0xFF607D8B.toInt()
                    )
                    val dialog = ColorPickerDialog()
                    // The title and column count are set both on the dialog's fields and in its
                    // arguments Bundle under "title_id" and "columns". The colors and selected
                    // color are set only on the fields.
                    dialog.colors = colors
                    dialog.columns = 5
                    dialog.selectedColor = selectedColor
                    dialog.titleId = R.string.color_picker_default_title
                    val arguments = Bundle()
                    arguments.putInt("title_id", R.string.color_picker_default_title)
                    arguments.putInt("columns", 5)
                    dialog.arguments = arguments
                    // The presenter's fragment is the target, with request code 0. The dialog is
                    // shown on that fragment's parent manager under the tag "dialog".
                    dialog.setTargetFragment(delegate.fragment, 0)
                    dialog.show(delegate.fragment.parentFragmentManager, "dialog")
                }
                return true
            }
        }
        // Unhandled ids return false, so the click is not marked as consumed.
        return false
    }

    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        // Returning true after inflating lets the action mode start with this menu.
        actionMode.menuInflater.inflate(R.menu.menu_favorites_action, menu)
        return true
    }
}
