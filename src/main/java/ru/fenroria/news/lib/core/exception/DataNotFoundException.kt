package ru.fenroria.news.lib.core.exception

/** The backend has nothing for the request (an empty list, an unknown rubric). */
class DataNotFoundException(message: String? = null) : Exception(message)
