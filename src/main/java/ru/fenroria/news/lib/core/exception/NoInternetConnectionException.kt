package ru.fenroria.news.lib.core.exception

/** The server could not be reached. */
class NoInternetConnectionException(cause: Throwable? = null) : Exception(cause)
