/*
 * Draws one dot per adapter page of the attached ViewPager, listening to it and redrawing on each
 * page selection; the current page's dot is opaque, the others faint.
 */
package ru.fenroria.news.lib.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** One dot per page of a ViewPager, the current one full. */
class CirclePageIndicator(context: Context, attrs: AttributeSet? = null) : View(context, attrs), ViewPager.OnPageChangeListener {
    private var pager: ViewPager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF757575.toInt() }

    fun setViewPager(viewPager: ViewPager) {
        // Detaches from any previous pager so its page changes no longer redraw this view.
        pager?.removeOnPageChangeListener(this)
        pager = viewPager.apply { addOnPageChangeListener(this@CirclePageIndicator) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val pager = pager ?: return
        val count = pager.adapter?.count ?: 0
        val radius = height / 4f
        for (page in 0 until count) {
            paint.alpha = if (page == pager.currentItem) 255 else 80
            // Dots are centred and spaced three radii apart: with count 3 and height 40 (radius
            // 10), centres lie at width/2 − 30, width/2 and width/2 + 30.
            canvas.drawCircle(width / 2f + (page - (count - 1) / 2f) * radius * 3, height / 2f, radius, paint)
        }
    }

    override fun onPageSelected(position: Int) = invalidate()

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
