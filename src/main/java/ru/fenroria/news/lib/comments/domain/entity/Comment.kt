package ru.fenroria.news.lib.comments.domain.entity

import org.json.JSONObject

/** One comment on a news item; parentId is 0 for a comment that answers nobody. */
data class Comment(
    val id: Long,
    val newsId: Long,
    val userId: Long,
    val username: String,
    val text: String,
    val date: String,
    val newsTitle: String,
    val newsUrl: String,
    val likes: Int,
    val parentId: Long
) {
    constructor(json: JSONObject) : this(json.getLong("id"), json.getLong("newsId"), json.getLong("userId"),
        json.getString("username"), json.getString("text"), json.getString("date"), json.optString("newsTitle"),
        json.optString("newsUrl"), json.optInt("likes"), json.optLong("parentId"))
}

/** The sticky header over a comment list: how many comments there are in all. */
data class CommentsHeader(val totalCount: Int)

/** The row that says a page of comments failed to load, with a retry. */
object CommentsLoadError

/** The reply being written under a comment; the list's form fills in its text. */
class ReplyForm(val parentId: Long) {
    var text = ""
}
