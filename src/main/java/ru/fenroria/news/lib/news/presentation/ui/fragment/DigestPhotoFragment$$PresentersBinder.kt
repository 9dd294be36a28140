/*
 * Connects DigestPhotoFragment to its presenter for Moxy. getPresenterFields lists a single field,
 * the field's presenter is built by the fragment's createPresenter, and bind stores it in the
 * fragment's presenter property.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.news.presentation.presenter.DigestPhotoFragmentPresenter

class `DigestPhotoFragment$$PresentersBinder` : PresenterBinder<DigestPhotoFragment>() {

    inner class PresenterBinder : PresenterField<DigestPhotoFragment>("presenter", null, DigestPhotoFragmentPresenter::class.java) {
        override fun bind(target: DigestPhotoFragment, presenter: MvpPresenter<*>) {
            // A presenter of any other class makes this cast throw ClassCastException.
            target.presenter = presenter as DigestPhotoFragmentPresenter
        }

        override fun providePresenter(target: DigestPhotoFragment): MvpPresenter<*> = target.createPresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in DigestPhotoFragment>> = listOf(PresenterBinder())
}
