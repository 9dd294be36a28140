/*
 * Tells Moxy how to fill DigestFragment's presenter property. getPresenterFields lists one field,
 * Moxy gets that field's presenter through the fragment's providePresenter, and then it calls bind
 * to assign it.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.news.presentation.presenter.DigestFragmentPresenter

class `DigestFragment$$PresentersBinder` : PresenterBinder<DigestFragment>() {

    inner class PresenterBinder : PresenterField<DigestFragment>("presenter", null, DigestFragmentPresenter::class.java) {
        override fun bind(target: DigestFragment, presenter: MvpPresenter<*>) {
            // A presenter of any other class makes this cast throw ClassCastException.
            target.presenter = presenter as DigestFragmentPresenter
        }

        override fun providePresenter(target: DigestFragment): MvpPresenter<*> = target.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in DigestFragment>> = listOf(PresenterBinder())
}
