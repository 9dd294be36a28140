package ru.fenroria.news.lib.comments.domain.entity

import unnamed.ProfileApi

/** How an article's comments are shown, and the comments backend where a screen lists them. */
class CommentsSettings(val api: ProfileApi? = null)

/** The article's comments as the blocks show them. */
class CommentsState(val count: Long)
