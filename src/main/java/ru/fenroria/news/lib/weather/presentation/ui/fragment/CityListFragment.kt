/*
 * Shows the user's saved cities with their weather, lets the user search for and add new cities,
 * reorder or delete them in edit mode, and pick one to close the screen with. The presenter holds
 * the screen state: edit mode, whether search is open, and the current query. The fragment only
 * draws what the presenter's view callbacks ask for. A single RecyclerView switches between the
 * saved-city adapter and the search-result adapter. Text typed into the SearchView becomes an
 * Observable that is passed to the presenter, and createPresenter reads the injected interactors
 * and isForWidget, so both are set before super.onCreate.
 */
package ru.fenroria.news.lib.weather.presentation.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.exception.CityNotFoundException
import ru.fenroria.news.lib.core.exception.DataNotFoundException
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.weather.presentation.presenter.CityListFragmentPresenter
import ru.fenroria.news.lib.weather.presentation.view.CityListFragmentView
import unnamed.CityListAdapter
import unnamed.CityModel
import unnamed.CitySearchAdapter
import unnamed.City
import unnamed.CityWeather
import unnamed.DeleteCityInteractor
import unnamed.EventBus
import unnamed.GetCitiesInteractor
import unnamed.GetWeatherInteractor
import unnamed.KeyboardUtils
import unnamed.SaveChosenCityInteractor
import unnamed.SaveWidgetCityInteractor
import unnamed.TouchHelperCallback
import unnamed.UpdateCitiesInteractor
import unnamed.AddCitiesInteractor
import unnamed.ViewUtils
import unnamed.WeatherComponentLocator
import unnamed.WeatherModel
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Serves as the presenter's view and also receives menu expand/collapse events and row callbacks
 * from both adapters.
 */
class CityListFragment : BaseFragment(), CityListFragmentView, MenuItem.OnActionExpandListener, CitySearchAdapter.Listener, CityListAdapter.Listener {

    @Inject
    lateinit var getWeatherInteractor: GetWeatherInteractor
    @Inject
    lateinit var getCitiesInteractor: GetCitiesInteractor
    @Inject
    lateinit var addCitiesInteractor: AddCitiesInteractor
    @Inject
    lateinit var saveChosenCityInteractor: SaveChosenCityInteractor
    @Inject
    lateinit var deleteCityInteractor: DeleteCityInteractor
    @Inject
    lateinit var updateCitiesInteractor: UpdateCitiesInteractor
    @Inject
    lateinit var saveWidgetCityInteractor: SaveWidgetCityInteractor
    @Inject
    lateinit var eventBus: EventBus

    /**
     * Both adapters are built once in onCreate and live as long as the fragment; the view only
     * swaps which one is attached.
     */
    private var cityListAdapter: CityListAdapter? = null
    private var citySearchListAdapter: CitySearchAdapter? = null

    /**
     * Attached to the RecyclerView only while edit mode is on, so rows can be dragged and swiped
     * only in that mode.
     */
    private lateinit var touchHelper: ItemTouchHelper
    /**
     * Stays null until onCreateOptionsMenu runs, so earlier menu updates are skipped through the
     * safe calls.
     */
    private var menu: Menu? = null
    private var searchMenuItem: MenuItem? = null
    private var recyclerView: RecyclerView? = null

    @InjectPresenter
    lateinit var presenter: CityListFragmentPresenter
    /**
     * Comes from the fragment arguments and is passed on to the presenter.
     */
    private var isForWidget =false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate because createPresenter reads these injected
        // fields.
        activity?.let { WeatherComponentLocator.getComponent(it)?.inject(this) }
        // Falls back to false when the fragment was built without arguments or without this key.
        isForWidget = arguments?.getBoolean("isForWidget") ?: false
        super.onCreate(savedInstanceState)
        cityListAdapter = CityListAdapter(this)
        citySearchListAdapter = CitySearchAdapter(this)
        // The drag and swipe callback works on cityListAdapter, so reorder and delete gestures
        // report through that adapter's listener methods.
        val callback = TouchHelperCallback(cityListAdapter!!)
        touchHelper = ItemTouchHelper(callback)
    }

    companion object Factory {
        /**
         * Stores the flag in arguments rather than a field, so it survives when the fragment is
         * recreated.
         */
        fun newInstance(isForWidget: Boolean): Fragment {
            return CityListFragment().apply {
                arguments = Bundle().apply { putBoolean("isForWidget", isForWidget) }
            }
        }
    }


    /**
     * The menu can be rebuilt, for example after a configuration change, so search and edit-icon
     * state are restored from the presenter here.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.city_list_menu, menu)
        this.menu = menu

        setupSearchMenuItem()
        updateEditIcon()

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Shows a check icon while editing, as a done action, and the edit icon otherwise.
     */
    private fun updateEditIcon() {
        if (presenter.isEditMode()) {
            menu?.findItem(R.id.mode_edit)?.setIcon(R.drawable.ic_check)
        } else {
            menu?.findItem(R.id.mode_edit)?.setIcon(R.drawable.ic_mode_edit)
        }
    }

    private fun setupSearchMenuItem() {
        searchMenuItem = menu?.findItem(R.id.search)
        searchMenuItem?.setOnActionExpandListener(this)

        // The search item's action view has to be a SearchView for this cast to succeed.
        val searchView = searchMenuItem?.actionView as SearchView
        searchView.queryHint = searchView.resources.getString(R.string.city_search)

        // The item is expanded before the query is set, so the restored text is placed into a
        // visible field; false means it is not submitted.
        if (presenter.isSearching()) {
            searchMenuItem?.expandActionView()
            searchView.setQuery(presenter.getQuery(), false)
        }

        if (presenter.isEditMode()) {
            searchMenuItem?.isVisible = false
        }

        // Each menu build makes a new observable tied to the new SearchView and hands it to the
        // presenter.
        val observable = createSearchObservable(searchView)
        presenter.bindSearchQuery(observable)
        if (presenter.isSearching()) KeyboardUtils.showKeyboard(searchView)
    }

    private fun createSearchObservable(searchView: SearchView): Observable<String> {
        // The text listener is installed only when the presenter subscribes, and after that each
        // text change emits the trimmed query, e.g. "  Paris " becomes "Paris".
        return Observable.create<String> { emitter ->
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submitting only hides the keyboard, because results already follow every
                // keystroke; returning true marks the event as handled.
                override fun onQueryTextSubmit(query: String): Boolean {
                    activity!!.currentFocus?.let {
                       with  (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager){
                           hideSoftInputFromWindow(it.windowToken, 0)
                       }
                    }
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    val query = newText.trim()
                    presenter.setQuery(query)
                    // When the query becomes empty, old results are cleared at once, and the
                    // itemCount check skips the redraw if the list is already empty.
                    if (presenter.getQuery().isEmpty() && citySearchListAdapter?.itemCount != 0) {
                        citySearchListAdapter?.clearData()
                        citySearchListAdapter?.notifyDataSetChanged()
                    }
                    emitter.onNext(query)
                    return true
                }
            })
        }
    }

    /**
     * The presenter's Boolean decides whether the search view is allowed to expand or collapse.
     */
    override fun onMenuItemActionExpand(item: MenuItem?)= presenter.onSearchOpened()

    override fun onMenuItemActionCollapse(item: MenuItem?)= presenter.onSearchClosed()

    override fun onStart() {
        super.onStart()
        // Weather is reloaded each time the fragment starts, not only on first creation.
        presenter.loadWeatherData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The search subscription uses a SearchView from this view, so it is cancelled when the
        // view is torn down.
        presenter.cancelSearch()
    }

    override val layoutRes = R.layout.fragment_city_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupRecyclerView()
    }

    /**
     * No adapter is set here; showCityList or showSearchResults attaches one when the presenter
     * calls them.
     */
    private fun setupRecyclerView() {
        recyclerView = view?.findViewById(R.id.cityRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    private fun setupToolbar() {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        var toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.city_selection)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // On tablets the up arrow is replaced by a close icon.
        if (ViewUtils.isTablet(requireContext())) {
            toolbar?.setNavigationIcon(R.drawable.ic_close_white)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Both branches return the presenter's Boolean as the handled flag.
            android.R.id.home -> presenter.onBackPressed()
            R.id.mode_edit -> presenter.toggleEditMode()
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun closeScreen(cityChosen: Boolean) {
        // RESULT_OK is set only when a city was chosen; otherwise the activity result is left as
        // it is.
        if (cityChosen) {
            activity?.setResult(Activity.RESULT_OK)
        }
        activity?.onBackPressed()
    }

    override fun setEditMode(editMode: Boolean) {
        if (editMode) {
            // Besides attaching drag support, edit mode hides search, because the two modes are
            // never shown together.
            touchHelper.attachToRecyclerView(recyclerView)
            menu?.findItem(R.id.search)?.isVisible = false
            menu?.findItem(R.id.mode_edit)?.setIcon(R.drawable.ic_check)
        } else {
            touchHelper.attachToRecyclerView(null)
            menu?.findItem(R.id.search)?.isVisible = true
            menu?.findItem(R.id.mode_edit)?.setIcon(R.drawable.ic_mode_edit)
        }
        // A full redraw lets every row switch its edit-mode look.
        cityListAdapter?.setEditMode(editMode)
        cityListAdapter?.notifyDataSetChanged()
    }

    override fun collapseSearch() {
        searchMenuItem?.collapseActionView()
    }

    override fun onCityClicked(city: City) = presenter.addCity(city)

    override fun showCityList() {
        recyclerView?.adapter = cityListAdapter
        // Stale search results are dropped, so the next search starts from an empty list.
        citySearchListAdapter?.clearData()
        menu?.findItem(R.id.mode_edit)?.isVisible = true
    }

    override fun showSearchResults() {
        recyclerView?.adapter = citySearchListAdapter
        // The edit toggle is hidden while search results are shown.
        menu?.findItem(R.id.mode_edit)?.isVisible = false
    }

    override fun addCityToList(cityModel: CityModel) {
        // Results arrive one city at a time, and each one causes a redraw.
        citySearchListAdapter?.addItem(cityModel)
        citySearchListAdapter?.notifyDataSetChanged()
    }

    override fun refreshList() {
        cityListAdapter?.refresh()
    }

    override fun onCitiesReordered(cityDataList: List<City>) {
        presenter.saveCitiesOrder(cityDataList)
    }

    override fun showSearchError(error: Throwable) {
        // NoInternetConnectionException and DataNotFoundException get their own messages; any
        // other error shows the generic search error.
        when {
            error is NoInternetConnectionException -> {
                citySearchListAdapter?.showMessage(R.string.network_error)
            }
            error is DataNotFoundException -> {
                citySearchListAdapter?.showMessage(R.string.city_search_not_found)
            }
            else -> {
                citySearchListAdapter?.showMessage(R.string.city_search_error)
            }
        }
        citySearchListAdapter?.notifyDataSetChanged()
    }

    override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        // Called by the list adapter to start a drag from a row, through the same helper that edit
        // mode attaches.
        touchHelper.startDrag(viewHolder)
    }

    override fun onWeatherClicked(weatherData: CityWeather) = presenter.onCityChosen(weatherData.city)

    /**
     * Each error type picks its own icon and text, and every retry button calls presenter.refresh.
     */
    override fun showError(error: Throwable) {
        when {
            error is NoInternetConnectionException -> {
                cityListAdapter?.showEmptyState(R.drawable.connection_icon, R.string.network_error, R.string.load_again, object : EmptyStateView.ButtonClickListener {
                    override fun onButtonClicked() = presenter.refresh()
                })
            }
            error is CityNotFoundException -> {
                cityListAdapter?.showEmptyState(R.drawable.error_icon, R.string.city_not_found, R.string.load_again, object : EmptyStateView.ButtonClickListener {
                    override fun onButtonClicked() = presenter.refresh()
                })
            }
            else -> {
                cityListAdapter?.showEmptyState(R.drawable.error_icon, R.string.weather_loading_error, R.string.load_again, object : EmptyStateView.ButtonClickListener {
                    override fun onButtonClicked() = presenter.refresh()
                })
            }
        }
    }

    /**
     * Deletion is deferred: the city is marked as pending, its row is marked at that position, and
     * the snackbar decides whether it is removed or restored.
     */
    override fun onWeatherDeleted(weatherData: CityWeather, position: Int) {
        presenter.setPendingRemoval(weatherData.city)
        cityListAdapter?.markPendingRemoval(position)
        showDeleteSnackbar(weatherData, position)
    }

    @SuppressLint("ShowToast")
    private fun showDeleteSnackbar(weatherData: CityWeather, position: Int) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), R.string.city_was_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.cancel, { view -> undoDelete(weatherData, position, view) })
                .addCallback(object : Snackbar.Callback() {
                    // Runs on every dismissal, including after the undo action is pressed;
                    // undoDelete clears the presenter's pending entry before this runs.
                    override fun onDismissed(snackbar: Snackbar?, event: Int) {
                        super.onDismissed(snackbar, event)
                        presenter.removePendingCity(weatherData.city)
                    }
                })
                .show()
    }

    private fun undoDelete(weatherData: CityWeather, position: Int, view: View) {
        // The pending removal is cleared first, then the row is put back at its original position.
        presenter.clearPendingRemoval()

        cityListAdapter?.restoreItem(weatherData, position)
        cityListAdapter?.notifyItemInserted(position)
    }

    /**
     * The adapter always exists by this point, since it is created in onCreate.
     */
    override fun showLoading() = cityListAdapter!!.showLoading()

    override fun updateWeather(weatherModel: WeatherModel) {
        // The whole weather list is replaced and redrawn.
        cityListAdapter?.setWeather(weatherModel.weather)
        cityListAdapter?.notifyDataSetChanged()
    }

    @ProvidePresenter
    fun createPresenter(): CityListFragmentPresenter {
        return CityListFragmentPresenter(getWeatherInteractor, getCitiesInteractor, addCitiesInteractor, saveChosenCityInteractor, updateCitiesInteractor, deleteCityInteractor, saveWidgetCityInteractor, eventBus, isForWidget)
    }
}
