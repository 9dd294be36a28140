package unnamed

import android.content.Context
import ru.fenroria.news.R

object KeyboardUtils {

    /** The app's logo. */
    fun getLogoResource(context: Context): Int = R.drawable.logo
}
