/*
 * Builds a vertical, centred column of a progress bar, icon, text and button in code and switches
 * between the loader and the rest; setViewData fills the icon and text and wires the button to an
 * optional listener.
 */
package ru.fenroria.news.lib.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The state of a screen without content: a loader, or an icon with a text and, optionally, a
 * button (such as "Load again").
 */
class EmptyStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface ButtonClickListener {
        fun onButtonClicked()
    }

    private val progress = ProgressBar(context)
    private val icon = ImageView(context)
    private val text = TextView(context).apply { gravity = Gravity.CENTER }
    private val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        listOf(progress, icon, text, button).forEach { addView(it) }
        // Starts with the progress bar hidden and the icon, text and button shown.
        showLoading(false)
    }

    fun showLoading(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
        listOf(icon, text, button).forEach { it.visibility = if (show) View.GONE else View.VISIBLE }
    }

    fun setViewData(iconRes: Int, textRes: Int) {
        setViewData(iconRes, textRes, 0, null)
        // Set after the four-argument call, which would otherwise leave the button visible.
        button.visibility = View.GONE
    }

    fun setViewData(iconRes: Int, textRes: Int, buttonRes: Int, listener: ButtonClickListener?) {
        showLoading(false)
        icon.setImageResource(iconRes)
        text.setText(textRes)
        // With buttonRes 0 the button keeps its earlier text.
        if (buttonRes != 0) button.setText(buttonRes)
        // A null listener still leaves a click handler set, which then does nothing.
        button.setOnClickListener { listener?.onButtonClicked() }
    }
}
