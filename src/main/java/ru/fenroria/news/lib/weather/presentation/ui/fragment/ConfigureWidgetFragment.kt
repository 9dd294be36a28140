/*
 * Runs the screen for configuring a home-screen weather widget and serves as the view for
 * ConfigureWidgetFragmentPresenter. newInstance packs the widget type, id and update flag into
 * arguments, and onCreate reads them back and builds the type's update strategy. The strategy
 * draws the in-screen preview and fills the RemoteViews that are pushed to AppWidgetManager. The
 * preview sits on top of the device wallpaper, or on the primary color with a storage-permission
 * request when the wallpaper can't be read. Changes from ConfigViewHolder and the config dialog go
 * to the presenter, and the flow ends through the host's listener or by finishing the activity.
 */
package ru.fenroria.news.lib.weather.presentation.ui.fragment

import android.app.Activity
import android.app.WallpaperManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import javax.inject.Inject

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.fenroria.news.R
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.ScreenUtils
import ru.fenroria.news.lib.weather.presentation.presenter.ConfigureWidgetFragmentPresenter
import ru.fenroria.news.lib.weather.presentation.ui.activity.WeatherSettingsActivity
import ru.fenroria.news.lib.weather.presentation.view.ConfigureWidgetFragmentView
import ru.fenroria.news.lib.weather.presentation.widget.ConfigViewHolder

import unnamed.BitmapUtils
import unnamed.ComponentLocator
import unnamed.GetWidgetDataInteractor
import unnamed.SaveWidgetDataInteractor
import unnamed.WidgetConfig
import unnamed.WidgetData
import unnamed.WidgetType
import unnamed.WidgetUpdateStrategy
import unnamed.hide
import unnamed.setVisible

class ConfigureWidgetFragment : BaseFragment(),
    ConfigureWidgetFragmentView,
    ConfigViewHolder.OnFrequencyClickListener,
    WidgetConfigDialog.WidgetPreviewListener {

    /**
     * onCreate restores widgetType with WidgetType.valueOf, so the string written by toString must
     * be a constant name, or onCreate throws.
     */
    companion object Factory {
        /**
         * Matched in onRequestPermissionsResult to recognise the storage permission answer.
         */
        private const val PERMISSION_REQUEST = 101

        /**
         * updateFlag false means a new widget is being created and the create button is shown;
         * true means an existing widget is being edited and the button is hidden.
         */
        fun newInstance(
            widgetType: WidgetType, widgetId: Int, updateFlag: Boolean = false
        ): ConfigureWidgetFragment {
            val args = Bundle().apply {
                putString("widgetType", widgetType.toString())
                putInt("widgetID", widgetId)
                putBoolean("extraUpdateFlag", updateFlag)
            }

            return ConfigureWidgetFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Set only when the host context implements it; finish(true) calls it, so on a host that
     * doesn't, success does nothing.
     */
    interface OnConfigFinishedListener {
        fun onConfigFinished()
    }

    private var widgetId = 0
    private lateinit var widgetType: WidgetType
    private var updateFlag = false
    private var listener: OnConfigFinishedListener? = null
    private lateinit var configViewHolder: ConfigViewHolder
    /**
     * Built from widgetType and widgetId in onCreate and used for the preview background, the
     * preview rendering and the RemoteViews.
     */
    private lateinit var updateStrategy: WidgetUpdateStrategy
    /**
     * These views are null before onViewCreated or when the layout lacks the id, and every use
     * goes through ?. so missing views are simply skipped.
     */
    private var createButton: Button? = null
    private var configBody: ConstraintLayout? = null
    private var widgetPreview: FrameLayout? = null
    private var previewProgress: ProgressBar? = null
    private var errorView: TextView? = null

    @Inject
    lateinit var widgetDataInteractor: GetWidgetDataInteractor

    @Inject
    lateinit var saveWidgetDataInteractor: SaveWidgetDataInteractor

    @InjectPresenter
    lateinit var presenter: ConfigureWidgetFragmentPresenter

    /**
     * The presenter gets the application context rather than the fragment's, and it needs
     * widgetType, widgetId, updateFlag and both interactors to be set already.
     */
    @ProvidePresenter
    fun createPresenter(): ConfigureWidgetFragmentPresenter {
        return ConfigureWidgetFragmentPresenter(
            widgetType,
            widgetId,
            updateFlag,
            widgetDataInteractor,
            saveWidgetDataInteractor,
            requireContext().applicationContext
        )
    }

    override val layoutRes = R.layout.fragment_widget_config

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnConfigFinishedListener) listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the activity has no injector, the interactors stay unset and createPresenter throws
        // when it reads them.
        activity?.let {
            ComponentLocator.findInjector(it)?.inject(this)
        }
        widgetId = requireArguments().getInt("widgetID")
        // The !! throws if the argument is missing, and valueOf throws for an unknown name.
        widgetType = WidgetType.valueOf(requireArguments().getString("widgetType")!!)
        updateFlag = requireArguments().getBoolean("extraUpdateFlag")
        super.onCreate(savedInstanceState)
        updateStrategy = widgetType.createUpdateStrategy(widgetId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createButton = view.findViewById(R.id.createButton)
        configBody = view.findViewById(R.id.configBody)
        widgetPreview = view.findViewById(R.id.widgetPreview)
        previewProgress = view.findViewById(R.id.previewProgress)
        errorView = view.findViewById(R.id.errorText)
        // In update mode there is nothing to create, so the button is hidden; otherwise a click is
        // left to the presenter.
        if (updateFlag) {
            createButton?.hide()
        } else {
            createButton?.apply {
                setOnClickListener {
                    presenter.onCreateButtonClicked()
                }
                background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_config_button)
            }
        }
        initDemoContainer()
        // configViewHolder is only assigned when configBody exists. showWidgetConfig and
        // onFrequencyClicked throw if it was never set.
        configBody?.let {
            configViewHolder = ConfigViewHolder(it, this, childFragmentManager)
        }
    }

    private fun initDemoContainer() {
        try {
            val wallpaperManager = WallpaperManager.getInstance(context)
            val wallpaperDrawable = wallpaperManager.drawable
            if (wallpaperDrawable != null) {
                // Scale the wallpaper to the screen width / preview height ratio
                val screenWidth = ScreenUtils.getScreenSize(requireContext()).x
                // With a 1080-pixel screen width and a 270-pixel container height, the ratio
                // passed to BitmapUtils.scale is 4.0.
                val containerHeight =
                    resources.getDimension(R.dimen.widget_preview_container_height)
                val bitmap = BitmapUtils
                    .scale(BitmapUtils.toBitmap(wallpaperDrawable), screenWidth.toFloat() / containerHeight)
                widgetPreview?.background = BitmapDrawable(resources, bitmap)
            } else {
                widgetPreview?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                )
            }
        } catch (e: SecurityException) {
            // Reading the wallpaper requires storage permission
            widgetPreview?.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.colorPrimary)
            )
            // If the permission is granted, onRequestPermissionsResult runs initDemoContainer
            // again to load the wallpaper.
            setupPermissions()
        }
    }

    /**
     * A request is made only when the permission isn't granted yet, so a SecurityException raised
     * despite a grant leaves the fallback color in place.
     */
    private fun setupPermissions() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_REQUEST
            )
        }
    }

    /**
     * This code is read only in onActivityResult, a different callback from the permission result,
     * so sharing the value 101 with PERMISSION_REQUEST causes no mix-up.
     */
    private val requestCode = 101

    override fun createWidgetPreview() {
        widgetPreview?.let {
            updateStrategy.applyBackground(it)
        }
    }

    /**
     * The frequency chosen through the holder's listener is passed straight back to that same
     * holder.
     */
    override fun onFrequencyClicked(frequency: Int) {
        configViewHolder.setFrequency(frequency)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is requested, so only the first result is checked; an empty result
        // array, as when the request is interrupted, is ignored.
        if (requestCode == PERMISSION_REQUEST && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initDemoContainer()
            }
        }
    }

    override fun showWidgetConfig(config: WidgetConfig) {
        configViewHolder.bind(config)
    }

    override fun showWidgetPreview(data: WidgetData, config: WidgetConfig) {
        widgetPreview?.let {
            // The preview is drawn into the same container whose background initDemoContainer set.
            updateStrategy.renderPreview(data, config, it)
        }
    }

    override fun showLoading(loading: Boolean) {
        previewProgress?.setVisible(loading)
    }

    /**
     * The create button's text changes to finish even in update mode, where the button is hidden.
     * NoInternetConnectionException gets the network message, and any other error gets the generic
     * weather loading message.
     */
    override fun showError(error: Throwable) {
        errorView?.setVisible(true)
        createButton?.text = resources.getString(R.string.finish)
        errorView?.apply {
            if (error is NoInternetConnectionException) {
                text = resources.getString(R.string.network_error)
            } else {
                text = resources.getString(R.string.weather_loading_error)
            }
        }
    }

    /**
     * The update goes to the passed appWidgetId, not to the widgetId field, using fresh
     * RemoteViews built from the type's layout and filled by the strategy.
     */
    override fun updateWidgetUI(appWidgetId: Int, data: WidgetData, config: WidgetConfig) {
        val widgetManager = AppWidgetManager.getInstance(context)
        val remoteViews = RemoteViews(requireContext().packageName, widgetType.getLayoutId())
        updateStrategy.updateRemoteViews(data, config, remoteViews, requireContext())
        widgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Called from WidgetConfigDialog, which forwards each config edit to the presenter.
     */
    override fun onConfigChanged(newConfig: WidgetConfig) {
        presenter.onConfigStateChanged(newConfig)
    }

    /**
     * On success the host listener decides what happens next; on failure the whole activity is
     * closed.
     */
    override fun finish(success: Boolean) {
        if (success) {
            listener?.onConfigFinished()
        } else {
            activity?.finish()
        }
    }

    /**
     * The result comes back to onActivityResult under requestCode.
     */
    override fun openSettings() {
        startActivityForResult(
            WeatherSettingsActivity.createIntent(requireContext(), true), requestCode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result reloads the config, so a cancelled settings screen leaves the current
        // config as it is.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            presenter.loadConfig()
        }
    }
}
