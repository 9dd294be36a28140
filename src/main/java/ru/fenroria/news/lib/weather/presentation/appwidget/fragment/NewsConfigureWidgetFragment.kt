/*
 * Lets the user configure a news home-screen widget and shows a live preview over the device
 * wallpaper. Arguments built by newInstance fix the widget id, type and update flag. These values
 * go to the Moxy presenter and choose the type's update strategy. The presenter drives the view
 * through the NewsConfigureWidgetFragmentView callbacks, which draw previews into widgetPreview
 * and push RemoteViews to the real widget through AppWidgetManager. Config edits go from
 * NewsWidgetConfigViewHolder back to the presenter, and completion goes to the host activity
 * through ConfigurationListener.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.fragment

import android.Manifest
import android.appwidget.AppWidgetManager
import android.app.WallpaperManager
import android.content.Context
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
import ru.fenroria.news.lib.core.ui.getScreenSize
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsDetailsWidget
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetConfig
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetType
import ru.fenroria.news.lib.weather.presentation.appwidget.updateStrategy.NewsWidgetUpdateStrategy
import ru.fenroria.news.lib.weather.presentation.ui.fragment.FrequencyPicker

import unnamed.BitmapUtils
import unnamed.GetNewsListInteractor
import unnamed.WeatherComponentLocator
import unnamed.hide
import unnamed.setVisible

class NewsConfigureWidgetFragment : BaseFragment(), NewsConfigureWidgetFragmentView, NewsWidgetConfigViewHolder.Listener,
    FrequencyPicker.Listener {
    private var widgetID = 0
    private var configurationListener: ConfigurationListener? = null
    private lateinit var widgetType: NewsWidgetType
    private lateinit var updateStrategy: NewsWidgetUpdateStrategy
    /**
     * Assigned only in onViewCreated, so showWidgetConfig and onFrequencyClicked rely on the view
     * having been created.
     */
    private lateinit var configViewHolder: NewsWidgetConfigViewHolder
    /**
     * True when an existing widget is being edited: the create button is hidden and the presenter
     * is built in update mode.
     */
    private var isUpdate = false
    private var widgetPreview: FrameLayout? = null
    private var previewProgress: ProgressBar? = null
    private var createButton: Button? = null
    private var configBody: ConstraintLayout? = null
    private var errorText: TextView? = null

    @Inject
    lateinit var getNewsListInteractor: GetNewsListInteractor

    @InjectPresenter
    lateinit var presenter: NewsConfigureWidgetFragmentPresenter

    @ProvidePresenter
    fun providePresenter(): NewsConfigureWidgetFragmentPresenter {
        // Reads widgetType, widgetID and isUpdate, so onCreate must fill them and inject
        // getNewsListInteractor before the presenter is created.
        return NewsConfigureWidgetFragmentPresenter(widgetType, widgetID, isUpdate, requireContext().applicationContext, getNewsListInteractor)
    }

    override val layoutRes: Int = R.layout.fragment_news_widget_config

    private fun initDemoContainer() {
        try {
            val wallpaperManager = WallpaperManager.getInstance(context)
            val drawable = wallpaperManager.drawable
            if (drawable != null) {
                // Multiplying by 1f turns the width into a Float, so the division below keeps its
                // fraction.
                val screenWidth = requireContext().getScreenSize().x * 1f
                val containerHeight = resources.getDimension(R.dimen.widget_preview_container_height)
                // For example, a 1080 px wide screen and a 270 px container height give a scale of
                // 4, which is passed to BitmapUtils.scale.
                val requiredScale = screenWidth/containerHeight
                val bitmap = BitmapUtils.scale(BitmapUtils.toBitmap(drawable), requiredScale)
                widgetPreview?.background = BitmapDrawable(resources, bitmap)
            } else {
                widgetPreview?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            }
        } catch (e: SecurityException) {
            widgetPreview?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            setupPermissions()
        }
    }

    private fun setupPermissions() {
        val permission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // REQUEST_CODE lets onRequestPermissionsResult recognise this request among others.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE)
        }
    }

    override fun createWidgetPreview(widgetType: NewsWidgetType) {
        // Does nothing when the preview container has not been looked up.
        widgetPreview?.let { updateStrategy.attachWidgetPreview(it, widgetType) }
    }

    override fun finish(withResult: Boolean) {
        // True hands completion to the host, which can set an OK result. False only closes the
        // activity and leaves whatever result it already set.
        if (withResult) {
            configurationListener?.onConfigFinished()
        } else {
            activity?.finish()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as? ConfigurationListener)?.let {
            this.configurationListener = it
        }
    }

    override fun onConfigStateChanged(newConfig: NewsWidgetConfig) {
        presenter.onConfigStateChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and argument reading come before super.onCreate, so the interactor and the
        // fields read by providePresenter are ready if the presenter is created there.
        activity?.let {
            WeatherComponentLocator.from(it)?.injectFragment(this)
        }

        widgetID = requireArguments().getInt(EXTRA_ID)
        // The stored string must name a NewsWidgetType. A missing value fails on the non-null
        // assertion, and an unknown name fails in valueOf.
        widgetType = NewsWidgetType.valueOf(requireArguments().getString(EXTRA_TYPE)!!)
        isUpdate = requireArguments().getBoolean(EXTRA_IS_UPDATE)

        super.onCreate(savedInstanceState)

        // The strategy chosen by the widget type does all the preview drawing and RemoteViews
        // filling below.
        updateStrategy = widgetType.getUpdateStrategy(widgetID)
    }

    override fun onFrequencyClicked(frequency: Int) {
        configViewHolder.onFrequencyClicked(frequency)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant of the first requested permission for this request code retries the
        // wallpaper preview; a denial keeps the fallback colour.
        if (requestCode == REQUEST_CODE
            && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initDemoContainer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createButton = view.findViewById(R.id.createButton)
        configBody = view.findViewById(R.id.configBody)
        widgetPreview = view.findViewById(R.id.widgetPreview)
        previewProgress = view.findViewById(R.id.previewProgress)
        errorText = view.findViewById(R.id.errorText)

        // In update mode the button is hidden and gets no click handler, so
        // presenter.onCreateButtonClicked is reachable only when creating a widget.
        if (isUpdate) {
            createButton?.hide()
        } else {
            createButton?.setOnClickListener {
                presenter.onCreateButtonClicked()
            }

            createButton?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_config_button)
        }

        // Runs after widgetPreview is looked up, because it sets the preview background.
        initDemoContainer()

        // If configBody is absent, configViewHolder stays unassigned.
        configBody?.let {
            configViewHolder = NewsWidgetConfigViewHolder(it, this, childFragmentManager)
        }
    }

    override fun showError(error: Throwable) {
        errorText?.setVisible(true)
        // Relabels the create button with the finish string whatever the error type.
        createButton?.text = resources.getString(R.string.finish)

        // A missing connection gets the network message; any other error gets the generic loading
        // message.
        if (error is NoInternetConnectionException) {
            errorText?.text = resources.getString(R.string.network_error)
        } else {
            errorText?.text = resources.getString(R.string.weather_loading_error)
        }
    }

    override fun showLoading(isLoading: Boolean) {
        previewProgress?.setVisible(isLoading)
    }

    override fun updateListWidgetUI(widgetId: Int, list: List<NewsDetailsWidget>, currentConfig: NewsWidgetConfig) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val pkgName = requireContext().packageName
        // A fresh RemoteViews with the widget type's layout is filled by the strategy. It then
        // replaces the widget's current views for widgetId.
        val appWidgetView = RemoteViews(pkgName, widgetType.getViewRes())

        // Skipped while the fragment has no activity, because the strategy is given the activity.
        activity?.let {
            updateStrategy.updateListWidgetUI(list, currentConfig, appWidgetView, it)
            appWidgetManager.updateAppWidget(widgetId, appWidgetView)
        }
    }

    override fun updateWidgetUI(widgetId: Int, data: NewsDetailsWidget, config: NewsWidgetConfig) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val pkgName = requireContext().packageName

        val appWidgetView = RemoteViews(pkgName, widgetType.getViewRes())
        // Unlike the list variant, this uses requireContext, which throws when the fragment is
        // detached.
        updateStrategy.updateWidgetUI(data, config, appWidgetView, requireContext())
        appWidgetManager.updateAppWidget(widgetId, appWidgetView)
    }

    override fun showListWidgetPreview(data: List<NewsDetailsWidget>, config: NewsWidgetConfig) {
        widgetPreview?.let { updateStrategy.updateListWidgetPreview(data, config, it) }
    }

    override fun showWidgetConfig(config: NewsWidgetConfig) {
        configViewHolder.bind(config)
    }

    override fun showWidgetPreview(data: NewsDetailsWidget, config: NewsWidgetConfig) {
        widgetPreview?.let { updateStrategy.updateWidgetPreview(data, config, it) }
    }

    interface ConfigurationListener {
        fun onConfigFinished()
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onCreate; a key changed here must match on both
         * sides.
         */
        private const val EXTRA_ID = "widgetID"
        private const val EXTRA_TYPE = "widgetType"
        private const val EXTRA_IS_UPDATE = "extraUpdateFlag"
        /**
         * Matched in onRequestPermissionsResult to pick out the storage permission request.
         */
        private const val REQUEST_CODE = 101

        /**
         * @param isUpdate - флаг - обновить существующий виджет или создать новый
         */
        fun newInstance(widgetType: NewsWidgetType, widgetId: Int, isUpdate: Boolean = false): NewsConfigureWidgetFragment {
            val args = Bundle()
            // Stored with toString and read back with valueOf in onCreate, so both must produce
            // the same name for the type.
            args.putString(EXTRA_TYPE, widgetType.toString())
            args.putInt(EXTRA_ID, widgetId)
            // Defaults to false, which means the screen creates a new widget and shows the create
            // button.
            args.putBoolean(EXTRA_IS_UPDATE, isUpdate)
            val fragment = NewsConfigureWidgetFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
