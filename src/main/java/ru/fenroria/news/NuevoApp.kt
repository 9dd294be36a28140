/*
 * Acts as the Android Application: it assembles the app's feature components, exposes them through
 * the AppApi properties and getters, and starts the SDKs at launch. Each component is a lazy
 * property wired from its builder factory, so the graph is built on first access, and a component
 * that depends on another forces that one to be created first. onCreate runs the SDK and database
 * setup in a fixed order and only in the main process, while Yandex Metrica setup runs in every
 * process. Configuration values come from one container created on first use by
 * AppConfigContainerFactory.
 */
package ru.fenroria.news

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.mobile.ads.common.MobileAds
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import java.util.concurrent.TimeUnit
import ru.fenroria.news.lib.core.AppConfig
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.CoreConfig
import ru.fenroria.news.lib.core.DatabaseManager
import ru.fenroria.news.lib.core.StorageCache
import unnamed.ApiComponent
import unnamed.AppApi
import unnamed.AppComponent
import unnamed.AppComponentBuilderFactory
import unnamed.AuthComponent
import unnamed.AuthComponentBuilderFactory
import unnamed.CommentsComponent
import unnamed.CommentsComponentBuilderFactory
import unnamed.ConfigComponent
import unnamed.ConfigComponentBuilderFactory
import unnamed.CoreComponent
import unnamed.CoreComponentBuilderFactory
import unnamed.ErrorLogger
import unnamed.ImageLoaderConfig
import unnamed.NewsComponent
import unnamed.NewsComponentBuilderFactory
import unnamed.NotificationOpenedHandler
import unnamed.ProfileComponent
import unnamed.ProfileComponentBuilderFactory
import unnamed.StorageComponent
import unnamed.StorageComponentBuilderFactory
import unnamed.WeatherComponent
import unnamed.WeatherComponentBuilderFactory

class NuevoApp : CoreApp(), AppApi {

    /**
     * These lazy properties use the default synchronized mode, so each component is built once;
     * passing configComponent here creates it first if it does not exist yet.
     */
    private val coreComponent: CoreComponent by lazy {
        CoreComponent.create(
            CoreComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .configApi(configComponent)
                .build(),
            this
        )
    }
    private val newsComponent: NewsComponent by lazy {
        NewsComponent.create(
            NewsComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .configApi(configComponent)
                .authApi(authComponent)
                .commentsApi(commentsComponent)
                .build(),
            this
        )
    }
    /**
     * Takes coreComponent as weatherApi, so the first access to weather also builds the core,
     * config, auth and comments components.
     */
    private val weatherComponent: WeatherComponent by lazy {
        WeatherComponent.create(
            WeatherComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .configApi(configComponent)
                .weatherApi(coreComponent)
                .authApi(authComponent)
                .commentsApi(commentsComponent)
                .build()
        )
    }
    /**
     * Exposed as adsApi and built from only the core and config APIs.
     */
    private val adsComponent: AppComponent by lazy {
        AppComponent.create(
            AppComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .configApi(configComponent)
                .build()
        )
    }
    private val storageComponent: StorageComponent by lazy {
        StorageComponent.create(
            StorageComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .configApi(configComponent)
                .build()
        )
    }
    /**
     * Every other component takes this as configApi, so it is created before any of them finishes
     * building; it needs only the core API itself.
     */
    private val configComponent: ConfigComponent by lazy {
        ConfigComponent.create(
            ConfigComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .build()
        )
    }
    /**
     * Also receives storageCache, so building auth first builds storageComponent.
     */
    private val authComponent: AuthComponent by lazy {
        AuthComponent.create(
            AuthComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .configApi(configComponent)
                .build(),
            storageCache
        )
    }
    private val profileComponent: ProfileComponent by lazy {
        ProfileComponent.create(
            ProfileComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .configApi(configComponent)
                .authApi(authComponent)
                .build()
        )
    }
    private val commentsComponent: CommentsComponent by lazy {
        CommentsComponent.create(
            CommentsComponentBuilderFactory
                .builder()
                .coreApi(coreApplicationComponent)
                .configApi(configComponent)
                .authApi(authComponent)
                .build()
        )
    }
    /**
     * The factory object is the lazy initializer, so one AppConfigContainerImpl is created on
     * first access and reused by every config-backed property below.
     */
    private val appConfigContainer: AppConfig by lazy(AppConfigContainerFactory.instance)
    /**
     * Set only by initDatabase, which runs only in the main process; reading db before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dbHandler: DatabaseManager

    override val storageApi: ApiComponent
        get() = storageComponent

    override val authApi: ApiComponent
        get() = authComponent

    override val commentsApi: ApiComponent
        get() = commentsComponent

    override val configApi: ApiComponent
        get() = configComponent

    override val adsApi: ApiComponent
        get() = adsComponent

    override val appConfig: AppConfig
        get() = appConfigContainer

    /**
     * Casts the same container instance; a container that does not implement CoreConfig makes this
     * getter throw ClassCastException.
     */
    override val coreConfig: CoreConfig
        get() = appConfigContainer as CoreConfig

    override val appName: String
        get() = applicationContext.getString(R.string.app_name)


    /**
     * Builds a new ImageLoaderConfig on every read; the options factory in turn creates a new
     * OkHttpClient each time it is invoked.
     */
    override val imageLoaderConfig: ImageLoaderConfig
        get() = ImageLoaderConfig
            .Builder(this)
            .options(GlideOptionsFactory.instance)
            .build()

    override val db: DatabaseManager
        get() = dbHandler

    /**
     * Each read goes through storageComponent, creating it on first use.
     */
    override val storageCache: StorageCache
        get() = storageComponent.storageCache()

    override val activeThemeCode: String?
        get() = appConfigContainer.themeCode

    override val newsApi: ApiComponent
        get() = newsComponent

    override val versionId: String
        get() = "3.17.1"

    override val build: Int
        get() = 3170120

    override val kinctId: String
        get() = "ru.fontanka.client"

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Secondary processes of the same package skip this whole block, so in them dbHandler
        // stays unset and only Yandex Metrica is started; inside it, initOneSignal runs first and
        // creates the storage component before initDatabase builds the rest.
        if (isMainProcess) {
            initOneSignal()
            initFirebase()
            initDatabase()
            ErrorLogger.init(this)
            initRemoteConfig()
            // Installs a global RxJava handler for errors that reach RxJavaPlugins, such as ones
            // with no downstream onError, and forwards them to onRxError.
            RxJavaPlugins.setErrorHandler { onRxError(it) }
            initSubscriptions()
            initMobileAds()
        }
        // Sits outside the main-process check, so it runs in every process of the app.
        initYandexMetrica()
    }

    override fun getProfileApi(): ApiComponent {
        return profileComponent
    }

    override fun getWeatherApi(): ApiComponent {
        return weatherComponent
    }

    override fun getCoreApi(): ApiComponent {
        return coreComponent
    }

    private fun initYandexMetrica() {
        // Setup is skipped for the two listed region ids; in any other region the SDK is activated
        // with the key from the config container.
        if (appConfigContainer.regionId != 478 && appConfigContainer.regionId != 42) {
            // Creating an extended library configuration.
            val config = YandexMetricaConfig
                .newConfigBuilder(appConfigContainer.yandexMetricaKey)
                .build()
            // Initializing the AppMetrica SDK.
            YandexMetrica.activate(applicationContext, config)
            // Automatic tracking of user activity.
            YandexMetrica.enableActivityAutoTracking(this)

            // Turns off the debug error indicator of the mobile ads SDK; because it sits inside
            // the region check, the skipped regions keep the SDK default.
            MobileAds.enableDebugErrorIndicator(false);
        }
    }

    private val isMainProcess: Boolean
        get() = try {
            packageName == currentProcessName
        } catch (e: Exception) {
            true
        }

    val currentProcessName: String?
        get() {
            // Matches this process's pid against the running app processes reported by
            // ActivityManager and returns the first match's name, or null when none matches.
            val pid = Process.myPid()
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (processInfo in manager.runningAppProcesses) {
                if (processInfo.pid == pid) return processInfo.processName
            }
            return null
        }

    private fun initMobileAds() {
        // Setup completes asynchronously; the lambda calls onAdsInitialized once the SDK reports
        // it is ready.
        MobileAds.initialize(this){
            onAdsInitialized()
        }
    }

    private fun initSubscriptions() {
        coreApplicationComponent.subscriptions().initialize()
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(this)
    }

    private fun initDatabase() {
        // Realm has to be initialized with a context before any Realm-backed module is created or
        // opened.
        Realm.init(applicationContext)
        // Reading each databaseModule forces its lazy component to be built, so this call creates
        // seven components; storage and profile are not in the list.
        dbHandler = DatabaseHandler(
            listOf(
                authComponent.databaseModule(),
                commentsComponent.databaseModule(),
                configComponent.databaseModule(),
                newsComponent.databaseModule(),
                weatherComponent.databaseModule(),
                coreComponent.databaseModule(),
                adsComponent.databaseModule()
            )
        )
        // Only when the handler reports a pending migration does it call clear, and clear always
        // runs before migrate.
        if (dbHandler.needsMigration()) {
            dbHandler.clear()
            dbHandler.migrate()
        }
    }

    private fun initRemoteConfig() {
        val config = FirebaseRemoteConfig.getInstance()
        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // A debug setup uses a zero minimum fetch interval so every fetch goes to the server;
        // otherwise fetches within 6 hours, that is 21,600 seconds, reuse the cached values.
        if (configComponent.appSettings().isDebugMode()) {
            settingsBuilder.setMinimumFetchIntervalInSeconds(0L)
        } else {
            settingsBuilder.setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(6L))
        }
        // Settings and defaults are applied asynchronously before fetchAndActivate is queued; the
        // defaults from the XML resource stay in effect until fetched values are activated.
        config.setConfigSettingsAsync(settingsBuilder.build())
        config.setDefaultsAsync(R.xml.remote_config_defaults)
        // Fetch and activation form one asynchronous task, whose result goes to
        // onRemoteConfigFetched when it completes, whether or not it succeeded.
        config.fetchAndActivate().addOnCompleteListener { onRemoteConfigFetched(it) }
    }

    private fun initOneSignal() {
        // OneSignal is given the context before the app id and handlers are set.
        OneSignal.initWithContext(this)
        OneSignal.setAppId(appConfigContainer.oneSignalAppId)
        // Opened notifications are handled with the application context and the app's kinctId.
        OneSignal.setNotificationOpenedHandler(NotificationOpenedHandler(applicationContext, kinctId))
        // Reading storageCache here creates the storage component, since no earlier step in
        // onCreate touches it.
        storageCache.initialize()
        // Passing false keeps the push subscription active even when the user disables
        // notifications.
        OneSignal.unsubscribeWhenNotificationsAreDisabled(false)
    }

    companion object {

        private fun onRemoteConfigFetched(it: Task<Boolean>) {

        }

        private fun onAdsInitialized() {

        }

        private fun onRxError(e: Throwable) {

        }
    }
}
