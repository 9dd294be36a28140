/*
 * Connects ProfileInfoView to the Moxy MVP library through one presenter field. providePresenter
 * asks the view to build a ProfileInfoViewPresenter, and bind stores that instance in the view's
 * presenter property.
 */
package ru.fenroria.news.lib.profile.presentation.ui.widget

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.profile.presentation.presenter.ProfileInfoViewPresenter

class `ProfileInfoView$$PresentersBinder` : PresenterBinder<ProfileInfoView>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ProfileInfoView>> {
        // Sized for the single field added on the next line.
        val fields = ArrayList<PresenterField<in ProfileInfoView>>(1)
        fields.add(PresenterFieldBinder())
        return fields
    }

    inner class PresenterFieldBinder : PresenterField<
    ProfileInfoView>("presenter", null, ProfileInfoViewPresenter::class.java) {

        override fun bind(view: ProfileInfoView, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class declared in this field.
            view.presenter = presenter as ru.fenroria.news.lib.profile.presentation.presenter.ProfileInfoViewPresenter
        }

        override fun providePresenter(view: ProfileInfoView): MvpPresenter<*> {
            return view.providePresenter()
        }
    }
}
