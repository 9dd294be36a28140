package ru.fenroria.news.lib.core.entity

/**
 * What a load has given so far: still loading (with the earlier data, if any), the data, or the error.
 */
class DataState<T> private constructor(private val loading: Boolean, private val data: List<T>?, private val error: Throwable?) {

    fun isLoading() = loading

    fun data() = data

    fun error() = error

    companion object {
        fun <T> empty() = DataState<T>(false, null, null)

        fun <T> loading(data: List<T>? = null) = DataState(true, data, null)

        fun <T> success(data: List<T>) = DataState(false, data, null)

        fun <T> error(error: Throwable) = DataState<T>(false, null, error)
    }
}
