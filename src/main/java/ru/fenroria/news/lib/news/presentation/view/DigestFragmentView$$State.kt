/*
 * Every digest view call passes through CommandViewState under a name. command keeps the last call
 * of each name for the next view that attaches, and once delivers a call a single time.
 */
package ru.fenroria.news.lib.news.presentation.view

import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.MenuContainer
import unnamed.NewsModel

/** The digest's view state: the screen's state and menu are kept for the next view, the rest runs once. */
class `DigestFragmentView$$State` : CommandViewState<DigestFragmentView>(), DigestFragmentView {

    /**
     * showLoading, showDigest and showError all use "state", so only the latest of the three is
     * replayed and a new view never gets a stale error next to fresh content.
     */
    override fun showLoading() = command("state") { it.showLoading() }
    override fun showRefreshing(isRefreshing: Boolean) = command("showRefreshing") { it.showRefreshing(isRefreshing) }
    override fun showDigest(newsModel: NewsModel) = command("state") { it.showDigest(newsModel) }
    override fun showError(error: Throwable) = command("state") { it.showError(error) }
    /**
     * Unlike showError, the load error runs once and is not shown again to a recreated view.
     */
    override fun showLoadError(error: Throwable) = once("showLoadError") { it.showLoadError(error) }
    override fun hideOfflineLabel() = once("hideOfflineLabel") { it.hideOfflineLabel() }
    override fun scheduleAutoLoad() = once("scheduleAutoLoad") { it.scheduleAutoLoad() }
    override fun updateTitle(name: String) = command("updateTitle") { it.updateTitle(name) }
    override fun showMenuContainer(menuContainer: MenuContainer) = command("showMenuContainer") { it.showMenuContainer(menuContainer) }
    override fun showSectionsMenu() = once("showSectionsMenu") { it.showSectionsMenu() }
    override fun toggleSearchMode(enabled: Boolean) = command("toggleSearchMode") { it.toggleSearchMode(enabled) }
    /**
     * The migration dialog and the three openings below run once, so a recreated view does not
     * open them again.
     */
    override fun showMigrationDialog(position: Int) = once("showMigrationDialog") { it.showMigrationDialog(position) }
    override fun openStories() = once("openStories") { it.openStories() }
    override fun openPhotoDigest() = once("openPhotoDigest") { it.openPhotoDigest() }
    override fun openVideoDigest() = once("openVideoDigest") { it.openVideoDigest() }
}
