package unnamed

import android.widget.TextView
import androidx.annotation.DrawableRes

/** How a user's avatar and name look. */
object ProfileUtils {
    @DrawableRes
    fun placeholderRes(avatarType: Int) = R.drawable.avatar_unknown

    /** The name's typeface style (Typeface.NORMAL, BOLD ...). */
    fun applyNameStyle(nameStyle: Int, textView: TextView) = textView.setTypeface(textView.typeface, nameStyle)
}
