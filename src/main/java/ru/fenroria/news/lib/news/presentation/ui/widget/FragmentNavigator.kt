/*
 * Implementers must handle rubric and theme choices; the root and sections choices default to
 * doing nothing.
 */
package ru.fenroria.news.lib.news.presentation.ui.widget

import unnamed.RubricItem
import unnamed.ThemeItem

/** The choices of the rubric/theme menu. */
interface FragmentNavigator {
    fun onRubricSelected(rubricItem: RubricItem)
    fun onRootSelected() {}
    fun onSectionsSelected() {}
    fun onThemeSelected(themeItem: ThemeItem)
}
