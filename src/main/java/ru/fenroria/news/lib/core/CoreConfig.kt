package ru.fenroria.news.lib.core

/**
 * The build's settings that the core feature reads.
 */
interface CoreConfig
