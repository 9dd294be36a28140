/*
 * Small view helpers. The visibility toggles go through setVisible, which maps false to GONE,
 * while hide uses INVISIBLE and keeps the view's layout space; the rest hide the keyboard and read
 * orientation and tablet flags from resources.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import ru.fenroria.news.R

object ViewUtils {

    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun hideKeyboard(fragment: Fragment) {
        // Without a view there is no window token to use, so nothing is done.
        val view = fragment.view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hide(view: View) {
        view.visibility = View.INVISIBLE
    }

    fun hideGone(view: View) = setVisible(view, false)

    fun changeVisibility(view: View, visible: Boolean) = setVisible(view, visible)

    fun show(view: View) = setVisible(view, true)

    fun isLandscape(context: Context) = context.resources.getBoolean(R.bool.is_landscape)

    /**
     * A null context counts as not a tablet.
     */
    fun isTablet(context: Context?): Boolean = context != null && context.resources.getBoolean(R.bool.is_tablet)
}
