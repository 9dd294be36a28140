/*
 * A preference that shows one row of links to other apps for each entry in OtherAppsSource.all,
 * with an icon and a title on each row. Tapping a row opens the item's url. Internal items go
 * through an ACTION_VIEW intent and the rest through IntentUtils.openBrowser. After that, the
 * item's title is posted to ErrorLogger as a MessageEvent.
 */
package ru.fenroria.news.lib.profile.presentation.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import ru.fenroria.news.R
import unnamed.ErrorLogger
import unnamed.IntentUtils
import unnamed.MessageEvent
import unnamed.OtherApp
import unnamed.OtherAppsSource

class OtherAppsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    init {
        layoutResource = R.layout.view_other_app
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val container = (holder.itemView as ViewGroup)
        // Links are added only once per bound view
        if (container.childCount > 0) {
            return
        }
        val items = OtherAppsSource.all
        val inflater = LayoutInflater.from(context)
        for (item in items) {
            @SuppressLint("InflateParams")
            val view = inflater.inflate(R.layout.view_app_link, null, false)
            view.findViewById<ImageView>(R.id.linkIcon)
                .setImageDrawable(ContextCompat.getDrawable(context, item.iconRes))
            view.findViewById<TextView>(R.id.linkTitle).setText(item.titleRes)
            view.setOnClickListener { _: View ->
                if (item.isInternal) {
                    openUrl(item)
                } else {
                    IntentUtils.openBrowser(context, item.url)
                }
                // The title is resolved from its resource id at click time, in the context's
                // current resources.
                val title = context.resources.getString(item.titleRes)
                postMessage(title)
            }
            container.addView(view)
        }
    }

    private fun openUrl(item: OtherApp) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
        context.startActivity(intent)
    }

    private fun postMessage(message: String) {
        ErrorLogger.post(MessageEvent(message))
    }
}
