package unnamed

import android.content.Context
import android.graphics.Rect
import android.text.format.DateFormat
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Taps in a news list. */
interface AdapterCallback {
    fun onItemClicked(id: Long, position: Int)
    fun onTagClicked(id: Long, title: String)
    fun onRubricClicked(id: Long, title: String)
}

/** Taps in the history list. */
interface HistoryItemListener {
    fun onNewsClick(id: Long, commentsCount: Int)
    fun onCommentsClick(id: Long, title: String)
    fun onShareClick(id: Long, title: String)
}

/** How a list item shows its data. */
class ItemHelper {
    fun formatDate(seconds: Long): String = DateFormat.format("dd.MM.yyyy HH:mm", seconds * 1000).toString()
}

/** Loads the news images of the lists. */
class NewsImageLoader(val context: Context)

/** A news list's settings: the page size it loads. */
class NewsListConfig(preferences: PreferencesFacade, val isPhone: Boolean) {
    val pageSize = preferences.getPageSize()
}

/** Space between a list's items and around them. */
class SpacingDecoration(private val horizontal: Float = 0f, private val vertical: Float = 0f) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal.toInt(), if (parent.getChildAdapterPosition(view) == 0) vertical.toInt() else 0, horizontal.toInt(), vertical.toInt())
    }
}
