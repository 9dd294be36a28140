package ru.fenroria.news.lib.profile.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.profile.presentation.presenter.CommentatorProfileFragmentPresenter

/**
 * Moxy binder with a single entry, which fills the fragment's presenter field.
 */
class `CommentatorProfileFragment$$PresentersBinder`: PresenterBinder<CommentatorProfileFragment>() {
    override fun getPresenterFields(): List<PresenterField<in CommentatorProfileFragment>> {
        val list = ArrayList<PresenterField<in CommentatorProfileFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding: PresenterField<CommentatorProfileFragment>
        (
            "presenter",
        null,
        CommentatorProfileFragmentPresenter::class.java)
    {
        override fun bind(fragment: CommentatorProfileFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field declares CommentatorProfileFragmentPresenter as its
            // presenter class.
            fragment.presenter = presenter as CommentatorProfileFragmentPresenter
        }

        /**
         * Delegates to the fragment, so its profile id, router and injected services reach the presenter.
         */
        override fun providePresenter(fragment: CommentatorProfileFragment)= fragment.createPresenter()
    }
}
