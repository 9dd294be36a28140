/*
 * Draws a circular progress indicator: a full rim circle with an arc on top whose sweep follows
 * progress. Colors come from the paints or from a style through setStyle. Stroke widths come from
 * rimWidth and barWidth, which are read on every draw, and changing them does not itself redraw.
 */
package ru.fenroria.news.lib.support.presentation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import ru.fenroria.news.lib.support.R

/**
 * A round progress indicator: a rim and an arc over it for the progress (0-100).
 */
class ProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0x44FFFFFF }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE }
    private var progress = 0
    var rimWidth = 0
    var barWidth = 0

    fun setStyle(context: Context, styleRes: Int) {
        val a = context.obtainStyledAttributes(styleRes, R.styleable.ProgressWheel)
        rimPaint.color = a.getColor(R.styleable.ProgressWheel_pw_rimColor, rimPaint.color)
        barPaint.color = a.getColor(R.styleable.ProgressWheel_pw_barColor, barPaint.color)
        a.recycle()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rimPaint.strokeWidth = rimWidth.toFloat()
        barPaint.strokeWidth = barWidth.toFloat()
        // Half the wider stroke, so strokes centred on the bounds stay inside the view: widths 4
        // and 8 on a 100x100 view give bounds from 4 to 96.
        val inset = maxOf(rimWidth, barWidth) / 2f
        val bounds = RectF(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, 0f, 360f, false, rimPaint)
        // Starts at the top (-90 degrees) and sweeps 3.6 degrees per point, so progress 25 draws a
        // quarter turn.
        canvas.drawArc(bounds, -90f, progress * 3.6f, false, barPaint)
    }
}
