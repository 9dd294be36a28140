/*
 * Defines the news list screen: the shared list calls plus an offline label, selections and
 * loading.
 */
package ru.fenroria.news.lib.news.presentation.view

interface NewsListFragmentView : ListFragmentView {
    fun setOfflineLabelVisible(visible: Boolean)
    fun onItemSelected(id: Long)
    fun onRubricSelected(rubricID: Long, position: Int)
    fun onLoadingChanged(loading: Boolean)
}
