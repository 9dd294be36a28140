package ru.fenroria.news.lib.core.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The article's list layout (its adapter names the header items). */
class StickyHeadersLinearLayoutManager<T>(context: Context?) : LinearLayoutManager(context)
