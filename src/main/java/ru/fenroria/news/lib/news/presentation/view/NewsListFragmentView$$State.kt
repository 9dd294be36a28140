/*
 * Adds the news list's own calls to the shared list view state. The offline label and loading flag
 * are kept for a later view, while selections run once.
 */
package ru.fenroria.news.lib.news.presentation.view

class `NewsListFragmentView$$State` : `ListFragmentView$$State`<NewsListFragmentView>(), NewsListFragmentView {
    override fun setOfflineLabelVisible(visible: Boolean) = command("setOfflineLabelVisible") { it.setOfflineLabelVisible(visible) }
    override fun onItemSelected(id: Long) = once("onItemSelected") { it.onItemSelected(id) }
    override fun onRubricSelected(rubricID: Long, position: Int) = once("onRubricSelected") { it.onRubricSelected(rubricID, position) }
    override fun onLoadingChanged(loading: Boolean) = command("onLoadingChanged") { it.onLoadingChanged(loading) }
}
