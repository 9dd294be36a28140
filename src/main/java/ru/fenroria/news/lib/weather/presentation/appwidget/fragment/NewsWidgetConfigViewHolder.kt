/*
 * Binds a widget's settings to a settings panel and reports each change as a new NewsWidgetConfig.
 * bind copies the incoming config into a builder, shows the refresh rate as text and the
 * update-time flag as a switch, and attaches listeners. Toggling the switch, or the owner calling
 * onFrequencyClicked, changes the builder and sends the rebuilt config to Listener.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.fragment

import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ru.fenroria.news.R
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetConfig
import ru.fenroria.news.lib.weather.presentation.ui.fragment.FrequencyDialogFragment

/**
 * View holder for configuration of news widget
 */
class NewsWidgetConfigViewHolder(
    private val viewGroup: ViewGroup,
    private val listener: Listener,
    private val fm: FragmentManager) {
    /**
     * Set only by bind, so onFrequencyClicked called before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var configBuilder: NewsWidgetConfig.Builder

    fun bind(widgetConfig: NewsWidgetConfig) {
        configBuilder = NewsWidgetConfig.Builder(widgetConfig.id, widgetConfig.widgetType, widgetConfig.refreshRate,
            widgetConfig.isUpdateTimeVisible)
        // The array must hold at least four entries, because the else branch reads index 3. For
        // example, a refresh rate of 7200 shows frequencies[3].
        val frequencies = viewGroup.resources.getStringArray(R.array.refresh_frequency)
        // refresh rate is in seconds: 15 min, 30 min, 1 hour, otherwise the last entry
        viewGroup.findViewById<TextView>(R.id.update).text = when (widgetConfig.refreshRate) {
            900 -> frequencies[0]
            1800 -> frequencies[1]
            3600 -> frequencies[2]
            else -> frequencies[3]
        }
        // The click only opens the dialog. The chosen rate reaches the builder only when the owner
        // calls onFrequencyClicked.
        viewGroup.findViewById<TextView>(R.id.update).setOnClickListener { FrequencyDialogFragment().show(fm, "Frequency Dialog") }
        viewGroup.findViewById<Switch>(R.id.showUpdateTime).isChecked = widgetConfig.isUpdateTimeVisible
        // The listener is attached after isChecked is set, so the first bind does not report the
        // initial value as a change.
        viewGroup.findViewById<Switch>(R.id.showUpdateTime).setOnCheckedChangeListener { _, isChecked ->
            configBuilder.setUpdateTimeVisible(
                isChecked)
            notifyUpdates()
        }
    }

    fun onFrequencyClicked(frequency: Int) {
        configBuilder.setRefreshRate(frequency)
        notifyUpdates()
    }

    /**
     * Each change produces a new config from the builder, carrying all earlier changes since the
     * last bind.
     */
    private fun notifyUpdates() {
        listener.onConfigStateChanged(configBuilder.build())
    }

    interface Listener {
        fun onConfigStateChanged(config: NewsWidgetConfig)
    }
}
