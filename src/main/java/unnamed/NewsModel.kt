package unnamed

import java.io.Serializable

/** A news list as the screens show it: ArticleItems, newest first. */
class NewsModel(val items: List<Any>)

class ArticleItem(val article: Article)

class Article(
    val id: Long,
    val title: String,
    val date: Long,
    val rubrics: List<RubricItem>,
    val themes: List<ThemeItem>,
    val tags: List<RubricItem>,
    val format: String
)

/** A rubric (or a tag) of the news: the lists take its alias or its id. */
class RubricItem(val id: Long, val alias: String, val name: String?)

class ThemeItem(val id: Long, val alias: String, val name: String)

/** The toolbar menu: the rubrics and themes a list can be opened for. */
class MenuContainer(val rubrics: List<RubricItem>, val themes: List<ThemeItem>)

/** What a news list shows; an empty field does not filter. */
data class NewsListParams(
    val rubric: String,
    val theme: String,
    val tag: String,
    val format: String,
    val query: String = "",
    val limit: Int = 0,
    val themeAlias: String = "",
    val newsAlias: String = ""
) : Serializable

object NewsUtils {
    fun <T> firstOrNull(list: List<T>?): T? = list?.firstOrNull()
}
