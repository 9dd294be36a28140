/*
 * Three RecyclerView parts for the city screens. CityListAdapter shows the saved cities, or a
 * single EmptyStateView row once an empty-state action is set. TouchHelperCallback passes drags
 * and swipes back to it. CitySearchAdapter shows the found cities or one message row. Setters
 * other than showState, markPendingRemoval and onItemMoved do not notify, so the caller must call
 * refresh or notify afterwards.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import java.util.Collections

/**
 * The saved cities with their current weather; in edit mode each row has a handle to drag it by,
 * and a row swiped away is deleted. Without cities it shows the loader or an empty state.
 */
class CityListAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onWeatherClicked(weatherData: CityWeather)
        /**
         * Gets the row's current position. The adapter does not drop the row itself;
         * markPendingRemoval does that.
         */
        fun onWeatherDeleted(weatherData: CityWeather, position: Int)
        fun startDrag(viewHolder: RecyclerView.ViewHolder)
        fun onCitiesReordered(cityDataList: List<City>)
    }

    private val items = ArrayList<CityWeather>()
    /**
     * Read only while binding, so a change shows after refresh.
     */
    private var editMode = false
    /**
     * When set, the list has one row and this action fills its EmptyStateView. setWeather clears
     * it.
     */
    private var emptyState: ((EmptyStateView) -> Unit)? = null
    /**
     * Set by any move and cleared when the drag ends, so a drag that puts the rows back where they
     * started still reports an order.
     */
    private var isMoved = false

    class Holder(view: LinearLayout) : RecyclerView.ViewHolder(view)

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun refresh() = notifyDataSetChanged()

    /**
     * Replaces the rows and leaves empty-state mode without notifying. Call refresh afterwards.
     */
    fun setWeather(weather: List<CityWeather>) {
        emptyState = null
        items.clear()
        items.addAll(weather)
    }

    /**
     * Puts a row back at position without notifying. position must be within 0..size.
     */
    fun restoreItem(weatherData: CityWeather, position: Int) = items.add(position, weatherData)

    /**
     * The removed item is not kept, so the caller must hold it for restoreItem.
     */
    fun markPendingRemoval(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun showLoading() = showState { it.showLoading(true) }

    fun showEmptyState(icon: Int, title: Int, buttonTitle: Int, buttonListener: EmptyStateView.ButtonClickListener) =
        showState { it.setViewData(icon, title, buttonTitle, buttonListener) }

    private fun showState(state: (EmptyStateView) -> Unit) {
        items.clear()
        emptyState = state
        notifyDataSetChanged()
    }

    /**
     * Collections.swap exchanges just the two positions. For example, [A, B, C] with from 0 and to
     * 1 becomes [B, A, C].
     */
    fun onItemMoved(from: Int, to: Int) {
        Collections.swap(items, from, to)
        isMoved = true
        notifyItemMoved(from, to)
    }

    fun onItemSwiped(position: Int) = listener.onWeatherDeleted(items[position], position)

    /** Reports the new order once a drag has moved a row. */
    fun onDragFinished() {
        if (isMoved) listener.onCitiesReordered(items.map { it.city })
        isMoved = false
    }

    /**
     * Type 1 is the empty-state row and 0 is a city row. onCreateViewHolder builds different
     * children for each.
     */
    override fun getItemViewType(position: Int) = if (emptyState != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Holder(LinearLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (viewType == 1) addView(EmptyStateView(context)) else {
            // Child 0 is the text and takes the spare width. Child 1 is the drag handle, which
            // onBindViewHolder shows only in edit mode.
            addView(TextView(context).apply { setPadding(24, 24, 24, 24) }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply { setText(R.string.move) })
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as ViewGroup
        // In empty-state mode the stored action fills the single row, and binding stops here.
        emptyState?.let { return it(row.getChildAt(0) as EmptyStateView) }
        val weather = items[position]
        (row.getChildAt(0) as TextView).text = "${weather.city.name}  ${weather.weather.temp}°"
        // A tap opens a city only outside edit mode.
        row.setOnClickListener { if (!editMode) listener.onWeatherClicked(weather) }
        row.getChildAt(1).visibility = if (editMode) ViewGroup.VISIBLE else ViewGroup.GONE
        // Touching the handle starts the drag at once, since long-press dragging is off. Returning
        // false lets the touch go on to other handlers.
        row.getChildAt(1).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) listener.startDrag(holder)
            false
        }
    }

    /**
     * The empty state is one row even though items is empty.
     */
    override fun getItemCount() = if (emptyState != null) 1 else items.size
}

/** Drags rows by their handle and deletes a row swiped away. */
class TouchHelperCallback(private val adapter: CityListAdapter) : ItemTouchHelper.Callback() {

    /**
     * Rows drag up or down and swipe away toward either side.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)

    /**
     * Drags start only from the handle, through startDrag.
     */
    override fun isLongPressDragEnabled() = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    /**
     * Goes through the adapter to the listener. The row stays until markPendingRemoval removes it.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = adapter.onItemSwiped(viewHolder.adapterPosition)

    /**
     * clearView runs when the touched row settles after a drag or a swipe, so the new order is
     * reported only then.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.onDragFinished()
    }
}

/** The cities a search found, to add by a tap, or the search's message. */
class CitySearchAdapter(private val listener: Listener) : RecyclerView.Adapter<CitySearchAdapter.Holder>() {

    interface Listener {
        fun onCityClicked(city: City)
    }

    private val cities = ArrayList<City>()
    /**
     * A string resource id. 0 means no message, so the list shows the cities.
     */
    private var message = 0

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun clearData() {
        cities.clear()
        message = 0
    }

    /**
     * Replaces earlier results and any message with the model's cities, without notifying.
     */
    fun addItem(cityModel: CityModel) {
        clearData()
        cities.addAll(cityModel.cities)
    }

    fun showMessage(message: Int) {
        clearData()
        this.message = message
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // With a message set, the single row shows it in place of a city.
        if (message != 0) return holder.text.setText(message)
        holder.text.text = cities[position].name
        // The listener reads cities[position] when tapped, so it uses the list as it is at that
        // moment.
        holder.text.setOnClickListener { listener.onCityClicked(cities[position]) }
    }

    override fun getItemCount() = if (message != 0) 1 else cities.size
}
