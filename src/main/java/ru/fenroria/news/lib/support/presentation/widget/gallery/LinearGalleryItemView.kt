/*
 * A draggable grid cell that shows a gallery image with a remove button, an overlay image and a
 * progress wheel. Setting galleryItem binds the image through bindImage once the image view has a
 * size; otherwise the bind waits for the next onLayout via pendingGalleryUpdate. onMeasure scales
 * the wheel to the cell, and onProgress, from RecoverySystem.ProgressListener, forwards values to
 * it. During a drag, setSelection hides the cell's content and shows the drag-source or
 * drag-target background instead.
 */
package ru.fenroria.news.lib.support.presentation.widget.gallery

import android.content.Context
import android.content.res.TypedArray
import android.os.RecoverySystem
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ru.fenroria.news.lib.support.presentation.widget.ProgressWheel
import unnamed.R

/**
 * View of selected image and remove button
 *
 */
class LinearGalleryItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridCell(context, attrs), RecoverySystem.ProgressListener {
    private lateinit var image: ImageView
    private lateinit var removeButton: ImageView
    private lateinit var progressWheel: ProgressWheel
    private lateinit var overlay: ImageView
    /**
     * Must be set through setOnRemoveButtonClickListener before the remove button is clicked,
     * because the click handler reads it directly.
     */
    private lateinit var removeButtonClickListener: OnRemoveButtonClickListener
    /**
     * Set when an item arrives before the image view is laid out; onLayout clears it after
     * binding.
     */
    private var pendingGalleryUpdate: Boolean = false
    /**
     * Overlay visibility saved at drag start; -1 means onDragEnd has already restored it.
     */
    private var overlayVisibilityBackup: Int = 0
    /**
     * Drawable ids from the style attributes; 0 leaves the cell without a selection background.
     */
    private var dragSourceBackground: Int = 0
    private var dragTargetBackground: Int = 0

    override var galleryItem: GalleryItem?
        get() = super.galleryItem
        set(value) {
            super.galleryItem = value
            // bindImage is given the view only after it has real dimensions, so an unmeasured
            // image postpones the bind.
            if (image.height > 0 && image.width > 0) {
                if (gridGalleryItem != null) gridGalleryItem?.bindImage(image, this)
            } else {
                pendingGalleryUpdate = true
            }
        }

    private fun applyAttributes(a: TypedArray) {
        if (a.hasValue(R.styleable.LinearGalleryItem_lgi_progressStyle)) {
            val id: Int = a
                    .getResourceId(R.styleable.LinearGalleryItem_lgi_progressStyle, 0)
            progressWheel.setStyle(context, id)
        }
        if (a.hasValue(R.styleable.LinearGalleryItem_lgi_removeImage)) {
            val id: Int = a.getResourceId(R.styleable.LinearGalleryItem_lgi_removeImage, 0)
            removeButton.setImageResource(id)
        }
        if (a.hasValue(R.styleable.LinearGalleryItem_lgi_imageBackground)) {
            val id: Int = a.getResourceId(R.styleable.LinearGalleryItem_lgi_imageBackground, 0)
            if (id == 0) {
                val color: Int = a
                        .getColor(R.styleable.LinearGalleryItem_lgi_imageBackground, 0)
                image.setBackgroundColor(color)
            } else {
                image.setBackgroundResource(id)
            }
        }
        if (a.hasValue(R.styleable.LinearGalleryItem_lgi_image)) {
            val id: Int = a.getResourceId(R.styleable.LinearGalleryItem_lgi_image, 0)
            image.setImageResource(id)
        }
        if (a.hasValue(R.styleable.LinearGalleryItem_lgi_dragSourceBackground)) {
            dragSourceBackground = a.getResourceId(R.styleable.LinearGalleryItem_lgi_dragSourceBackground, 0)
        }
        if (a.hasValue(R.styleable.LinearGalleryItem_lgi_dragTargetBackground)) {
            dragTargetBackground = a.getResourceId(R.styleable.LinearGalleryItem_lgi_dragTargetBackground, 0)
        }
        a.recycle()
    }

    /**
     * Changes progress wheel size
     */
    private fun updateProgressSize(width: Int, height: Int) {
        // Example: a 200 by 160 cell gives 160 / 4 * 3 = 120; dividing first truncates, so 150
        // gives 37 * 3 = 111. Only sides left as WRAP_CONTENT are replaced, so sizes set
        // explicitly in the layout stay.
        val size = Math.min(width, height) / 4 * 3
        var params: ViewGroup.LayoutParams = progressWheel.layoutParams
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = size
        }
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = size
        }
        // With size 120, the rim and bar are each 12 px wide.
        val rimWidth = size / 10
        progressWheel.rimWidth = rimWidth
        progressWheel.barWidth = rimWidth
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.gallery_item, this, true)
        image = findViewById(R.id.image)
        overlay = findViewById(R.id.overlayImage)
        progressWheel = findViewById(R.id.progressWheel)
        removeButton = findViewById(R.id.remove)
        removeButton.setOnClickListener(RemoveClickListener())
    }

    override fun onDragStart() {
        // setSelection hides the overlay but never shows it again, so its prior state is kept here
        // for onDragEnd.
        overlayVisibilityBackup = overlay.visibility
        setSelection(dragSourceBackground)
    }

    override fun onDragEnd() {
        // The check makes the restore happen once per drag start.
        if (overlayVisibilityBackup != -1) {
            overlay.visibility = overlayVisibilityBackup
            overlayVisibilityBackup = -1
        }
        setSelection(0)
    }

    override fun onDragEnter(target: GridCell) {
        // Cells that report false, such as the add cell, are never highlighted; the source drops
        // its own highlight while over a target, and onDragExit reverses both.
        if (target.isDropTarget) {
            setSelection(0)
            target.setSelection(dragTargetBackground)
        }
    }

    override fun onDragExit(target: GridCell) {
        if (target.isDropTarget) {
            setSelection(dragSourceBackground)
            target.setSelection(0)
        }
    }

    override fun setSelection(background: Int) {
        // 0 shows the image and remove button with no background; any other value is a drawable id
        // shown while image, overlay and remove button are hidden.
        if (background == 0) {
            image.visibility = VISIBLE
            removeButton.visibility = VISIBLE
            setBackgroundResource(0)
        } else {
            image.visibility = INVISIBLE
            overlay.visibility = INVISIBLE
            removeButton.visibility = INVISIBLE
            setBackgroundResource(background)
        }
    }

    override val isDropTarget: Boolean
        get() = true
    override val isDragSource: Boolean
        get() = true
    /**
     * @return an image overlay view
     */
    val overlayView: ImageView
        get() {
            return overlay
        }

    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A changed layout also rebinds, so a resized cell loads the image at its new size.
        if (gridGalleryItem != null && (changed || pendingGalleryUpdate)) {
            gridGalleryItem?.bindImage(image, this)
            pendingGalleryUpdate = false
        }
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs first so measuredWidth and measuredHeight hold the square computed by GridCell.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateProgressSize(measuredWidth, measuredHeight)
    }

    override fun onProgress(progress: Int) {
        // The value from the progress callback is passed to the wheel unchanged.
        progressWheel.setProgress(progress)
    }

    /**
     * Sets listener of remove button click
     */
    fun setOnRemoveButtonClickListener(removeButtonClickListener: OnRemoveButtonClickListener) {
        this.removeButtonClickListener = removeButtonClickListener
    }

    private inner class RemoveClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Passes the current item, which is null if none has been set.
            removeButtonClickListener.onRemoveButtonClick(gridGalleryItem)
        }
    }

    /**
     * Listener to handle remove button of [LinearGalleryItemView]
     */
    interface OnRemoveButtonClickListener {
        /**
         * When remove button click
         *
         * @param gridGalleryItem a [GalleryItem] linked with clicked remove button
         */
        fun onRemoveButtonClick(gridGalleryItem: GalleryItem?)
    }

    /**
     * Shows or hides the progress wheel
     */
    fun setProgressVisible(visible: Boolean) {
        // GONE takes the wheel out of layout, so a new layout pass is requested.
        progressWheel.visibility = if (visible) VISIBLE else View.GONE
        requestLayout()
    }

    /**
     * Changes appearance of remove button and add progress wheel
     *
     * @param context a [Context] of view, that uses changes
     * @param resId   resource identifier of a remove button style
     */
    fun setStyle(context: Context, resId: Int) {
        // Attributes missing from this style leave earlier values in place, including the drag
        // backgrounds.
        val a: TypedArray = context.obtainStyledAttributes(resId, R.styleable.LinearGalleryItem)
        applyAttributes(a)
    }

    init {
        // The property initializers above have already run, so the views and fields exist before
        // applyAttributes sets them.
        initViews()
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearGalleryItem)
        applyAttributes(a)
    }
}
