/*
 * Gives the app's logo drawable whatever the context, and asks the input method service to show
 * the soft keyboard for a view.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import ru.fenroria.news.R

object KeyboardUtils {

    /** The app's logo. */
    fun getLogoResource(context: Context): Int = R.drawable.logo

    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }
}
