package unnamed

/**
 * A rubric to open as a news list.
 */
data class RubricScreen(val rubric_name: String, val rubric_weight: String, val isRealRubric: Boolean)

/**
 * A news article to open; alias is its address when the id is not known.
 */
data class DetailsScreen(val newsId: Long, val alias: String?, val region: Int)
