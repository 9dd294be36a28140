/*
 * Loads the rules when the first view attaches, shows a loading indicator around the request, then
 * shows the rules or the error; back leaves through the router.
 */
package ru.fenroria.news.lib.authorization.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.authorization.presentation.view.RulesFragmentView
import ru.fenroria.news.lib.core.entity.BasePresenter
import unnamed.RulesInteractor

/**
 * Loads the rules from the server.
 */
@InjectViewState
class RulesFragmentPresenter(private val router: Router?, private val rulesInteractor: RulesInteractor) :
    BasePresenter<RulesFragmentView>() {

    /**
     * Moxy calls this once per presenter, so a recreated view does not reload the rules.
     */
    override fun onFirstViewAttach() {
        viewState.showLoading(true)
        addToComposite(rulesInteractor.getRules()
            .doFinally { viewState.showLoading(false) }
            .subscribe({ viewState.showRules(it) }, { viewState.showError(it) }))
    }

    fun onBackPressed(): Boolean {
        router?.exit()
        return true
    }
}
