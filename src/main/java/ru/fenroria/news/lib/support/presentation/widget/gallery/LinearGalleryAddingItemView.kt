/*
 * A grid cell that inflates a single add button and forwards its clicks to an optional
 * OnAddClickListener. The button's background and text appearance come from the
 * LinearGalleryNewItem styleable, read from the XML attributes during construction and again
 * whenever setStyle applies a style resource. Both drag flags are false and every drag and
 * selection hook is empty, so the cell stays inert while other cells are dragged.
 */
package ru.fenroria.news.lib.support.presentation.widget.gallery

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import unnamed.R

class LinearGalleryAddingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GridCell(context, attrs, defStyleAttr) {
    private lateinit var button: TextView
    private var onAddClickListener: OnAddClickListener? = null

    override fun onDragStart() {}
    override fun onDragEnd() {}
    override fun onDragEnter(target: GridCell) {}
    override fun onDragExit(target: GridCell) {}
    override fun setSelection(background: Int) {}
    override val isDropTarget: Boolean
        get() = false
    override val isDragSource: Boolean
        get() = false

    private fun initView() {
        // attachToRoot is true, so the inflated layout becomes this cell's children and
        // findViewById below can reach the button.
        LayoutInflater.from(context).inflate(R.layout.gallery_new_item, this, true)
        button = findViewById(R.id.button)
        button.setOnClickListener(AddClickListener())
    }

    private fun applyAttributes(a: TypedArray) {
        if (a.hasValue(R.styleable.LinearGalleryNewItem_lgni_background)) {
            val id: Int = a.getResourceId(R.styleable.LinearGalleryNewItem_lgni_background, 0)
            // A reference such as a drawable yields a nonzero id and is set as a resource; a
            // literal color yields 0 and is read with getColor instead.
            if (id == 0) {
                val color: Int = a
                        .getColor(R.styleable.LinearGalleryNewItem_lgni_background,
                                0)
                button.setBackgroundColor(color)
            } else {
                button.setBackgroundResource(id)
            }
        }
        if (a.hasValue(R.styleable.LinearGalleryNewItem_lgni_textAppearance)) {
            val id: Int = a
                    .getResourceId(R.styleable.LinearGalleryNewItem_lgni_textAppearance, 0)
            setTextAppearance(button, context, id)
        }
        // Recycles the array it receives, so callers must not touch it after this call.
        a.recycle()
    }

    /**
     * sets text appearance properties for older and newer Android versions
     */
    fun setTextAppearance(view: TextView?, context: Context?, id: Int) {
        if (view != null) {
            // The single-argument overload exists from API 23; older versions need the context
            // overload, and there a null context makes the call do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setTextAppearance(id)
            } else {
                if (context != null) {
                    view.setTextAppearance(context, id)
                }
            }
        }
    }

    /**
     * Sets add button text
     */
    fun setButtonText(resId: Int) {
        // button is assigned by initView inside init, so the setters can be called any time after
        // construction.
        button.setText(resId)
    }

    /**
     * Sets add button text
     */
    fun setButtonText(text: String) {
        button.text = text
    }

    /**
     * Listener of add button click
     */
    interface OnAddClickListener {
        fun onAddClick()
    }

    /**
     * Sets listener of add button click
     */
    fun setOnAddClickListener(onAddClickListener: OnAddClickListener?) {
        // Passing null detaches the listener, after which clicks are ignored.
        this.onAddClickListener = onAddClickListener
    }

    /**
     * Changes appearance of add button
     *
     * @param context a [Context] of view, that uses changes
     * @param resId   resource identifier of a add button style
     */
    fun setStyle(context: Context, resId: Int) {
        val a: TypedArray = context.obtainStyledAttributes(resId,
                R.styleable.LinearGalleryNewItem)
        applyAttributes(a)
    }

    private inner class AddClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The field is read at click time, so a listener set after construction still receives
            // clicks.
            onAddClickListener?.onAddClick()
        }
    }

    init {
        // initView must run first because applyAttributes writes to button.
        initView()
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearGalleryNewItem)
        applyAttributes(a)
    }
}
