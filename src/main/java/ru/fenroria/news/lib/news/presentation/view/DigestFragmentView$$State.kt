package ru.fenroria.news.lib.news.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import unnamed.MenuContainer
import unnamed.NewsModel

/** The digest's view state: the screen's state and menu are kept for the next view, the rest runs once. */
class `DigestFragmentView$$State` : MvpViewState<DigestFragmentView>(), DigestFragmentView {

    private fun command(name: String, strategy: Class<out StateStrategy> = AddToEndSingleTagStrategy::class.java, call: (DigestFragmentView) -> Unit) {
        val command = object : ViewCommand<DigestFragmentView>(name, strategy) {
            override fun apply(view: DigestFragmentView) = call(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(call)
        viewCommands.afterApply(command)
    }

    private fun once(name: String, call: (DigestFragmentView) -> Unit) = command(name, OneExecutionStateStrategy::class.java, call)

    override fun showLoading() = command("state") { it.showLoading() }
    override fun showRefreshing(isRefreshing: Boolean) = command("showRefreshing") { it.showRefreshing(isRefreshing) }
    override fun showDigest(newsModel: NewsModel) = command("state") { it.showDigest(newsModel) }
    override fun showError(error: Throwable) = command("state") { it.showError(error) }
    override fun showLoadError(error: Throwable) = once("showLoadError") { it.showLoadError(error) }
    override fun hideOfflineLabel() = once("hideOfflineLabel") { it.hideOfflineLabel() }
    override fun scheduleAutoLoad() = once("scheduleAutoLoad") { it.scheduleAutoLoad() }
    override fun updateTitle(name: String) = command("updateTitle") { it.updateTitle(name) }
    override fun showMenuContainer(menuContainer: MenuContainer) = command("showMenuContainer") { it.showMenuContainer(menuContainer) }
    override fun toggleSearchMode(enabled: Boolean) = command("toggleSearchMode") { it.toggleSearchMode(enabled) }
    override fun showMigrationDialog(position: Int) = once("showMigrationDialog") { it.showMigrationDialog(position) }
    override fun openStories() = once("openStories") { it.openStories() }
    override fun openPhotoDigest() = once("openPhotoDigest") { it.openPhotoDigest() }
    override fun openVideoDigest() = once("openVideoDigest") { it.openVideoDigest() }
}
