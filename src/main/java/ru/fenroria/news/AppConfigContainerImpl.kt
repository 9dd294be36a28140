/*
 * Gives AppConfig and CoreConfig fixed values for this build: no theme code, region id 78 and two
 * constant key strings.
 */
package ru.fenroria.news

import ru.fenroria.news.lib.core.AppConfig
import ru.fenroria.news.lib.core.CoreConfig

/**
 * This build's settings.
 */
class AppConfigContainerImpl : AppConfig, CoreConfig {
    override val themeCode: String? = null
    override val regionId: Int = 78
    override val yandexMetricaKey: String = "00000000-0000-0000-0000-000000000000"
    override val oneSignalAppId: String = "00000000-0000-0000-0000-000000000000"
}
