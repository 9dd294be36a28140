/*
 * Records every call made to NewsConfigureWidgetFragmentView as a Moxy ViewCommand and forwards it
 * to the views currently attached, so the screen can be rebuilt after a view reattaches. Each
 * override follows the same order: build the command, queue it with beforeApply, stop if there is
 * no view, call every attached view, then hand the command to afterApply. The strategy class given
 * to each command decides what stays queued for replay. Each command keeps its arguments as fields
 * and, in apply, replays the same call on a newly attached view.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.fragment

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.fenroria.news.lib.core.entity.CustomViewStateStrategy
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsDetailsWidget
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetConfig
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetType

class `NewsConfigureWidgetFragmentView$$State` : MvpViewState<NewsConfigureWidgetFragmentView>(), NewsConfigureWidgetFragmentView {

    override fun createWidgetPreview(type: NewsWidgetType) {
        val command = CreateWidgetPreviewCommand(type)
        // The command is queued before the view check, so a call made while no view is attached is
        // still kept and reaches the next view to attach; moving the hasNotView check above this
        // line would lose such calls.
        viewCommands.beforeApply(command)
        // Returning here also skips afterApply, so a command that its strategy removes after
        // execution stays queued until a view actually receives it.
        if (hasNotView()) {
            return
        }
        // Attached views get the method call directly; command.apply is used only when queued
        // commands are replayed.
        for (view in views) {
            view.createWidgetPreview(type)
        }
        // afterApply runs only after every attached view has handled the call. For
        // OneExecutionStateStrategy commands, the command is dropped from the queue at this point,
        // so a view that attaches later does not see it again.
        viewCommands.afterApply(command)
    }

    override fun finish(success: Boolean) {
        val command = FinishCommand(success)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.finish(success)
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: Throwable) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun showListWidgetPreview(widgetList: List<NewsDetailsWidget>, widgetConfig: NewsWidgetConfig) {
        val command = ShowListWidgetPreviewCommand(widgetList, widgetConfig)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showListWidgetPreview(widgetList, widgetConfig)
        }
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showLoading(loading)
        }
        viewCommands.afterApply(command)
    }

    override fun showWidgetConfig(widgetConfig: NewsWidgetConfig) {
        val command = ShowWidgetConfigCommand(widgetConfig)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showWidgetConfig(widgetConfig)
        }
        viewCommands.afterApply(command)
    }

    override fun showWidgetPreview(widget: NewsDetailsWidget, config: NewsWidgetConfig) {
        val command = ShowWidgetPreviewCommand(widget, config)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showWidgetPreview(widget, config)
        }
        viewCommands.afterApply(command)
    }

    override fun updateListWidgetUI(widgetId: Int, widgetList: List<NewsDetailsWidget>, config: NewsWidgetConfig) {
        val command = UpdateListWidgetUICommand(widgetId, widgetList, config)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateListWidgetUI(widgetId, widgetList, config)
        }
        viewCommands.afterApply(command)
    }

    override fun updateWidgetUI(widgetId: Int, widget: NewsDetailsWidget, config: NewsWidgetConfig) {
        val command = UpdateWidgetUICommand(widgetId, widget, config)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateWidgetUI(widgetId, widget, config)
        }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command with the tag "createWidgetPreview". For
     * example, calling with type A and then type B replays only B to a recreated view.
     */
    inner class CreateWidgetPreviewCommand internal constructor(type: NewsWidgetType) : ViewCommand<NewsConfigureWidgetFragmentView>(
            "createWidgetPreview", AddToEndSingleStrategy::class.java) {
        val type: NewsWidgetType = type

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.createWidgetPreview(type)
        }
    }

    /**
     * OneExecutionStateStrategy: finish(true) issued while no view is attached waits in the queue,
     * runs once on the next view to attach, and is then removed, so the fragment is not finished
     * twice.
     */
    inner class FinishCommand internal constructor(success: Boolean) : ViewCommand<NewsConfigureWidgetFragmentView>(
            "finish", OneExecutionStateStrategy::class.java) {
        val success: Boolean = success

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.finish(success)
        }
    }

    /**
     * Whether an error is replayed or dropped is decided by CustomViewStateStrategy, not by the
     * built-in strategies used for createWidgetPreview, finish and showWidgetConfig.
     */
    inner class ShowErrorCommand internal constructor(error: Throwable) : ViewCommand<NewsConfigureWidgetFragmentView>(
            "showError", CustomViewStateStrategy::class.java) {
        val error: Throwable = error

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.showError(error)
        }
    }

    /**
     * widgetConfig is a constructor property and widgetList is copied into a body field; apply
     * needs both to replay the call.
     */
    inner class ShowListWidgetPreviewCommand internal constructor(
            widgetList: List<NewsDetailsWidget>,
            val widgetConfig: NewsWidgetConfig) : ViewCommand<NewsConfigureWidgetFragmentView>(
            "showListWidgetPreview", CustomViewStateStrategy::class.java) {
        val widgetList: List<NewsDetailsWidget> = widgetList

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.showListWidgetPreview(widgetList, widgetConfig)
        }
    }

    inner class ShowLoadingCommand internal constructor(loading: Boolean) : ViewCommand<NewsConfigureWidgetFragmentView>(
            "showLoading", CustomViewStateStrategy::class.java) {
        val loading: Boolean = loading

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.showLoading(loading)
        }
    }

    /**
     * With AddToEndSingleStrategy, repeated showWidgetConfig calls replace one another, so a new
     * view receives only the most recent config.
     */
    inner class ShowWidgetConfigCommand internal constructor(widgetConfig: NewsWidgetConfig) :
            ViewCommand<NewsConfigureWidgetFragmentView>(
                    "showWidgetConfig", AddToEndSingleStrategy::class.java) {
        val widgetConfig: NewsWidgetConfig = widgetConfig

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.showWidgetConfig(widgetConfig)
        }
    }

    inner class ShowWidgetPreviewCommand internal constructor(
        val widget: NewsDetailsWidget,
        val config: NewsWidgetConfig) : ViewCommand<NewsConfigureWidgetFragmentView>(
            "showWidgetPreview", CustomViewStateStrategy::class.java) {

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.showWidgetPreview(widget, config)
        }
    }

    /**
     * The field is named widgetConfig, while the interface method names this argument config;
     * apply passes it in the same position.
     */
    inner class UpdateListWidgetUICommand internal constructor(
            widgetId: Int,
            widgetList: List<NewsDetailsWidget>,
            val widgetConfig: NewsWidgetConfig) : ViewCommand<NewsConfigureWidgetFragmentView>(
            "updateListWidgetUI", CustomViewStateStrategy::class.java) {
        val widgetId: Int = widgetId
        val widgetList: List<NewsDetailsWidget> = widgetList

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.updateListWidgetUI(widgetId, widgetList, widgetConfig)
        }
    }

    /**
     * This runs on one view and is then dropped, so a recreated view never receives an old
     * widgetId-based update.
     */
    inner class UpdateWidgetUICommand internal constructor(
        widgetId: Int,
        widget: NewsDetailsWidget,
        widgetConfig: NewsWidgetConfig
    ) : ViewCommand<NewsConfigureWidgetFragmentView>(
        "updateWidgetUI", OneExecutionStateStrategy::class.java
    ) {
        val widgetId: Int = widgetId
        val widget: NewsDetailsWidget = widget
        val widgetConfig: NewsWidgetConfig = widgetConfig

        override fun apply(view: NewsConfigureWidgetFragmentView) {
            view.updateWidgetUI(widgetId, widget, widgetConfig)
        }
    }
}
