package ru.fenroria.news.lib.core.exception

import java.io.IOException

/** The server could not be reached. */
class NoInternetConnectionException(cause: Throwable? = null) : IOException(cause)
