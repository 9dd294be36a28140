package ru.fenroria.news.lib.comments.domain.entity

/** How an article's comments are shown. */
class CommentsSettings

/** The article's comments as the blocks show them. */
class CommentsState(val count: Long)
