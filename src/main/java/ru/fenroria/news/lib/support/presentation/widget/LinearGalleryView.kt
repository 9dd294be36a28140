/*
 * Shows gallery items in a grid inside a linear layout, with long-press drag reordering and change
 * reports to one ItemsChangeListener. The GalleryAdapter holds the items and reports clears,
 * additions, removals and changes through AdapterCallbacks, which pass them on through the notify
 * methods. The paths set and itemCount track paths registered with addPath that no added item has
 * yet matched, and while any are pending isDragEnabled is false, so long presses start no drag.
 * DragController gets long-click and drag events through the adapter, moves items live as the
 * shadow enters and leaves cells, and holds back onItemsChanged while a move is in progress.
 */
package ru.fenroria.news.lib.support.presentation.widget

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.DragEvent
import android.view.DragEvent.ACTION_DRAG_ENDED
import android.view.DragEvent.ACTION_DRAG_ENTERED
import android.view.DragEvent.ACTION_DRAG_EXITED
import android.view.DragEvent.ACTION_DRAG_LOCATION
import android.view.DragEvent.ACTION_DRAG_STARTED
import android.view.DragEvent.ACTION_DROP
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import ru.fenroria.news.lib.support.R
import ru.fenroria.news.lib.support.presentation.widget.gallery.GalleryAdapter
import ru.fenroria.news.lib.support.presentation.widget.gallery.GalleryAdapter.GalleryAdapterCallbacks
import ru.fenroria.news.lib.support.presentation.widget.gallery.GalleryEntry
import ru.fenroria.news.lib.support.presentation.widget.gallery.GalleryItem
import ru.fenroria.news.lib.support.presentation.widget.gallery.GridCell

class LinearGalleryView : LinearLayout {

    interface ItemsChangeListener {

        fun onItemsChanged(items: List<GalleryItem>)

        /**
         * Gets null when the adapter is cleared, through AdapterCallbacks.onCleared.
         */
        fun onItemAdded(item: GalleryItem?)

        fun onItemRemoved(item: GalleryItem)
    }

    private lateinit var gridView: GridView

    private var changeListener: ItemsChangeListener? = null

    private lateinit var adapter: GalleryAdapter

    private lateinit var dragController: DragController

    /**
     * Count of pending paths. addPath and removePath keep it in step with paths, and
     * onItemDecremented also lowers it. Any value above zero turns drag off.
     */
    private var itemCount: Int = 0

    /**
     * Pending paths. The contains checks in addPath and removePath keep it free of duplicates.
     */
    private val paths = ArrayList<String>()

    private inner class AdapterCallbacks : GalleryAdapterCallbacks() {

        // A clear drops every pending path and resets the count, then tells the listener with a
        // null item.
        override fun onCleared(adapter: GalleryAdapter) {
            super.onCleared(adapter)
            paths.clear()
            itemCount = 0
            notifyItemAdded(null)
        }

        override fun onItemsChanged(adapter: GalleryAdapter) {
            notifyItemsChanged()
        }

        override fun onItemAdded(adapter: GalleryAdapter, item: GalleryItem) {
            super.onItemAdded(adapter, item)
            notifyItemAdded(item)
        }

        // Lowers the pending count without taking any path out of paths.
        override fun onItemDecremented(adapter: GalleryAdapter, item: GalleryItem) {
            super.onItemDecremented(adapter, item)
            itemCount--
        }

        override fun onItemRemoved(adapter: GalleryAdapter, item: GalleryItem) {
            super.onItemRemoved(adapter, item)
            notifyItemRemoved(item)
        }
    }

    /**
     * Example: after addPath("a"), itemCount is 1 and this is false; once the adapter reports an
     * item whose path is "a", notifyItemAdded removes it, itemCount returns to 0 and drag is
     * enabled again.
     */
    val isDragEnabled: Boolean
        get() = !hasPaths()

    private inner class DragController : View.OnLongClickListener, View.OnDragListener {

        private var draggedCell: GridCell? = null

        private var dragItem: GalleryItem? = null

        private var targetItem: GalleryItem? = null

        // Adapter indexes of the dragged item and of the target item, taken when the shadow enters
        // a cell. Both are -1 when no move is in progress.
        private var fromPosition: Int = -1

        private var toPosition: Int = -1

        // Set by startCellDrag and cleared at ACTION_DRAG_ENDED only when the drop succeeded, so
        // the final refresh runs once per drag.
        private var dragging: Boolean = false

        // Within one row the items between the two cells are shifted; across rows the two cells are swapped.
        // The grid's children are its visible cells, so a child's index is the position less the first visible one.
        private fun swapCells(position1: Int, position2: Int) {
            val firstVisible = gridView.firstVisiblePosition
            val firstCell = gridView.getChildAt(position1 - firstVisible) as GridCell
            val secondCell = gridView.getChildAt(position2 - firstVisible) as GridCell
            val columnCount = gridView.numColumns
            // Example with 3 columns: positions 3 and 5 share row 1, so cell 3 takes cell 4's
            // item, cell 4 takes cell 5's, and cell 5 gets cell 3's old item; positions 2 and 5
            // are in different rows, so their items are simply swapped.
            if (position1 / columnCount - position2 / columnCount == 0) {
                val sourceGalleryItem = firstCell.galleryItem
                val direction: Int = Math.signum((position2 - position1).toFloat()).toInt()
                var currentPosition = position1
                while (currentPosition != position2) {
                    val curCell = gridView.getChildAt(currentPosition - firstVisible) as GridCell
                    curCell.galleryItem =
                        (gridView.getChildAt(currentPosition + direction - firstVisible) as GridCell).galleryItem
                    currentPosition += direction
                }
                secondCell.galleryItem = sourceGalleryItem
            } else {
                val tmpGalleryItem = firstCell.galleryItem
                firstCell.galleryItem = secondCell.galleryItem
                secondCell.galleryItem = tmpGalleryItem
            }
        }

        private fun startCellDrag(selectedCell: GridCell) {
            // newPlainText gives the clip a text/plain MIME type, which is the type
            // ACTION_DRAG_STARTED checks before a cell accepts the drag.
            val data = ClipData.newPlainText("", "")
            val dragShadowBuilder = DragShadow(selectedCell)

            // startDragAndDrop is used from API 24; older versions use startDrag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                selectedCell.startDragAndDrop(data, dragShadowBuilder, null, 0)
            } else {
                selectedCell.startDrag(data, dragShadowBuilder, null, 0)
            }

            draggedCell = selectedCell
            dragging = true
        }

        fun hasValidPositions(): Boolean = fromPosition > -1 && toPosition > -1

        // Returning false to ACTION_DRAG_STARTED tells Android that this view takes no further
        // events from that drag, so cells stay out while no drag has begun here.
        override fun onDrag(view: View, dragEvent: DragEvent): Boolean {
            if (draggedCell == null) {
                return false
            }
            when (dragEvent.action) {
                ACTION_DRAG_STARTED -> return if (dragEvent.clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Only the cell being dragged runs its start hook; every other cell just
                    // accepts the drag.
                    if (view === draggedCell) {
                        draggedCell!!.onDragStart()
                    }
                    true
                } else {
                    false
                }

                // Location updates are accepted but change nothing.
                ACTION_DRAG_LOCATION -> return true

                ACTION_DRAG_ENTERED -> {
                    if (view !== draggedCell) {
                        val cell = view as GridCell
                        if (cell.isDropTarget) {
                            // A dragged cell without an item ends handling of this enter event
                            // with false.
                            val draggedItem = draggedCell!!.galleryItem ?: return false
                            dragItem = draggedItem
                            targetItem = cell.galleryItem
                            fromPosition = adapter.indexOf(dragItem!!)
                            toPosition = adapter.indexOf(targetItem!!)
                            if (hasValidPositions()) {
                                // The visible cells are rearranged first, then the adapter moves
                                // the dragged item to the target index, so the grid and the
                                // adapter agree.
                                swapCells(fromPosition, toPosition)
                                draggedCell!!.onDragEnter(cell)
                                adapter.moveItem(toPosition, dragItem!!, gridView.numColumns)
                            }
                        }
                    }
                    return true
                }

                ACTION_DRAG_EXITED -> {
                    if (view !== draggedCell) {
                        val cell = view as GridCell
                        // Leaving a cell undoes the enter step in reverse: the cells swap back
                        // from toPosition to fromPosition and the item returns to fromPosition.
                        if (cell.isDropTarget && dragItem != null && hasValidPositions()) {
                            swapCells(toPosition, fromPosition)
                            draggedCell!!.onDragExit(cell)
                            adapter.moveItem(fromPosition, dragItem!!, gridView.numColumns)
                        }
                    }
                    return true
                }

                // Clearing the positions here ends the hold on item-change notifications.
                ACTION_DROP -> {
                    dragItem = null
                    targetItem = null
                    fromPosition = -1
                    toPosition = -1
                    return true
                }

                ACTION_DRAG_ENDED -> {
                    (view as GridCell).onDragEnd()
                    // A drag released outside the cells gets no ACTION_DROP; its positions are
                    // reset here, or they would hold back every later item-change notification.
                    fromPosition = -1
                    toPosition = -1
                    // ACTION_DRAG_ENDED reaches every cell that accepted the drag, and clearing
                    // dragging makes only the first cell that sees a successful result refresh the
                    // adapter and the listener.
                    if (dragging && dragEvent.result) {
                        dragging = false
                        adapter.notifyDataSetChanged()
                        notifyItemsChanged()
                    }
                    return true
                }

                else -> return false
            }
        }

        // Returns true, consuming the long click, only when a drag actually starts.
        override fun onLongClick(view: View): Boolean {
            val cell = view as GridCell
            val shouldStartDrag = isDragEnabled && cell.isDragSource
            if (shouldStartDrag) {
                startCellDrag(cell)
            }
            return shouldStartDrag
        }
    }

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // initialize comes first because applyStyleAttributes writes to the lateinit adapter and
        // gridView.
        initialize()
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.LinearGalleryView)
        applyStyleAttributes(attributes)
    }

    private fun applyStyleAttributes(attributes: TypedArray) {
        // Each attribute is applied only when present, so otherwise the adapter and grid keep
        // their own defaults.
        var attribute = R.styleable.LinearGalleryView_lg_itemStyle
        if (attributes.hasValue(attribute)) {
            val styleId = attributes.getResourceId(attribute, 0)
            adapter.itemStyle = styleId
        }
        attribute = R.styleable.LinearGalleryView_lg_newItemStyle
        if (attributes.hasValue(attribute)) {
            val styleId = attributes.getResourceId(attribute, 0)
            adapter.newItemStyle = styleId
        }
        attribute = R.styleable.LinearGalleryView_lg_itemWidth
        if (attributes.hasValue(attribute)) {
            val itemWidth = attributes.getDimensionPixelSize(attribute, 0)
            gridView.columnWidth = itemWidth
        }
        attribute = R.styleable.LinearGalleryView_lg_itemSpacing
        if (attributes.hasValue(attribute)) {
            val itemSpacing = attributes.getDimensionPixelSize(attribute, 0)
            gridView.verticalSpacing = itemSpacing
            gridView.horizontalSpacing = itemSpacing
        }
        // The TypedArray is recycled once every attribute has been read.
        attributes.recycle()
    }

    private fun createAdapter() {
        // The adapter gets isDragEnabled as it is at this moment, which is true during
        // construction because itemCount starts at 0.
        adapter = GalleryAdapter(context, isDragEnabled)
        adapter.addCallbacks(AdapterCallbacks())
        setupDragController()
    }

    private fun setupDragController() {
        // dragController is assigned only here and only when drag is enabled, which
        // notifyItemsChanged depends on.
        if (isDragEnabled) {
            dragController = DragController()
            adapter.longClickListener = dragController
            adapter.dragListener = dragController
        }
    }

    private fun inflateGrid() {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_linear_gallery, this, true)
        gridView = findViewById(R.id.grid)
        gridView.adapter = adapter
    }

    /**
     * The shadow matches the size of the cell's image view, is touched at its centre, and draws a
     * centre crop of the image bitmap scaled to that size.
     */
    private class DragShadow(view: View) : DragShadowBuilder(view) {

        private val shadowDrawable: Drawable

        private val shadowWidth: Int

        private val shadowHeight: Int

        init {
            val imageView = view.findViewById<ImageView>(R.id.image)
            shadowWidth = imageView.width
            shadowHeight = imageView.height
            shadowDrawable = createShadowBitmap(imageView)
        }

        private fun createShadowBitmap(imageView: ImageView): BitmapDrawable {
            var horizontalScale = 1.0f
            var verticalScale = 1.0f
            // The cell's image must hold a BitmapDrawable for this cast to succeed.
            val imageDrawable = imageView.drawable as BitmapDrawable
            val bitmap = imageDrawable.bitmap
            // Crops the bitmap to the aspect ratio of the view. Example: a 200x100 bitmap in a
            // 100x100 view gives horizontalScale 100*100/(200*100)=0.5 and a 100x100 crop starting
            // at x=50. A 100x200 bitmap gives verticalScale 0.5 and a crop starting at y=50.
            if (bitmap.width > bitmap.height) {
                horizontalScale =
                    shadowWidth * bitmap.height * 1.0f / (bitmap.width * shadowHeight)
            } else {
                verticalScale =
                    bitmap.width * shadowHeight * 1.0f / (shadowWidth * bitmap.height)
            }
            val maskWidth = (horizontalScale * bitmap.width).toInt()
            val maskHeight = (verticalScale * bitmap.height).toInt()
            val cutBitmap = Bitmap.createBitmap(
                bitmap,
                if (horizontalScale == 1.0f) 0 else (bitmap.width - maskWidth) / 2,
                if (verticalScale == 1.0f) 0 else (bitmap.height - maskHeight) / 2,
                maskWidth,
                maskHeight
            )
            return BitmapDrawable(imageView.context.resources, cutBitmap)
        }

        override fun onDrawShadow(canvas: Canvas) {
            shadowDrawable.draw(canvas)
        }

        override fun onProvideShadowMetrics(size: Point, touch: Point) {
            // Bounds are set here, before onDrawShadow runs, so the cropped drawable fills the
            // whole shadow.
            shadowDrawable.setBounds(0, 0, shadowWidth, shadowHeight)
            size.set(shadowWidth, shadowHeight)
            touch.set(shadowWidth / 2, shadowHeight / 2)
        }
    }

    fun updateItem(item: GalleryItem) {
        adapter.updateItem(item)
    }

    /**
     * Lowers the count only when the path was pending, so repeated calls for one path count once.
     */
    fun removePath(path: String?) {
        if (paths.contains(path)) {
            paths.remove(path)
            itemCount--
        }
    }

    fun insertEntry(entry: GalleryEntry) {
        adapter.insertEntry(entry)
    }

    fun appendItem(item: GalleryItem) {
        adapter.appendItem(item)
    }

    fun getAdapterCount(): Int = adapter.getItemsCount()

    fun getPositionOf(id: Int): Int = adapter.getPositionOf(id)

    fun initialize() {
        createAdapter()
        inflateGrid()
    }

    fun setItems(items: MutableList<GalleryItem>) {
        adapter.setItems(items)
    }

    fun setOnGalleryItemsChangeListener(onGalleryItemsChangeListener: ItemsChangeListener) {
        changeListener = onGalleryItemsChangeListener
    }

    fun clearAdapter() = adapter.clear()

    fun hasPaths(): Boolean = itemCount > 0

    /**
     * Copies the adapter's items in order into a new list, which is what listeners receive.
     */
    fun getItems(): List<GalleryItem> {
        val galleryItems = mutableListOf<GalleryItem>()
        val count = getAdapterCount()
        if (count > 0) {
            var i = 0
            do {
                galleryItems.add(adapter.getItem(i))
                i++
            } while (i < count)
        }
        return galleryItems
    }

    private fun notifyItemRemoved(item: GalleryItem) {
        changeListener?.onItemRemoved(item)
    }

    /**
     * A path already pending is ignored, so itemCount rises once per distinct path.
     */
    fun addPath(path: String) {
        if (!paths.contains(path)) {
            paths.add(path)
            itemCount++
        }
    }

    /**
     * The added item's path stops being pending before the listener runs, so the listener already
     * sees the updated hasPaths and isDragEnabled.
     */
    private fun notifyItemAdded(item: GalleryItem?) {
        if (null != item) {
            removePath(item.path)
        }
        changeListener?.onItemAdded(item)
    }

    private fun notifyItemsChanged() {
        // The isDragEnabled check comes first because dragController is only assigned when drag is
        // enabled, so hasValidPositions() is never called on an unset lateinit. While a drag holds
        // valid positions, item-change notifications are held back until ACTION_DROP or
        // ACTION_DRAG_ENDED resets them.
        val notifyRequired = !(isDragEnabled && dragController.hasValidPositions())
        if (changeListener != null && notifyRequired) {
            changeListener!!.onItemsChanged(getItems())
        }
    }

    fun removeItem(item: GalleryItem) {
        adapter.removeItem(item)
    }
}
