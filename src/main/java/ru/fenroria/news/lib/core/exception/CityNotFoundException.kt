package ru.fenroria.news.lib.core.exception

/** The weather server does not know the city. */
class CityNotFoundException : Exception()
