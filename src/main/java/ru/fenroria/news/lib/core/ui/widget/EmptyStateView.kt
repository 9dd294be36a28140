package ru.fenroria.news.lib.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import unnamed.visible

/**
 * What a screen shows instead of its content: a progress while it loads, or an icon, a message and
 * a button (such as "load again") when it has nothing to show.
 */
class EmptyStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface ButtonClickListener {
        fun onButtonClicked()
    }

    private val progress = ProgressBar(context)
    private val icon = ImageView(context)
    private val message = TextView(context)
    private val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        listOf(progress, icon, message, button).forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
        progress.visible = false
    }

    fun setViewData(iconRes: Int, textRes: Int, buttonTextRes: Int, listener: ButtonClickListener) {
        showLoading(false)
        icon.setImageResource(iconRes)
        message.setText(textRes)
        button.setText(buttonTextRes)
        button.setOnClickListener { listener.onButtonClicked() }
    }

    fun showLoading(show: Boolean) {
        progress.visible = show
        listOf(icon, message, button).forEach { it.visible = !show }
    }
}
