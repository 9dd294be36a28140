package unnamed

import android.content.Context
import android.view.View
import android.widget.Toast

/** A phone is narrower than 600dp at its smallest. */
val Context.isPhone: Boolean
    get() = resources.configuration.smallestScreenWidthDp < 600

fun Context.showMessage(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

/** VISIBLE or GONE. */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

fun View.visible(show: Boolean) { visible = show }
