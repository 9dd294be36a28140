package ru.fenroria.news.lib.news.presentation.ui.widget

import android.content.Context
import android.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import ru.fenroria.news.R
import unnamed.MenuContainer

/**
 * The rubric/theme menu of a toolbar: all news, then the rubrics, then the themes; a choice goes
 * to the navigator.
 */
class ToolbarMenuController private constructor(private val context: Context, toolbar: Toolbar, private val navigator: FragmentNavigator) {

    private val popup = PopupMenu(context, toolbar)

    fun bind(menuContainer: MenuContainer) {
        popup.menu.clear()
        add(context.getString(R.string.all_news)) { navigator.onRootSelected() }
        menuContainer.rubrics.forEach { rubric -> add(rubric.name) { navigator.onRubricSelected(rubric) } }
        menuContainer.themes.forEach { theme -> add(theme.name) { navigator.onThemeSelected(theme) } }
    }

    /** Items have their position as id. */
    private fun add(title: String?, action: () -> Unit) {
        popup.menu.add(0, popup.menu.size(), 0, title).setOnMenuItemClickListener { action(); true }
    }

    fun show() = popup.show()

    fun hide() = popup.dismiss()

    /** The menu stays closed while the toolbar searches. */
    fun showSearchMode() = hide()

    fun hideSearchMode() = Unit

    companion object {
        fun create(context: Context, toolbar: Toolbar, listener: FragmentNavigator) = ToolbarMenuController(context, toolbar, listener)
    }
}
