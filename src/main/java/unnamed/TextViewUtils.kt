package unnamed

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat

object TextViewUtils {

    /** Shows HTML text with clickable links, opened by linkListener or by the browser. */
    fun setFormattedText(view: TextView, text: String, linkListener: LinkMovementMethod?) {
        view.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
        view.movementMethod = linkListener ?: LinkMovementMethod.getInstance()
    }
}

fun TextView.setFormattedText(text: String?, linkListener: LinkMovementMethod? = null) =
    TextViewUtils.setFormattedText(this, text.orEmpty(), linkListener)
