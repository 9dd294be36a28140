/*
 * Shows one TextView row per forecast day of the selected city and tracks which row is selected.
 * update swaps in the day list and clamps the selection, a click moves the selection only when
 * canChoose is set, and the selection survives through saved state.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The forecast of the selected city, one row a day; with showIcons each row also names its sky.
 * Rows can be chosen (to show that day first) only when canChoose.
 */
class WeatherAdapter(private val context: Context, private val showIcons: Boolean) : RecyclerView.Adapter<WeatherAdapter.Holder>() {
    private var days: List<Forecast> = emptyList()
    private var selectedDay = 0
    private var canChoose = true

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun update(weatherList: List<CityWeather>, selectedIndex: Int, canChoose: Boolean) {
        days = weatherList.getOrNull(selectedIndex)?.weather?.days.orEmpty()
        this.canChoose = canChoose
        /**
         * With 5 days and selectedDay 7 the selection becomes 4; with no days it becomes 0.
         */
        selectedDay = selectedDay.coerceAtMost((days.size - 1).coerceAtLeast(0))
        notifyDataSetChanged()
    }

    fun onSaveInstanceState(outState: Bundle) = outState.putInt(SELECTED_DAY, selectedDay)

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The restored index is clamped only by the next update call.
        selectedDay = savedInstanceState.getInt(SELECTED_DAY)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { setPadding(24, 24, 24, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val day = days[position]
        // With temp 12 and showIcons off, the row is the date and "12°" joined by two spaces; a
        // null icon is dropped by listOfNotNull.
        holder.text.text = listOfNotNull(day.date.toString(), "${day.temp}°", day.icon.takeIf { showIcons }).joinToString("  ")
        holder.text.isSelected = position == selectedDay
        holder.text.setOnClickListener {
            if (canChoose) {
                // adapterPosition is read at click time, because the position captured at binding
                // can be stale by then.
                selectedDay = holder.adapterPosition
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = days.size

    private companion object {
        const val SELECTED_DAY = "weather_selected_day"
    }
}
