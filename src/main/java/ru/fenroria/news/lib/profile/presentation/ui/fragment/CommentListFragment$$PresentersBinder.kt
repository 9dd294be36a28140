/*
 * Connects CommentListFragment to Moxy's presenter machinery through a single presenter field
 * named "presenter". Moxy asks this binder to create the presenter through the fragment's own
 * factory method, then hands the result back to the fragment.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.fenroria.news.lib.profile.presentation.presenter.CommentListFragmentPresenter

class `CommentListFragment$$PresentersBinder` : PresenterBinder<CommentListFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in CommentListFragment>> {
        return mutableListOf<PresenterField<in CommentListFragment>>(PresenterBinding())
    }

    inner class PresenterBinding
        : PresenterField<CommentListFragment>("presenter", null, (CommentListFragmentPresenter::class.java)) {
        override fun bind(target: CommentListFragment, presenter: MvpPresenter<*>?) {
            // The cast holds because providePresenter always returns a
            // CommentListFragmentPresenter.
            target.presenter = presenter as CommentListFragmentPresenter
        }

        override fun providePresenter(delegateView: CommentListFragment): MvpPresenter<*> {
            // Uses the fragment's createPresenter, so the arguments and router read in onAttach
            // and onCreate decide how the presenter is built.
            return delegateView.createPresenter()
        }
    }
}
