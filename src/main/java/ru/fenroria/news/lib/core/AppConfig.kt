package ru.fenroria.news.lib.core

/**
 * The build's settings for this app.
 */
interface AppConfig {
    val themeCode: String?
    val regionId: Int
    val yandexMetricaKey: String
    val oneSignalAppId: String
}
