/*
 * Shows the exchange offers screen as a Moxy view. Dependencies are injected in onCreate so that
 * createPresenter, which the presenter binder calls, can pass them all to
 * ExchangeFragmentPresenter. Input from adapter callbacks, menu items, swipe-to-refresh and back
 * presses is forwarded to the presenter. The presenter drives the UI back through the
 * ExchangeFragmentView methods, which switch between list, empty state and spinner and set the
 * toolbar subtitle. Views are looked up in onViewCreated and released in onDestroyView, where the
 * exchange state controller shared with the adapter is also cleared.
 */
package ru.fenroria.news.lib.exchange.presentation.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.exchange.presentation.presenter.ExchangeFragmentPresenter
import ru.fenroria.news.lib.exchange.presentation.ui.activity.FilterActivity
import ru.fenroria.news.lib.exchange.presentation.view.ExchangeFragmentView
import unnamed.BackHandler
import unnamed.ComponentInjectors
import unnamed.Currency
import unnamed.ExchangeAdapter
import unnamed.ExchangeCallbacks
import unnamed.ExchangeStateController
import unnamed.EventBus
import unnamed.GetDefaultCurrenciesInteractor
import unnamed.GetFilteredCurrenciesInteractor
import unnamed.GetOffersListInteractor
import unnamed.Offer
import unnamed.PhoneController
import unnamed.SetDefaultCurrenciesInteractor
import unnamed.SpacingDecoration
import unnamed.TabChildScreen
import unnamed.TradeType
import unnamed.isPhone
import unnamed.showMessage
import unnamed.visible

internal class ExchangeFragment : BaseFragment(), TabChildScreen, ExchangeFragmentView, ExchangeCallbacks, BackHandler {

    @Inject
    lateinit var router: Router
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var getFilteredCurrenciesInteractor: GetFilteredCurrenciesInteractor
    @Inject
    lateinit var getOffersListInteractor: GetOffersListInteractor
    @Inject
    lateinit var setDefaultCurrenciesInteractor: SetDefaultCurrenciesInteractor
    @Inject
    lateinit var getDefaultCurrenciesInteractor: GetDefaultCurrenciesInteractor

    @Inject
    lateinit var exchangeStateController: ExchangeStateController

    override val layoutRes = R.layout.fragment_exchange

    private var adapter: ExchangeAdapter? = null

    private lateinit var phoneController: PhoneController

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var emptyStateView: EmptyStateView? = null

    @InjectPresenter
    lateinit var presenter: ExchangeFragmentPresenter

    /**
     * Reads every injected field, so it must run only after injection in onCreate, or lateinit
     * access throws. The last argument is true when isPhone is false for the context.
     */
    @ProvidePresenter
    fun createPresenter() = ExchangeFragmentPresenter(
        router,
        eventBus,
        getFilteredCurrenciesInteractor,
        getOffersListInteractor,
        exchangeStateController,
        getDefaultCurrenciesInteractor,
        setDefaultCurrenciesInteractor,
        !requireContext().isPhone
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the fields are set before anything in the
        // superclass's onCreate can reach createPresenter. If there is no activity or no
        // component, nothing is injected.
        activity?.let { ComponentInjectors.getExchangeComponent(it)?.injectExchangeFragment(this) }
        super.onCreate(savedInstanceState)

        // Needs an attached context, so it is built here rather than at field initialisation. Only
        // showPhones uses it.
        phoneController = PhoneController(requireContext())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.exchange_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so references into the destroyed view hierarchy are
        // dropped here.
        adapter = null
        recyclerView?.adapter = null
        recyclerView?.layoutManager = null

        // The adapter built in setupRecyclerView reads this controller, so it is cleared with the
        // view. A recreated view then starts with a fresh adapter.
        exchangeStateController.clear()

        super.onDestroyView()
    }

    /**
     * The presenter's result tells the host whether the press was consumed. False lets the default
     * back behaviour run.
     */
    override fun handleBackPress(): Boolean {
        return presenter.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch yields whether the item was handled. Home depends on the presenter, filter
        // is always true, and unknown ids go to the superclass.
        return when (item.itemId) {
            android.R.id.home -> {
                handleBackPress()
            }
            R.id.map -> {
                presenter.openOfferDetails()
            }
            R.id.filter -> {
                openFilter()
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * startActivity returns Unit, so let maps it to true to fit the Boolean when branches above.
     */
    private fun openFilter() = startActivity(FilterActivity.createIntent(requireContext()))
        .let { true }

    /**
     * The views must be looked up first, because the setup calls below use these nullable fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.offersRecyclerView)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        emptyStateView = view.findViewById(R.id.emptyStateView)

        setupToolbar(view)
        setupRecyclerView()
        setupSwipeRefresh()
    }

    /**
     * Adapter callbacks carry no logic here; each is passed unchanged to the presenter.
     */
    override fun onCurrencySelected(position: Int, currency: Currency) {
        presenter.onCurrencySelected(position, currency)
    }

    override fun showSelectedFilters(filter: List<String>) {
        presenter.showSelectedFilters(filter)
    }

    override fun onOfferClick(offer: Offer) {
        presenter.onOfferClick(offer)
    }

    override fun onTradeTypeChanged(tradeType: TradeType) {
        presenter.onTradeTypeChanged(tradeType)
    }

    private fun setupRecyclerView() {
        // The application context is cast to CoreApp to get its appComponent. A different
        // Application class would throw ClassCastException.
        adapter = ExchangeAdapter(
            exchangeStateController,
            this,
            requireContext().applicationContext.let { (it as CoreApp).appComponent }
        )

        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.setHasFixedSize(true)
        recyclerView?.addItemDecoration(
            SpacingDecoration()
        )
    }

    private fun setupSwipeRefresh() {
        // The spinner stays visible until the presenter calls showRefreshing(false).
        swipeRefreshLayout?.setOnRefreshListener { presenter.refresh() }
        swipeRefreshLayout?.setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorAccent
            )
        )
        swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.white
            )
        )
    }

    override fun showRefreshing(show: Boolean) {
        swipeRefreshLayout?.isRefreshing = show
    }

    /**
     * The adapter is null between onDestroyView and the next onViewCreated, so items arriving then
     * are dropped.
     */
    override fun showOffers(offers: List<Any>) {
        adapter?.setItems(offers)
    }

    /**
     * joinToString uses ", ", so ["USD", "EUR"] becomes "USD, EUR" and an empty list clears the
     * subtitle.
     */
    override fun showFilteredCurrencies(currencies: List<String>) {
        (activity as AppCompatActivity).supportActionBar?.subtitle = currencies.joinToString()
    }

    override fun showInfo(info: String) {
        requireContext().showMessage(info)
    }

    private fun setupToolbar(view: View) {
        // Without this, onCreateOptionsMenu is not called and exchange_menu never appears.
        setHasOptionsMenu(true)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.exchange_title)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    override fun showPhones(phones: List<String>) {
        phoneController.showPhones(phones)
    }

    /**
     * Hides the list and shows the empty state, whose retry button calls presenter.reload.
     */
    override fun showError(throwable: Throwable) {
        recyclerView?.visible = false
        emptyStateView?.visible = true

        // A missing connection gets its own icon and text; every other error shares the generic
        // load-failed message.
        if (throwable is NoInternetConnectionException) {
            emptyStateView?.setViewData(
                R.drawable.connection_icon,
                R.string.network_error,
                R.string.load_again,
                EmptyStateView.ButtonClickListener { presenter.reload() }
            )
        } else {
            emptyStateView?.setViewData(
                R.drawable.error_icon,
                R.string.exchange_load_failed,
                R.string.load_again,
                EmptyStateView.ButtonClickListener { presenter.reload() }
            )
        }
    }

    /**
     * Loading and list are mutually exclusive: the empty-state view shows the progress while the
     * list is hidden.
     */
    override fun showLoading(show: Boolean) {
        recyclerView?.visible = !show
        emptyStateView?.visible = show
        emptyStateView?.showLoading(show)
    }

    /**
     * Only a toast is shown; the list and empty state are left as they are.
     */
    override fun showLoadFreshDataError() {
        Toast.makeText(requireContext(), R.string.failed_load_fresh_data, Toast.LENGTH_LONG).show()
    }

    companion object {

        fun newInstance() = ExchangeFragment()
    }
}
