/*
 * Shows the filter categories inside FilterActivity. The presenter pushes rows through
 * showFilters, and FilterAdapter renders them over the injected FilterController with this
 * fragment as its callbacks. The currency, trade type and city entries each open a bottom-sheet
 * dialog for the matching FilterType. Leaving through back or the toolbar close icon finishes the
 * activity and asks the presenter to apply the filters.
 */
package ru.fenroria.news.lib.exchange.presentation.ui.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.exchange.presentation.presenter.FilterFragmentPresenter
import ru.fenroria.news.lib.exchange.presentation.view.FilterFragmentView
import unnamed.BackHandler
import unnamed.ComponentInjectors
import unnamed.EventBus
import unnamed.FilterAdapter
import unnamed.FilterCallbacks
import unnamed.FilterController
import unnamed.FilterType
import unnamed.GetFilterContainerInteractor
import unnamed.GetOffersInteractor

internal class FilterFragment : BaseFragment(), FilterCallbacks, FilterFragmentView, BackHandler {

    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var getFilterContainerInteractor: GetFilterContainerInteractor
    @Inject
    lateinit var getOffersInteractor: GetOffersInteractor

    @Inject
    lateinit var filterController: FilterController

    private var adapter: FilterAdapter? = null
    private var recyclerView: RecyclerView? = null

    @InjectPresenter
    lateinit var presenter: FilterFragmentPresenter

    @ProvidePresenter
    fun createPresenter() = FilterFragmentPresenter(
        eventBus,
        getFilterContainerInteractor,
        getOffersInteractor,
        filterController
    )

    override val layoutRes = R.layout.fragment_filter

    override fun showFilters(filters: List<Any>) {
        adapter?.setItems(filters)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate so createPresenter finds its dependencies set.
        activity?.let { ComponentInjectors.getExchangeComponent(it)?.injectFilterFragment(this) }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        adapter = null
        recyclerView?.adapter = null
        recyclerView?.layoutManager = null

        // Cleared together with the view because the adapter reads from it.
        filterController.clear()

        super.onDestroyView()
    }

    /**
     * finish only schedules the close, so the presenter is still usable when applyFilters runs
     * just after. Always returns true, so FilterActivity skips its default back handling.
     */
    override fun handleBackPress(): Boolean {
        activity?.finish()
        activity?.overridePendingTransition(0, R.anim.slide_to_bottom)

        presenter.applyFilters()

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar close icon arrives as android.R.id.home and is treated like back.
        return if (item.itemId == android.R.id.home) {
            handleBackPress()
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.filterRecyclerView)

        setupToolbar(view)
        setupRecyclerView()
    }

    override fun showCurrencies() {
        showBottomSheet(FilterType.CURRENCIES)
    }

    override fun showTradeTypes() {
        showBottomSheet(FilterType.TRADE_TYPE)
    }

    override fun showCity() {
        showBottomSheet(FilterType.CITY)
    }

    /**
     * Uses the child fragment manager, so the dialog belongs to this fragment rather than the
     * activity.
     */
    private fun showBottomSheet(filterType: FilterType) {
        FilterBottomSheetDialog
            .newInstance(filterType)
            .show(childFragmentManager, "ModalBottomSheet")
    }

    private fun setupRecyclerView() {
        adapter = FilterAdapter(
            filterController,
            this
        )

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter
    }

    private fun setupToolbar(view: View) {
        setHasOptionsMenu(true)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.filter)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Set after enabling home-as-up, so it replaces the default up arrow with a close icon.
        toolbar.setNavigationIcon(R.drawable.ic_close_white)
    }

    companion object {

        fun newInstance() = FilterFragment()
    }
}
