package ru.fenroria.news.lib.weather.presentation.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.fenroria.news.R
import unnamed.WidgetConfig

/** The refresh rates of R.array.refresh_frequency, in seconds; the choice goes to the parent fragment. */
class FrequencyDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setItems(R.array.refresh_frequency) { _, which -> (parentFragment as FrequencyPicker.Listener).onFrequencyClicked(FREQUENCIES[which]) }
        .create()

    companion object {
        val FREQUENCIES = intArrayOf(900, 1800, 3600, 10800)
    }
}

object FrequencyPicker {
    interface Listener {
        fun onFrequencyClicked(frequency: Int)
    }
}

object WidgetConfigDialog {
    /** A weather widget's settings screen: a changed setting, or the city to choose. */
    interface WidgetPreviewListener {
        fun onConfigChanged(newConfig: WidgetConfig)

        fun openSettings()
    }
}
