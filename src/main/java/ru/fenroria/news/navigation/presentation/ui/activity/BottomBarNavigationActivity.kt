/*
 * Hosts the tabbed main screen. onCreate injects dependencies, builds the tab set from
 * preferences, wires the bottom bar and fragment container, and passes launcher, push, widget and
 * deep-link intents to the presenter. Router commands reach the screen through a navigator that is
 * registered only between onResumeFragments and onPause: Replace swaps the fragment and Back
 * closes the activity. Most view callbacks forward to BottomNavigationPresenter, which is created
 * with a tab position taken from the intent or from saved preferences. Visibility and keyboard
 * switches come from the shared BottomNavigationController, whose listener is registered from
 * onStart to onStop.
 */
package ru.fenroria.news.navigation.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Router
import java.util.Locale
import javax.inject.Inject
import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.entity.BottomNavigationController
import ru.fenroria.news.lib.core.entity.BottomNavigationController.BottomNavigationListener
import ru.fenroria.news.lib.core.entity.NavigationHost
import ru.fenroria.news.navigation.presentation.presentation.BottomNavigationPresenter
import ru.fenroria.news.navigation.presentation.presentation.BottomNavigationView
import unnamed.ActivityEvent
import unnamed.ActivityView
import unnamed.AppRateController
import unnamed.BackHandler
import unnamed.BillingController
import unnamed.CiceroneHolder
import unnamed.ErrorLogger
import unnamed.EventBus
import unnamed.EventSource
import unnamed.FragmentHolder
import unnamed.Injector
import unnamed.NavigationHolder
import unnamed.PreferencesFacade
import unnamed.PushEvent
import unnamed.PushType
import unnamed.ScreenFactory
import unnamed.SourceEvent
import unnamed.TabScreen
import unnamed.TabSelectEvent
import unnamed.TabsContainer
import unnamed.TabsContainerFactory
import unnamed.WidgetTarget

class BottomBarNavigationActivity : MvpAppCompatActivity(), BottomNavigationView,
        ActivityView, NavigationHost {

    /**
     * The same lazy instance is both added and removed, because removeOnGlobalLayoutListener only
     * drops the exact object that was added.
     */
    private val globalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            updateNavigationVisibility()
        }
    }

    @Inject lateinit var navigatorHolder: NavigatorHolder
    @Inject lateinit var preferences: PreferencesFacade
    @Inject lateinit var router: Router
    @Inject lateinit var ciceroneHolder: CiceroneHolder
    @Inject lateinit var appRateController: AppRateController
    @Inject lateinit var bottomNavigationController: BottomNavigationController
    @Inject lateinit var eventBus: EventBus
    @Inject lateinit var billing: BillingController

    private lateinit var tabsContainer: TabsContainer
    private lateinit var navigationHolder: NavigationHolder
    private lateinit var fragmentHolder: FragmentHolder
    private var layout: LinearLayout? = null
    private var bottomBar: BottomNavigationBar? = null
    // Runs the delayed push and widget openings; what is still pending is dropped at destroy.
    private val handler = Handler(Looper.getMainLooper())

    @InjectPresenter
    lateinit var presenter: BottomNavigationPresenter

    private lateinit var bottomNavigationListener: BottomNavigationListener

    // Hides the bottom navigation while the soft keyboard takes up more than 15% of the screen
    private fun updateNavigationVisibility() {
        val r = Rect()
        // Returns early until setContentView has found the root view.
        val rootLayout = layout ?: return
        rootLayout.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootLayout.rootView.height
        // Example: root height 2000 and visible bottom 1400 give 600, which is above 300 (15%), so
        // the bar hides; a bottom of 1950 gives 50, so it shows.
        val keypadHeight = screenHeight - r.bottom
        if (keypadHeight.toDouble() > screenHeight * 0.15) {
            navigationHolder.setVisible(false)
        } else {
            navigationHolder.setVisible(true)
        }
    }

    override fun navigateBackToRoot() {
        presenter.navigateBackToRoot()
    }

    override fun openSupport() {
        presenter.openSupport()
    }

    override fun openSubscriptions() {
        presenter.openSubscriptions()
    }

    override fun openExchange() {
        presenter.openExchange()
    }

    override fun openDetails(newsId: Long, regionId: Int) {
        presenter.openDetails(newsId, regionId)
    }

    override fun openWeather() {
        presenter.openWeather()
    }

    override fun showCommentDetails(newsId: Long, regionId: Int) {
        presenter.openDetails(newsId, regionId)
    }

    override fun onRateRequested() {
        presenter.openSupport()
    }

    /**
     * openMenu and openDrawer both lead to the profile screen.
     */
    override fun openMenu() {
        presenter.openProfile()
    }

    override fun openDrawer() {
        presenter.openProfile()
    }

    private val navigator: Navigator = object : Navigator {
        private fun handleCommand(command: Command) {
            // Only Replace and Back act; any other command type falls through with no effect.
            when (command) {
                is Replace -> {
                    fragmentHolder.replaceScreen(command.screen)
                }
                is Back -> {
                    this@BottomBarNavigationActivity.finish()
                }
            }
        }

        override fun applyCommands(commands: Array<out Command>) {
            // An exception in one command ends the loop, so later commands in the same batch are
            // not applied.
            try {
                for (command in commands) {
                    handleCommand(command)
                }
            } catch (ig: Exception) {
                //ignore
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Billing sees the result first; only results it does not claim reach super and the
        // fragments.
        val handled = billing.handleActivityResult(requestCode, resultCode, data)
        if (!handled) super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        try {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            // The fragment in R.id.container gets the first chance; the presenter is asked only if
            // the fragment does not handle the press.
            if (fragment is BackHandler && fragment.handleBackPress()) return
            presenter.navigateBack()
        } catch (ex: Exception) {
            // ignore
        }
    }

    private fun setupFragmentHolder() {
        try {
            // If construction or init throws, fragmentHolder stays unassigned, and any later use
            // of it throws UninitializedPropertyAccessException.
            fragmentHolder = FragmentHolder(supportFragmentManager)
            fragmentHolder.init()
        } catch (ex: Exception) {
            //ignore
        }
    }

    private fun setupNavigationHolder() {
        // navigationHolder is assigned only when the bar view exists; showTab and the visibility
        // calls rely on it.
        val bar = this.bottomBar ?: return
        // The lambdas read presenter and fragmentHolder only when they fire, so they need not
        // exist yet; fragmentHolder is set just after this call.
        navigationHolder = NavigationHolder(bar,
                tabsContainer,
                { presenter.selectTab(it) },
                { fragmentHolder.backToRoot(it) })
        navigationHolder.attach()
    }

    private fun initializeLauncherIntent() {
        intent?.categories?.let {
            // Only a launch with the launcher category is reported as a home-screen source.
            if (it.contains(Intent.CATEGORY_LAUNCHER)) {
                ErrorLogger.reportEvent(SourceEvent(EventSource.Homescreen))
            }
        }
    }

    private fun processDeepLinkIntent() {
        intent?.data?.let { data ->
            val component = (applicationContext as CoreApp).appComponent
            val deeplinkParams = component.deepLinkParams
            presenter.processUri(data, deeplinkParams, preferences)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.get(this).inject(this)
        billing.init()
        // Must run before super.onCreate, because the Moxy delegate created there can call
        // createPresenter, which reads tabsContainer and the injected fields.
        tabsContainer = TabsContainerFactory.create(preferences.tabs())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        layout = findViewById(R.id.root)
        bottomBar = findViewById(R.id.bottom_navigation_bar)
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_on_start))
        setupNavigationHolder()
        setupFragmentHolder()
        appRateController.start()
        initializeLauncherIntent()
        // Push and widget openings are posted with 900 and 500 ms delays, so if both extras are
        // present the widget news opens first; the deep link is handled at once.
        handlePushIntent(intent)
        handleWidgetIntent(intent)
        processDeepLinkIntent()
        ErrorLogger.reportEvent(ActivityEvent(ScreenFactory.create(this)))
    }

    override fun onDestroy() {
        billing.onDestroy()
        appRateController.stop()
        // Drops the keyboard listener in case it is still attached when the activity goes away.
        layout?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        bottomNavigationController.destroy()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // This reads the activity's own intent, which setIntent has just made the new one.
        presenter.selectTab(getInitialTabPosition())
        // The activity is reused, so push and widget extras on the new intent are handled the same
        // way as in onCreate.
        handlePushIntent(intent)
        handleWidgetIntent(intent)
    }

    override fun onPause() {
        try {
            // While no navigator is set, Cicerone's holder keeps router commands in a buffer and
            // applies them once setNavigator runs again.
            navigatorHolder.removeNavigator()
        } catch (ex: Exception) {
            //ignore
        }

        super.onPause()
    }

    override fun onResumeFragments() {
        try {
            super.onResumeFragments()
            // Set after super.onResumeFragments, so commands run once the fragments are resumed
            // and transactions can be committed.
            navigatorHolder.setNavigator(navigator)
        } catch (ex: Exception) {
            //ignore
        }
    }

    private fun getInitialTabPosition(): Int {
        // Any non-empty widget_city opens the weather tab; a missing or empty extra falls back to
        // the last saved tab.
        val widgetCity = intent.getStringExtra("widget_city") ?: ""
        val initialTab = when {
            widgetCity.isNotEmpty() -> {
                ErrorLogger.reportEvent(SourceEvent(EventSource.Intent))
                ErrorLogger.reportEvent(TabSelectEvent(WidgetTarget.weather))
                TabScreen.WEATHER
            }
            else -> TabScreen.fromId(preferences.lastTab())
        }
        return tabsContainer.indexOf(initialTab)
    }

    private fun handlePushIntent(intent: Intent) {
        // 0 means no push, so an id of 0 never opens anything.
        val newsPushId = intent.getLongExtra("extra news id", 0L)
        if (newsPushId != 0L)
            // The closure keeps the intent passed in, not this.intent, so a later setIntent does
            // not change which push is opened.
            handler.postDelayed({
                openPushNews(intent, newsPushId)
            }, 900)
    }

    /**
     * Zeroing both extras stops later reads of this intent from reopening the news; handlers
     * already posted keep the ids they captured.
     */
    override fun clearPushId() {
        this.intent?.putExtra("extra news id", 0L)
        this.intent?.putExtra("extra widget news id", 0L)
    }

    private fun openPushNews(intent: Intent, newsPushId: Long) {
        // Turns the animation flag off before the details screen opens.
        presenter.setAnimationFlag(false)
        postPushEvent(intent, newsPushId)
        ErrorLogger.reportEvent(SourceEvent(EventSource.Push))
        presenter.tryOpenDetails(newsPushId)
    }

    private fun postPushEvent(intent: Intent, newsPushId: Long) {
        val type = intent.getStringExtra("extra push type")
        // Compares the extra with each type's toString in lower case, so senders must use that
        // form; a missing or unknown value gives PushType.None.
        val pushType = when (type) {
            PushType.News.toString().toLowerCase(Locale.ROOT) -> PushType.News
            PushType.Broadcast.toString().toLowerCase(Locale.ROOT) -> PushType.Broadcast
            PushType.CommentsReply.toString().toLowerCase(Locale.ROOT) -> PushType.CommentsReply
            else -> PushType.None
        }
        ErrorLogger.reportEvent(PushEvent(pushType, newsPushId))
    }

    private fun handleWidgetIntent(intent: Intent) {
        // As with pushes, 0 means no widget news.
        val newsWidgetId = intent.getLongExtra("extra widget news id", 0L)
        if (newsWidgetId != 0L) {
            handler.postDelayed({
                openWidgetNews(newsWidgetId)
            }, 500)
        }
    }

    private fun openWidgetNews(newsWidgetId: Long) {
        presenter.setAnimationFlag(false)
        presenter.tryOpenDetails(newsWidgetId)
        ErrorLogger.reportEvent(SourceEvent(EventSource.Intent))
        ErrorLogger.reportEvent(TabSelectEvent(WidgetTarget.news))
    }

    @ProvidePresenter
    fun createPresenter(): BottomNavigationPresenter =
            BottomNavigationPresenter(router, ciceroneHolder, tabsContainer, eventBus, getInitialTabPosition())

    override fun showTab(index: Int) {
        navigationHolder.selectTab(index)
    }

    override fun onStart() {
        super.onStart()
        // A new listener is made on each start; onStop removes that same object, so the controller
        // never keeps two from this activity.
        bottomNavigationListener = object : BottomNavigationListener {
            override fun setNavigationVisible(visible: Boolean) {
                navigationHolder.setVisible(visible)
            }

            override fun setKeyboardListenerEnabled(enabled: Boolean) {
                // The enabled flag decides whether the keyboard check runs on every layout pass.
                if (enabled) {
                    layout?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
                } else {
                    layout?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
                }
            }

            // Offset changes are ignored here; this activity only reports its own offset through
            // updateOffset.
            override fun onBottomOffsetChanged(offset: Int) {
            }
        }
        bottomNavigationController.addListener(bottomNavigationListener)
    }

    override fun onStop() {
        super.onStop()
        bottomNavigationController.removeListener(bottomNavigationListener)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // location[1] is the bar's top on screen; if bottomBar is null it stays 0, and 0 is passed
        // on.
        val location = IntArray(2)
        bottomBar?.getLocationOnScreen(location)
        bottomNavigationController.updateOffset(location[1])
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // On API 21 and 22 the override configuration is dropped and the default one is kept.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) {
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun setAnimationFlag(loadAnimation: Boolean) {
        (applicationContext as? NuevoApp)?.setAnimationFlag(loadAnimation)
    }

    companion object {
        /**
         * Builds the intent that handlePushIntent reads; the extra keys must match the ones read
         * there.
         */
        fun createIntent(context: Context, newsPushId: Long, pushType: String) : Intent {
            val intent = Intent(context, BottomBarNavigationActivity::class.java)
            intent.putExtra("extra news id", newsPushId)
            intent.putExtra("extra push type", pushType)
            return intent
        }
    }
}
