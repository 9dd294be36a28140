package ru.fenroria.news.lib.news.presentation.presenter

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment.ListParams
import unnamed.RubricItem
import unnamed.ThemeItem

/** A list screen's toolbar menu and back: a rubric or theme opens its list in the same tab. */
interface ListPresenter {
    val router: Router

    fun onRubricSelected(rubricItem: RubricItem) = router.navigateTo(newsListScreen(ListParams(rubricItem.name ?: "", rubric = rubricItem.alias)))

    fun onThemeSelected(themeItem: ThemeItem) = router.navigateTo(newsListScreen(ListParams(themeItem.name, theme = themeItem.alias)))

    /** All news. */
    fun onRootSelected() = router.navigateTo(newsListScreen(ListParams("")))

    fun onSectionsSelected() {}

    fun onRefresh()

    fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    /** Opens the rubric/theme menu. */
    fun onSectionsMenuClicked(): Boolean
}

fun newsListScreen(params: ListParams) = FragmentScreen("news_list") { NewsListFragment.newInstance(params) }
