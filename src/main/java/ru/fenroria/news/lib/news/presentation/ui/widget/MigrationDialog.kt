package ru.fenroria.news.lib.news.presentation.ui.widget

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** The notice that the digest has moved, for the digest item at the position. */
class MigrationDialog : DialogFragment() {

    companion object {
        fun newInstance(position: Int) = MigrationDialog().apply { arguments = Bundle().apply { putInt("position", position) } }
    }
}
