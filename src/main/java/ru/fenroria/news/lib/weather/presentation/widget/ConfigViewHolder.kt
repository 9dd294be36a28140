/*
 * Binds a weather widget's settings into the view group and reports each edit to the listener as a
 * whole new WidgetConfig. bind copies the config into a builder. Each switch change, and each
 * setFrequency call, sets one key on that builder and builds it again, so edits add up until the
 * next bind replaces the builder. The city row only asks the listener to open settings.
 */
package ru.fenroria.news.lib.weather.presentation.widget

import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.fenroria.news.R
import ru.fenroria.news.lib.weather.presentation.ui.fragment.FrequencyDialogFragment
import ru.fenroria.news.lib.weather.presentation.ui.fragment.FrequencyPicker
import ru.fenroria.news.lib.weather.presentation.ui.fragment.WidgetConfigDialog
import unnamed.WidgetConfig

/** The weather widget's settings: the city (chosen in the city list), the refresh rate and the switches. */
class ConfigViewHolder(
    private val viewGroup: ViewGroup,
    private val listener: WidgetConfigDialog.WidgetPreviewListener,
    private val fm: FragmentManager
) {
    /**
     * Set only in bind. Calling setFrequency before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var configBuilder: WidgetConfig.Builder

    fun bind(config: WidgetConfig) {
        configBuilder = WidgetConfig.Builder(config.type).apply(config)
        viewGroup.findViewById<TextView>(R.id.city).apply {
            text = config.city
            setOnClickListener { listener.openSettings() }
        }
        val frequencies = viewGroup.resources.getStringArray(R.array.refresh_frequency)
        viewGroup.findViewById<TextView>(R.id.update).apply {
            // A refresh rate missing from FREQUENCIES gives indexOf -1, which falls back to label
            // 3. A rate at index 1 shows label 1.
            text = frequencies[FrequencyDialogFragment.FREQUENCIES.indexOf(config.refreshRate).takeIf { it >= 0 } ?: 3]
            setOnClickListener { FrequencyDialogFragment().show(fm, "Frequency Dialog") }
        }
        SWITCHES.forEach { (id, key) ->
            viewGroup.findViewById<Switch>(id).apply {
                // The old listener is removed before isChecked is set, so loading the stored value
                // is not reported back as a change.
                setOnCheckedChangeListener(null)
                isChecked = config.json.optBoolean(key)
                setOnCheckedChangeListener { _, checked -> change(key, checked) }
            }
        }
    }

    /**
     * Stored under "refreshRate" and reported at once, the same way a switch is.
     */
    fun setFrequency(frequency: Int) = change("refreshRate", frequency)

    private fun change(key: String, value: Any) = listener.onConfigChanged(configBuilder.set(key, value).build())

    interface OnFrequencyClickListener : FrequencyPicker.Listener

    private companion object {
        val SWITCHES = mapOf(R.id.showUpdateTime to "showUpdateTime", R.id.lightTheme to "light", R.id.monochrome to "monochrome")
    }
}
