package ru.fenroria.news.lib.core

/**
 * One feature's part of the local storage: its name and the version of its schema.
 */
data class DatabaseModule(val name: String, val schemaVersion: Long)
