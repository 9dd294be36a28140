package ru.fenroria.news.lib.comments.domain.entity

/** The comments' settings that the news screens are given. */
class CommentsSettings
