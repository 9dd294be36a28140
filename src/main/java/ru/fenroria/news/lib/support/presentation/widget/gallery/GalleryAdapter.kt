/*
 * Feeds a grid with one cell per photo and a trailing add cell, keeps the photos in items, and
 * hands out ids above every id seen so far. Each change that calls notifyDataSetChanged then tells
 * every registered GalleryAdapterCallbacks, in the order they were added. Photo cells remove their
 * item through their remove button. moveItem reorders the list without notifying.
 */
package ru.fenroria.news.lib.support.presentation.widget.gallery

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * The gallery's cells: one per photo, then the "add" cell. Changes go to the callbacks.
 */
class GalleryAdapter(private val context: Context, private val dragEnabled: Boolean) : BaseAdapter() {

    open class GalleryAdapterCallbacks {
        open fun onCleared(adapter: GalleryAdapter) {}
        open fun onItemsChanged(adapter: GalleryAdapter) {}
        open fun onItemAdded(adapter: GalleryAdapter, item: GalleryItem) {}
        open fun onItemDecremented(adapter: GalleryAdapter, item: GalleryItem) {}
        open fun onItemRemoved(adapter: GalleryAdapter, item: GalleryItem) {}
    }

    private val items = ArrayList<GalleryItem>()
    private val callbacks = ArrayList<GalleryAdapterCallbacks>()
    private var nextId = 0
    var longClickListener: View.OnLongClickListener? = null
    var dragListener: View.OnDragListener? = null
    var itemStyle = 0
    var newItemStyle = 0

    fun addCallbacks(callbacks: GalleryAdapterCallbacks) {
        this.callbacks.add(callbacks)
    }

    /**
     * One more than the number of photos, because the last position is the add cell.
     */
    override fun getCount() = items.size + 1

    override fun getItem(position: Int): GalleryItem = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getViewTypeCount() = 2

    /**
     * Type 1 is the add cell, so a recycled convertView always matches its position's kind.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position == items.size) {
            return convertView ?: LinearGalleryAddingItemView(context).apply { if (newItemStyle != 0) setStyle(context, newItemStyle) }
        }
        // Listeners are set only on new cells; a recycled cell keeps its own, and
        // longClickListener and dragListener are read only when the cell is made.
        val cell = convertView as? LinearGalleryItemView ?: LinearGalleryItemView(context).apply {
            if (itemStyle != 0) setStyle(context, itemStyle)
            setOnRemoveButtonClickListener(object : LinearGalleryItemView.OnRemoveButtonClickListener {
                override fun onRemoveButtonClick(gridGalleryItem: GalleryItem?) {
                    gridGalleryItem?.let { removeItem(it) }
                }
            })
            if (dragEnabled) {
                setOnLongClickListener(longClickListener)
                setOnDragListener(dragListener)
            }
        }
        cell.galleryItem = items[position]
        return cell
    }

    fun indexOf(item: GalleryItem) = items.indexOf(item)

    /** Moves an item as a drag shows it: along its row, or in place of the item in another row. */
    fun moveItem(toPosition: Int, item: GalleryItem, numColumns: Int) {
        val fromPosition = items.indexOf(item)
        // Same row by integer division. With numColumns 3, moving from 1 to 2 turns [A,B,C] into
        // [A,C,B], and moving from 1 to 4 swaps the items at 1 and 4.
        if (fromPosition / numColumns == toPosition / numColumns) {
            items.add(toPosition, items.removeAt(fromPosition))
        } else {
            items[fromPosition] = items[toPosition]
            items[toPosition] = item
        }
    }

    fun updateItem(item: GalleryItem) {
        val position = getPositionOf(item.id)
        // Unknown ids are ignored, with no refresh or callback.
        if (position < 0) return
        items[position] = item
        notifyDataSetChanged()
        callbacks.forEach { it.onItemsChanged(this) }
    }

    fun insertEntry(entry: GalleryEntry) = appendItem(GalleryItem(nextId++, entry.path))

    fun appendItem(item: GalleryItem) {
        items.add(item)
        // Keeps later ids above this one: appending id 7 when nextId is 2 makes nextId 8.
        nextId = maxOf(nextId, item.id + 1)
        notifyDataSetChanged()
        callbacks.forEach { it.onItemAdded(this, item) }
    }

    fun getItemsCount() = items.size

    fun getPositionOf(id: Int) = items.indexOfFirst { it.id == id }

    fun setItems(items: MutableList<GalleryItem>) {
        this.items.clear()
        this.items.addAll(items)
        // The next id follows the largest given id, and an empty list gives 0.
        nextId = (items.maxOfOrNull { it.id } ?: -1) + 1
        notifyDataSetChanged()
        callbacks.forEach { it.onItemsChanged(this) }
    }

    fun clear() {
        // nextId is not reset, so ids after a clear continue from before.
        items.clear()
        notifyDataSetChanged()
        callbacks.forEach { it.onCleared(this) }
    }

    fun removeItem(item: GalleryItem) {
        // Matched by equals, unlike updateItem's lookup by id; an absent item triggers no refresh
        // or callback.
        if (!items.remove(item)) return
        notifyDataSetChanged()
        callbacks.forEach { it.onItemRemoved(this, item) }
    }
}
