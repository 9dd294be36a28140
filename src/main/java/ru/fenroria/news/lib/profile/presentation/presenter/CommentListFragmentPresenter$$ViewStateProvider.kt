/*
 * Tells Moxy which view state CommentListFragmentPresenter gets: a new
 * CommentListFragmentView$$State, which its viewState then calls into.
 */
package ru.fenroria.news.lib.profile.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.profile.presentation.view.`CommentListFragmentView$$State`

class `CommentListFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `CommentListFragmentView$$State`()
}
