/*
 * An abstract square cell for the gallery grid: it holds an optional GalleryItem, always measures
 * itself as a square, and declares the drag and selection hooks that concrete cells implement.
 * Subclasses read the item through the protected backing field and may override galleryItem to
 * react when it is assigned. Drag code calls the hooks on the cell being dragged and passes other
 * cells as targets, checking isDropTarget and isDragSource to decide which cells take part.
 */
package ru.fenroria.news.lib.support.presentation.widget.gallery

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import unnamed.R

abstract class GridCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    protected var gridGalleryItem: GalleryItem? = null
    /**
     * Read once at construction and used as the side only when neither measure spec limits the
     * cell.
     */
    protected var preferredSize = resources.getDimensionPixelSize(R.dimen.gallery_item_size)

    open var galleryItem: GalleryItem?
        get() = gridGalleryItem
        set(value) {
            gridGalleryItem = value
        }

    // Measures the cell as a square of the smaller given side, or of the preferred size when unconstrained
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            widthSize = preferredSize
        } else if (heightMode != MeasureSpec.UNSPECIFIED && (widthMode == MeasureSpec.UNSPECIFIED || widthSize > heightSize)) {
            widthSize = heightSize
        }
        val finalMeasureSpec: Int = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY)
        // Passing one EXACTLY spec for both axes lays the children out inside a square of that
        // side.
        super.onMeasure(finalMeasureSpec, finalMeasureSpec)
    }

    abstract fun onDragStart()
    abstract fun onDragEnd()
    /**
     * The receiver acts as the drag source; target is the other cell, whose selection the receiver
     * may change.
     */
    abstract fun onDragEnter(target: GridCell)
    abstract fun onDragExit(target: GridCell)
    /**
     * Takes a drawable resource id; the implementations shown treat 0 as no selection.
     */
    abstract fun setSelection(background: Int)
    abstract val isDropTarget: Boolean
    abstract val isDragSource: Boolean
}
