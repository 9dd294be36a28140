package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RemoteViews
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import io.reactivex.Completable
import io.reactivex.Single
import org.json.JSONObject
import ru.fenroria.news.lib.core.exception.DataNotFoundException
import ru.fenroria.news.lib.profile.presentation.ui.fragment.WeatherWidgetSettingsFragment
import ru.fenroria.news.lib.weather.presentation.ui.fragment.ConfigureWidgetFragment
import ru.fenroria.news.widgets.weather.WeatherWidgets

/** The home-screen weather widgets' sizes, by the type names their stored settings use. */
enum class WidgetType(val key: String) {
    Widget2x1("2x1"), Widget4x1("4x1"), Widget4x1Info("4x1_info"), Widget4x2("4x2");

    fun getLayoutId() = WeatherWidgets.layoutId(key)

    fun createUpdateStrategy(widgetId: Int) = WidgetUpdateStrategy(this, widgetId)

    companion object {
        fun of(key: String) = values().firstOrNull { it.key == key } ?: Widget2x1
    }
}

/** A weather widget's settings as the widget stores them (city key "cityName", title "cityTitle", switches, refresh rate). */
class WidgetConfig(val json: JSONObject) {
    val type get() = WidgetType.of(json.optString("widgetType"))
    val refreshRate get() = json.optInt("refreshRate", 3600)
    val city: String? get() = json.optString("cityTitle").ifEmpty { null }
    val cityAlias: String? get() = json.optString("cityName").ifEmpty { null }

    class Builder(type: WidgetType) {
        private val json = JSONObject().put("widgetType", type.key)
        var city: String?
            get() = json.optString("cityTitle")
            set(value) { json.put("cityTitle", value) }
        var cityAlias: String?
            get() = json.optString("cityName")
            set(value) { json.put("cityName", value) }

        fun apply(config: WidgetConfig) = also { config.json.keys().forEach { json.put(it, config.json.get(it)) } }

        fun set(key: String, value: Any) = also { json.put(key, value) }

        fun build() = WidgetConfig(JSONObject(json.toString()))
    }
}

/** The city's forecast as the widget draws it; null until one is had. */
class WidgetData(val json: JSONObject?)

class WidgetState(val config: WidgetConfig, val data: WidgetData)

/** A placed weather widget. */
data class WeatherWidget(val widgetId: Int, val type: WidgetType)

/** Draws one widget: into its RemoteViews, or as a preview into a container. */
class WidgetUpdateStrategy(private val type: WidgetType, private val widgetId: Int) {

    /** Plain views (not the screen's AppCompat ones), as RemoteViews can draw into them. */
    fun applyBackground(container: FrameLayout) {
        container.removeAllViews()
        LayoutInflater.from(container.context.applicationContext).inflate(type.getLayoutId(), container)
    }

    fun renderPreview(data: WidgetData, config: WidgetConfig, container: FrameLayout) =
        RemoteViews(container.context.packageName, type.getLayoutId()).also { updateRemoteViews(data, config, it, container.context) }
            .reapply(container.context, container.getChildAt(0))

    fun updateRemoteViews(data: WidgetData, config: WidgetConfig, views: RemoteViews, context: Context) =
        WeatherWidgets.draw(context, views, widgetId, type.key, config.json, data.json)
}

class GetWidgetDataInteractor(private val context: Context, private val cities: CityStore) {

    /** The placed widgets. */
    fun execute(): Single<List<WeatherWidget>> = Single.fromCallable {
        WeatherWidgets.placed(context, WidgetType.values().map { it.key }).map { (id, type) -> WeatherWidget(id, WidgetType.of(type)) }
    }.onMain()

    /**
     * The widget's settings and its city's forecast. A widget without settings takes the city
     * picked for a widget, else the weather API's first; a reload takes the picked city.
     */
    fun execute(widgetId: Int, type: WidgetType, reload: Boolean = false): Single<WidgetState> = Single.fromCallable {
        val stored = WeatherWidgets.config(context, widgetId)
        val config = WidgetConfig.Builder(type).apply {
            stored?.let { apply(WidgetConfig(it)) }
            val picked = cities.widgetCity()?.let { it.alias to it.name }.takeIf { reload || stored == null }
            (picked ?: WeatherWidgets.firstCity().takeIf { stored == null })?.let { (alias, title) ->
                cityAlias = alias
                city = title
            }
        }.build()
        WidgetState(config, WidgetData(WeatherWidgets.forecast(context, config.cityAlias.orEmpty()) ?: throw DataNotFoundException()))
    }.onMain()
}

class SaveWidgetDataInteractor(private val context: Context) {
    fun execute(widgetId: Int, config: WidgetConfig) = Completable.fromAction { WeatherWidgets.saveConfig(context, widgetId, config.json) }
}

/** One page per widget, made by page. */
open class WidgetPagerAdapter<T>(fm: FragmentManager, private val page: (T) -> Fragment) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var widgets = emptyList<T>()

    fun setWidgets(widgets: List<T>) {
        this.widgets = widgets
        notifyDataSetChanged()
    }

    override fun getCount() = widgets.size

    override fun getItem(position: Int) = page(widgets[position])
}

class WidgetsPagerAdapter(fm: FragmentManager) :
    WidgetPagerAdapter<WeatherWidget>(fm, { ConfigureWidgetFragment.newInstance(it.type, it.widgetId, true) })

/** The profile component's injection of the weather widget settings. */
fun ProfileComponent.inject(fragment: WeatherWidgetSettingsFragment) {
    fragment.router = TabScreen.PROFILE.getCicerone(dependencies.coreApi.ciceroneHolder).router
    fragment.getWidgetDataInteractor = GetWidgetDataInteractor(dependencies.coreApi.app, CityStore(dependencies.coreApi.app))
}
