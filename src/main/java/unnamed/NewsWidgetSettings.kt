/*
 * Keeps each news widget's settings as a JSON string under "config_<id>" and builds a widget's
 * content from the unfiltered first page of news combined with those settings. storeWidgetConfig
 * writes the widgetType, refreshRate and showUpdateTime keys, and storedConfig reads them back for
 * both the content and the widget list. GetNewsWidgetsInteractor asks AppWidgetManager for the
 * placed ids of each of the three providers. The pager adapter and WidgetScreens open the
 * configuration fragment for an existing or a new widget. The settings fragment's injection
 * creates its own NewsApi and interactor chain.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import io.reactivex.Completable
import io.reactivex.Single
import org.json.JSONObject
import ru.fenroria.news.lib.profile.presentation.ui.fragment.NewsWidgetSettingsFragment
import ru.fenroria.news.lib.weather.presentation.appwidget.fragment.NewsConfigureWidgetFragment
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsDetailsWidget
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetConfig
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetContent
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetData
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetType
import ru.fenroria.news.lib.weather.presentation.appwidget.provider.NewsWidgetProvider4x1
import ru.fenroria.news.lib.weather.presentation.appwidget.provider.NewsWidgetProvider4x2
import ru.fenroria.news.lib.weather.presentation.appwidget.provider.NewsWidgetProvider4x3

/** The news widgets' settings (prefs "news_widget", "config_<id>") and the newest news they show. */
class GetNewsListInteractor(context: Context, private val api: NewsApi) {
    /**
     * Private to the app; both interactors read it through storedConfig.
     */
    private val preferences = context.getSharedPreferences("news_widget", Context.MODE_PRIVATE)

    /**
     * Null when nothing is stored for the id; a stored string that is not valid JSON throws
     * JSONException.
     */
    fun storedConfig(widgetId: Int) = preferences.getString("config_$widgetId", null)?.let { JSONObject(it) }

    /**
     * The request is always page 0 with no filters, so an empty feed fails with
     * DataNotFoundException from NewsApi.news.
     */
    fun loadNewsWidgetData(widgetId: Int, type: NewsWidgetType): Single<NewsWidgetContent> = api.news(emptyMap(), 0, NEWS_COUNT).map { model ->
        val stored = storedConfig(widgetId)
        // With no stored config the defaults are 3600 and false, but a stored object lacking
        // refreshRate yields optInt's 0, not 3600.
        val config = NewsWidgetConfig(widgetId, type, stored?.optInt("refreshRate") ?: 3600, stored?.optBoolean("showUpdateTime") ?: false)
        // The cast holds because NewsApi.news only produces ArticleItems.
        NewsWidgetContent(config, model.items.map { (it as ArticleItem).article.let { article -> NewsDetailsWidget(article.id, article.title) } })
    }

    /**
     * Nothing is written until the Completable is subscribed; commit writes synchronously on the
     * subscribing thread.
     */
    fun storeWidgetConfig(widgetId: Int, config: NewsWidgetConfig) = Completable.fromAction {
        preferences.edit().putString("config_$widgetId", JSONObject().put("widgetType", config.widgetType.name)
            .put("refreshRate", config.refreshRate).put("showUpdateTime", config.isUpdateTimeVisible).toString()).commit()
    }

    private companion object {
        /**
         * Sent as the limit of the widget's news request.
         */
        const val NEWS_COUNT = 5
    }
}

/** The placed news widgets, each with the type its settings were stored with, else its provider's. */
class GetNewsWidgetsInteractor(private val context: Context, private val news: GetNewsListInteractor) {
    /**
     * mapOf keeps insertion order, so widgets are listed as 4x1, then 4x2, then 4x3.
     */
    private val providers = mapOf(
        NewsWidgetProvider4x1::class.java to NewsWidgetType.Widget4x1, NewsWidgetProvider4x2::class.java to NewsWidgetType.Widget4x2,
        NewsWidgetProvider4x3::class.java to NewsWidgetType.Widget4x3
    )

    fun getWidgets(): Single<List<NewsWidgetData>> = Single.fromCallable {
        // A stored widgetType overrides the provider's type; valueOf throws
        // IllegalArgumentException when the stored name matches no constant.
        providers.flatMap { (provider, type) ->
            AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, provider)).map { id ->
                NewsWidgetData(id, news.storedConfig(id)?.let { NewsWidgetType.valueOf(it.getString("widgetType")) } ?: type)
            }
        }
    }.onMain()
}

/**
 * Each page configures an already placed widget, hence isUpdate = true.
 */
class NewsWidgetPagerAdapter(fm: FragmentManager) :
    WidgetPagerAdapter<NewsWidgetData>(fm, { NewsConfigureWidgetFragment.newInstance(it.type, it.widgetId, isUpdate = true) })

/** The news widgets' configuration screens; the large ones are the list widgets of source 478. */
object WidgetScreens {
    fun widget4x1(id: Int) = screen(NewsWidgetType.Widget4x1, id)

    fun widget4x1Large(id: Int) = screen(NewsWidgetType.Widget4x1FONTANKA, id)

    fun widget4x2(id: Int) = screen(NewsWidgetType.Widget4x2, id)

    fun widget4x2Large(id: Int) = screen(NewsWidgetType.Widget4x2FONTANKA, id)

    fun widget4x3(id: Int) = screen(NewsWidgetType.Widget4x3, id)

    // Every configuration screen shares the key "news_widget_config"; the fragment is created only
    // when the router shows the screen.
    private fun screen(type: NewsWidgetType, id: Int): Screen = FragmentScreen("news_widget_config") { NewsConfigureWidgetFragment.newInstance(type, id) }
}

/** The profile component's injection of the news widget settings. */
fun ProfileComponent.inject(fragment: NewsWidgetSettingsFragment) {
    val app = dependencies.coreApi.app
    // The settings fragment navigates with the profile tab's router.
    fragment.router = TabScreen.PROFILE.getCicerone(dependencies.coreApi.ciceroneHolder).router
    // Each injection builds a fresh NewsApi and interactors, so nothing is shared with other
    // components.
    fragment.getNewsWidgetsInteractor = GetNewsWidgetsInteractor(app, GetNewsListInteractor(app, NewsApi(app)))
    fragment.preferencesFacade = dependencies.coreApi.preferences
}
