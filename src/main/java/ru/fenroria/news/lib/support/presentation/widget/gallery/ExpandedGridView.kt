/*
 * A GridView that measures itself against a height limit large enough for every row, then copies
 * the measured height into its own layout params, so all cells show at once inside a scrolling
 * parent.
 */
package ru.fenroria.news.lib.support.presentation.widget.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.GridView

class ExpandedGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GridView(context, attrs, defStyleAttr) {
    // Lets the grid take the height of all its rows instead of scrolling
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Shifting MAX_VALUE right by two keeps the size within the bits MeasureSpec has for size,
        // because the top two bits hold the mode.
        val expandSpec: Int = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2,
                MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
        val params: ViewGroup.LayoutParams = layoutParams
        params.height = measuredHeight
    }
}
