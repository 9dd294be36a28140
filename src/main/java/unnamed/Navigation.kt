/*
 * Builds Cicerone fragment screens for the news list and the article; each screen's lambda creates
 * its fragment only when the router runs it.
 */
package unnamed

import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment

/**
 * The news screens that the main screen opens.
 */
object Navigation {

    /**
     * A rubric opens the plain news list, with its name as both the title and the filter.
     */
    fun rubricScreen(rubric: RubricScreen): Screen =
        newsListScreen(NewsListFragment.ListParams(title = rubric.rubric_name, rubric = rubric.rubric_name))

    fun newsListScreen(params: NewsListFragment.ListParams): Screen =
        FragmentScreen("news_list") { NewsListFragment.newInstance(params) }

    fun newsDetailsScreen(details: DetailsScreen): Screen =
        FragmentScreen("news_details") { NewsDetailsFragment.newInstance(details.newsId, details.alias, details.region) }
}
