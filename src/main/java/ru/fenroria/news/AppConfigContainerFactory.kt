/*
 * Supplies a shared function object that creates a fresh AppConfigContainerImpl on every
 * invocation.
 */
package ru.fenroria.news

class AppConfigContainerFactory
private constructor() : () -> AppConfigContainerImpl {

    override fun invoke(): AppConfigContainerImpl {
        return AppConfigContainerImpl()
    }

    companion object {
        val instance = AppConfigContainerFactory()
    }

}
