/*
 * Drives the app's bottom tabs. Each tab has its own router, reached through its tab's
 * getCicerone(ciceroneHolder); the outer router only swaps which tab root is shown. selectTab is
 * the shared first step: it shows the tab in the view, replaces the outer root screen and records
 * currentTab. The open methods then push a screen onto that tab's own router. processUri routes a
 * deep link once, 600 ms later on the main thread, by substring tests on the lowercased URI.
 * tryOpenDetails and scheduleOpenDetails open a news item after 200 ms delays, and animationFlag
 * gates repeat calls.
 */
package ru.fenroria.news.navigation.presentation.presentation

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment
import unnamed.CiceroneHolder
import unnamed.DeepLinkParams
import io.reactivex.disposables.Disposable
import unnamed.DetailsOpenedEvent
import unnamed.DetailsScreen
import unnamed.ErrorLogger
import unnamed.EventBus
import unnamed.EventSource
import unnamed.ExchangeScreen
import unnamed.Navigation
import unnamed.PreferencesFacade
import unnamed.ProfileScreens
import unnamed.RubricScreen
import unnamed.SourceEvent
import unnamed.TabScreen
import unnamed.TabsContainer
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * currentTab starts as the constructor's tab, is shown on first attach, and is then overwritten by
 * every selectTab.
 */
@InjectViewState
class BottomNavigationPresenter(
    private val router: Router,
    private val ciceroneHolder: CiceroneHolder,
    private val tabsContainer: TabsContainer,
    private val eventBus: EventBus,
    private var currentTab: Int,
) : BasePresenter<BottomNavigationView>() {

    /**
     * Gate for tryOpenDetails. While false, a call opens details, and the flag turns true 200 ms
     * later. Only setAnimationFlag turns it back to false. It is separate from the view's own
     * animation flag set in selectTab.
     */
    private var animationFlag = false
    /**
     * One-shot guard for processUri. It is cleared before anything is parsed, so a link that
     * matches nothing or throws still uses it up.
     */
    private var shouldOpenScreen = true


    /**
     * The pending delayed navigation from scheduleOpenDetails. It is disposed and replaced on each
     * call, and disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    // Opens the screen a deep link points to; only the first call is handled.
    fun processUri(
        uriBase: Uri,
        filterStorage: DeepLinkParams,
        preferences: PreferencesFacade
    ) {

        if (!shouldOpenScreen) {
            return
        }

        // Cleared before posting, so a second call during the 600 ms wait is already ignored.
        shouldOpenScreen = false


        // All routing runs on the main looper after 600 ms. The empty catch below swallows any
        // failure, such as a !! on a missing parameter, so a bad link just opens nothing.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                try {

                    // Lowercasing makes every substring match case-insensitive, but it also
                    // lowercases query values read from this string. For that reason the tag and
                    // format titles are re-read from uriBase.
                    val uriLine = uriBase.toString().lowercase(Locale.ROOT)
                    val exchangeUrl = "exchange/"
                    val tagName = "tag"
                    val formatName = "format"
                    val themeId = "themeid"
                    val regionId = "regionid"
                    val rubricName = "rubric"

                    // Only links containing this marker are routed, after a homescreen source
                    // event is reported; any other URI does nothing.
                    if (uriLine.contains("org.example.client")) {

                        ErrorLogger.reportEvent(SourceEvent(EventSource.Homescreen))
                        // uriLine is already lowercase, so this yields the same text.
                        val uriString = uriLine.lowercase(Locale.ROOT)
                        val enableTesting = "app/testing_state=enable"
                        val disableTesting = "app/testing_state=disable"
                        // These three do not overlap: "news/list?regionid=1" contains "news/"
                        // rather than "news?", so it fails this first test and reaches its own
                        // branch.
                        val news = "news?regionid"
                        val newslist = "news/list?regionid"
                        val newsDetail = "news/details?regionid"
                        // The testing toggles are checked first and only write the preference; no
                        // tab changes.
                        if (uriString.contains(enableTesting)) {
                            preferences.setTestingEnabled(true)
                            return@postDelayed

                        } else if (uriString.contains(disableTesting)) {

                            preferences.setTestingEnabled(false)
                            return@postDelayed
                        } else if (uriString.contains(news)) {

                            val uriPath = Uri.parse(uriString)

                            // Both regionid and rubric must be present, though only rubric is
                            // passed on. If either is missing, the else-if chain has already
                            // matched, so nothing opens.
                            if (uriPath.getQueryParameter(regionId) != null && uriPath.getQueryParameter(
                                    rubricName
                                ) != null
                            ) {
                                val tabId: Int = this.tabsContainer.newsTabIndex()
                                selectTab(tabId)
                                val screen = this.tabsContainer.getTab(tabId)
                                val router = screen.getCicerone(this.ciceroneHolder).router
                                router.navigateTo(
                                    Navigation.rubricScreen(
                                        RubricScreen(
                                            rubric_name = uriPath.getQueryParameter(rubricName)!!,
                                            rubric_weight = "",
                                            isRealRubric = true
                                        )
                                    )
                                )
                                return@postDelayed
                            }
                        } else if (uriString.contains(newslist)) {

                            val uriPath = Uri.parse(uriString)
                            // Without regionid, nothing opens. With it, only the first present
                            // filter is used, in the order rubric, themeid, tag, format, then a
                            // plain list. For example, "?regionid=1&themeid=7&tag=x" opens the
                            // theme list for "7".
                            if (uriPath.getQueryParameter(regionId) != null) {
                                if (uriPath.getQueryParameter(rubricName) != null) {
                                    val tabId: Int = this.tabsContainer.newsTabIndex()
                                    this.selectTab(tabId)
                                    val screen = this.tabsContainer.getTab(tabId)
                                    val router = screen.getCicerone(this.ciceroneHolder).router
                                    router.navigateTo(
                                        Navigation.newsListScreen(
                                            NewsListFragment.ListParams(
                                                title = "isSearchTitle",
                                                rubric = uriPath.getQueryParameter(rubricName)!!
                                            )
                                        )
                                    )
                                    return@postDelayed
                                }
                                if (uriPath.getQueryParameter(themeId) != null) {
                                    val tabId: Int = this.tabsContainer.newsTabIndex()
                                    this.selectTab(tabId)
                                    val zeroValue = ""
                                    val screen = this.tabsContainer.getTab(tabId)
                                    val router = screen.getCicerone(this.ciceroneHolder).router
                                    router.navigateTo(
                                        Navigation.newsListScreen(
                                            NewsListFragment.ListParams(
                                                zeroValue,
                                                zeroValue,
                                                theme = uriPath.getQueryParameter(themeId)!!
                                            )
                                        )
                                    )
                                    return@postDelayed
                                }
                                if (uriPath.getQueryParameter(tagName) != null) {
                                    // The title comes from the original-case URI so the tag keeps
                                    // its capitals. If the original spelled the key "Tag=", the
                                    // lowercase key misses, and the lowercased value is used
                                    // instead.
                                    val tagUrl = Uri.parse(uriBase.toString())
                                    val title: String = tagUrl.getQueryParameter(tagName) ?: uriPath.getQueryParameter(tagName)!!
                                    val tabId: Int = this.tabsContainer.newsTabIndex()
                                    this.selectTab(tabId)
                                    val zeroValue = ""
                                    val screen = this.tabsContainer.getTab(tabId)
                                    val router = screen.getCicerone(this.ciceroneHolder).router
                                    router.navigateTo(
                                        Navigation.newsListScreen(
                                            NewsListFragment.ListParams(
                                                title,
                                                zeroValue,
                                                zeroValue,
                                                tag = uriPath.getQueryParameter(tagName)!!
                                            )
                                        )
                                    )
                                    return@postDelayed
                                }
                                if (uriPath.getQueryParameter(formatName) != null) {
                                    // Same case-preserving title lookup as for tag, applied to
                                    // format.
                                    val formatUrl = Uri.parse(uriBase.toString())
                                    val title: String = formatUrl.getQueryParameter(formatName) ?: uriPath.getQueryParameter(formatName)!!
                                    val tabId: Int = this.tabsContainer.newsTabIndex()
                                    this.selectTab(tabId)
                                    val zeroValue = ""
                                    val screen = this.tabsContainer.getTab(tabId)
                                    val router = screen.getCicerone(this.ciceroneHolder).router
                                    router.navigateTo(
                                        Navigation.newsListScreen(
                                            NewsListFragment.ListParams(
                                                title,
                                                zeroValue,
                                                zeroValue,
                                                zeroValue,
                                                format = uriPath.getQueryParameter(formatName)!!
                                            )
                                        )
                                    )
                                    return@postDelayed
                                }
                                // No filter parameter was present, so the list opens with only its
                                // first argument set.
                                val tabId: Int = this.tabsContainer.newsTabIndex()
                                this.selectTab(tabId)

                                val zeroValue = ""
                                val screen = this.tabsContainer.getTab(tabId)
                                val router = screen.getCicerone(this.ciceroneHolder).router
                                router.navigateTo(
                                    Navigation.newsListScreen(
                                        NewsListFragment.ListParams(zeroValue)
                                    )
                                )

                            }
                        } else if (uriString.contains(newsDetail)) {

                            val uriPath = Uri.parse(uriString)
                            if (uriPath.getQueryParameter(regionId) != null && uriPath.getQueryParameter(
                                    "recordid"
                                ) != null
                            ) {
                                // Non-numeric ids fall back to 0, so "recordid=abc" opens details
                                // for id 0 in region 0.
                                val newsId = uriPath.getQueryParameter("recordid")?.toLongOrNull() ?: 0L
                                val region =
                                    uriPath.getQueryParameter(regionId)?.toIntOrNull() ?: 0
                                openDetails(newsId, region)
                                return@postDelayed
                            }
                        } else if (uriString.contains("weather")) {

                            // Matched on "weather" anywhere in the link, but only after the news
                            // branches, which take precedence. This only switches tabs and pushes
                            // no screen.
                            this.openWeather()
                            return@postDelayed
                        } else if (uriString.contains("exchange")) {
                            if (uriString.contains(exchangeUrl)) {
                                // The currency code is everything after the first "exchange/". For
                                // example, ".../exchange/usd" gives "usd", which is selected as
                                // "USD" only if getCurrencyCodes contains it. The exchange tab
                                // opens in either case.
                                var currencyCode = uriString.replaceBefore(exchangeUrl, "")
                                currencyCode = currencyCode.replace(exchangeUrl, "")
                                filterStorage.getCurrencyCodes().forEach {
                                    if (it == currencyCode.uppercase(Locale.ROOT)) {
                                        filterStorage.selectCurrency(currencyCode.uppercase(Locale.ROOT))
                                    }
                                }
                                val tabId: Int = this.tabsContainer.exchangeTabIndex()
                                this.selectTab(tabId)
                                val screen = this.tabsContainer.getTab(tabId)
                                val router = screen.getCicerone(this.ciceroneHolder).router
                                router.navigateTo(
                                    ExchangeScreen.create()
                                )
                                return@postDelayed
                            }
                            // A bare "exchange" link switches tabs only if an exchange tab exists;
                            // openExchange checks hasTab first.
                            this.openExchange()

                            return@postDelayed
                        } else if (uriString.contains("profile")) {
                            // The specific profile paths are tested before the general "profile/"
                            // because they all contain it.
                            if (uriString.contains("profile/editorials")) {
                                this.openEditorials()
                                return@postDelayed
                            } else if (uriString.contains("profile/support")) {
                                this.openSupport()
                                return@postDelayed
                            } else if (uriString.contains("profile/comments")) {
                                val tabId: Int = this.tabsContainer.profileTabIndex()
                                this.selectTab(tabId)
                                val screen = this.tabsContainer.getTab(tabId)
                                val router = screen.getCicerone(this.ciceroneHolder).router
                                router.navigateTo(ProfileScreens.commentsScreen())
                                return@postDelayed
                            } else if (uriString.contains("profile/")) {
                                val tabId: Int = this.tabsContainer.profileTabIndex()
                                this.selectTab(tabId)
                                val screen = this.tabsContainer.getTab(tabId)
                                val router = screen.getCicerone(this.ciceroneHolder).router
                                // The user id is the text after "profile/". "profile/42" gives 42,
                                // and anything non-numeric gives 0.
                                router.navigateTo(
                                    ProfileScreens.userProfileScreen(
                                        uriString.replaceBefore("profile/", "").replace(
                                            "profile/",
                                            ""
                                        ).toLongOrNull() ?: 0L
                                    )
                                )
                                return@postDelayed
                            }
                            // A link containing "profile" but no "profile/" path opens the main
                            // profile screen.
                            this.openProfile()
                            return@postDelayed
                        }
                    }
                } catch (e: Exception) {

                }
            },
            600
        )
    }

    override fun onDestroy() {
        // Stops a details navigation still waiting in scheduleOpenDetails from firing after
        // destruction.
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Shows the constructor-given tab the first time a view attaches.
        selectTab(currentTab)
    }

    fun openWeather() {
        val tabId: Int = this.tabsContainer.weatherTabIndex()
        this.selectTab(tabId)
    }

    /**
     * Exits on the outer router, not on the current tab's own router.
     */
    fun navigateBack() {
        this.router.exit()
    }

    fun navigateBackToRoot() {
        this.router.exit()
    }

    /**
     * The view's animation flag is turned off around showTab and the root swap, then back on.
     * currentTab is updated last, after the switch is done.
     */
    fun selectTab(tabId: Int) {
        val screen = this.tabsContainer.getTab(tabId)
        this.viewState.setAnimationFlag(false)
        this.viewState.showTab(tabId)
        // replaceScreen swaps the outer root to this tab's screen rather than stacking it.
        this.router.replaceScreen(screen.getScreen())
        this.viewState.setAnimationFlag(true)
        this.currentTab = tabId
    }

    fun openExchange() {
        // Does nothing if the tab set has no exchange tab.
        if (this.tabsContainer.hasTab(TabScreen.EXCHANGE)) {
            this.selectTab(this.tabsContainer.exchangeTabIndex())
        }
    }

    /**
     * Selects the profile tab, then pushes onto that tab's own router. The same two steps are used
     * by the next three methods.
     */
    fun openProfile() {
        val tabId: Int = this.tabsContainer.profileTabIndex()
        this.selectTab(tabId)
        val screen = this.tabsContainer.getTab(tabId)
        val router = screen.getCicerone(this.ciceroneHolder).router
        router.navigateTo(ProfileScreens.profileScreen())
    }

    fun openSubscriptions() {
        val tabId: Int = this.tabsContainer.profileTabIndex()
        this.selectTab(tabId)
        val screen = this.tabsContainer.getTab(tabId)
        val router = screen.getCicerone(this.ciceroneHolder).router
        router.navigateTo(ProfileScreens.subscriptionsScreen())
    }

    fun openSupport() {
        val tabId: Int = this.tabsContainer.profileTabIndex()
        this.selectTab(tabId)
        val screen = this.tabsContainer.getTab(tabId)
        val router = screen.getCicerone(this.ciceroneHolder).router
        router.navigateTo(ProfileScreens.supportScreen())
    }

    fun openEditorials() {
        val tabId: Int = this.tabsContainer.profileTabIndex()
        this.selectTab(tabId)
        val screen = this.tabsContainer.getTab(tabId)
        val router = screen.getCicerone(this.ciceroneHolder).router
        router.navigateTo(ProfileScreens.editorialsScreen())
    }

    /**
     * Pushes details at once, unlike scheduleOpenDetails, which waits 200 ms.
     */
    fun openDetails(newsId: Long, region: Int) {
        val tabId = this.tabsContainer.newsTabIndex()
        this.selectTab(tabId)
        val screen = this.tabsContainer.getTab(tabId)
        val router = screen.getCicerone(this.ciceroneHolder).router
        router.navigateTo(
            Navigation.newsDetailsScreen(
                DetailsScreen(newsId, null, region)
            )
        )
    }

    /**
     * Returns true when an open was started and false when the gate was closed. The flag only
     * closes 200 ms later, so two calls inside that window both proceed: the second disposes the
     * first navigation, but both publish an event.
     */
    fun tryOpenDetails(newsId: Long): Boolean {
        if (!this.animationFlag) {
            this.scheduleOpenDetails(newsId, 0)
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    publishEvent(newsId)
                    this.animationFlag = true
                    // Clears the view's push id once the open has been announced.
                    this.viewState.clearPushId()
                },
                200
            )
        }

        return !animationFlag
    }

    /**
     * Switches tabs immediately and pushes details 200 ms later on the main thread. Any earlier
     * pending push is disposed first, so only the latest newsId opens.
     */
    fun scheduleOpenDetails(newsId: Long, region: Int) {
        val tabId: Int = this.tabsContainer.newsTabIndex()
        selectTab(tabId)
        disposable?.dispose()
        this.disposable = Completable.complete()
            .delay(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val screen = this.tabsContainer.getTab(tabId)
                    val router = screen.getCicerone(this.ciceroneHolder).router
                    router.navigateTo(
                        Navigation.newsDetailsScreen(DetailsScreen(newsId, null, region))
                    )
                },
                {

                }
            )
    }

    /**
     * Reopens or closes the presenter's own tryOpenDetails gate; it does not touch the view's
     * flag.
     */
    fun setAnimationFlag(bool: Boolean) {
        this.animationFlag = bool
    }

    /**
     * Announces on the event bus which news id was opened.
     */
    private fun publishEvent(newsId: Long) {
        this.eventBus.postEvent(DetailsOpenedEvent(newsId))
    }
}
