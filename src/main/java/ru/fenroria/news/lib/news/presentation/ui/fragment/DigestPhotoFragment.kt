/*
 * Shows a full-screen photo gallery. User input goes to a Moxy presenter, and the presenter's
 * updates come back through the view interface methods. Dependencies are injected in onCreate.
 * Views are looked up in onViewCreated, and then the toolbar, the gallery holder and the drag
 * listener are wired in that order. A host activity that implements DragView reports the start and
 * stop of a drag, and both are passed on to the presenter. A link chosen in the gallery finishes
 * the activity with that URL as its result.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import android.app.SharedElementCallback
import com.bumptech.glide.Glide
import com.github.terrakok.cicerone.Router
import com.google.android.material.appbar.AppBarLayout
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.news.presentation.presenter.DigestPhotoFragmentPresenter
import ru.fenroria.news.lib.news.presentation.ui.widget.GalleryViewHolder
import ru.fenroria.news.lib.news.presentation.view.DigestPhotoFragmentView
import unnamed.AuthUiFactory
import unnamed.DragView
import unnamed.ErrorLogger
import unnamed.IntentUtils
import unnamed.NewsComponentProvider
import unnamed.PhotoBundle
import unnamed.PhotoInfo
import unnamed.PhotoInteractor
import unnamed.ResolveNewsLinkInteractor
import unnamed.SharedElementObserver
import unnamed.SourceType
import unnamed.ToolbarUtils
import unnamed.from
import unnamed.inject
import unnamed.setFormattedText
import unnamed.setVisible

class DigestPhotoFragment : BaseFragment(), DigestPhotoFragmentView {

    companion object Factory {
        fun create(): DigestPhotoFragment = DigestPhotoFragment()
    }

    /**
     * Set by the component's inject call in onCreate; reading this or the other injected fields
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var photoInteractor: PhotoInteractor

    lateinit var router: Router

    lateinit var resolveNewsLinkInteractor: ResolveNewsLinkInteractor

    lateinit var sharedElementObserver: SharedElementObserver

    private lateinit var galleryViewHolder: GalleryViewHolder

    /**
     * Stays null unless the host activity implements DragView, so drag events are only reported
     * inside such a host.
     */
    private var dragView: DragView? = null

    private var dragListener: DragView.DragListener? = null

    private var header: TextView? = null
    private var fragmentLayout: FrameLayout? = null
    private var appBar: AppBarLayout? = null
    private var photoDataFrame: ConstraintLayout? = null

    @InjectPresenter
    lateinit var presenter: DigestPhotoFragmentPresenter

    /**
     * Reads the injected fields, so injection must already have run when the presenter is created.
     */
    @ProvidePresenter
    fun createPresenter(): DigestPhotoFragmentPresenter =
        DigestPhotoFragmentPresenter(photoInteractor,
            router,
            AuthUiFactory.create(requireContext()),
            resolveNewsLinkInteractor)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DragView) {
            this.dragView = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If there is no activity or from() yields null, nothing is injected and the first use of
        // an injected field throws.
        activity?.let { NewsComponentProvider.from(it)?.inject(this) }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.share_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDetach() {
        // Cleared on detach so the fragment stops referencing the activity it was attached to, and
        // the activity stops reaching this fragment's listener.
        dragView?.setDragListener(null)
        this.dragView = null
        super.onDetach()
    }

    /**
     * Home defers to the presenter's answer, and share reports whether a photo file was found for
     * the current page.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                presenter.onBackPressed()
            }
            R.id.share -> {
                shareCurrentPhoto()
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the share item never appears.
        setHasOptionsMenu(true)
        header = view.findViewById(R.id.header)
        fragmentLayout = view.findViewById(R.id.fragmentLayout)
        appBar = view.findViewById(R.id.appBar)
        photoDataFrame = view.findViewById(R.id.photoDataFrame)
        setupToolbar(view)
        createGalleryViewHolder(view)
        // Runs after onAttach, so dragView already tells whether the host can report drags.
        setupDragListener()
    }

    private fun setupDragListener() {
        dragListener = object : DragView.DragListener {
            override fun onDragStarted() {
                presenter.onDragStarted()
            }

            override fun onDragged() {
            }

            override fun onDragStopped() {
                presenter.onDragStopped()
            }
        }
        // With no DragView host the listener is built but never registered.
        dragView?.setDragListener(dragListener!!)
    }

    private fun createGalleryViewHolder(view: View) {
        // The last callback receives a target URL and finishes the activity with it.
        galleryViewHolder = GalleryViewHolder(view, Glide.with(this),
            sharedElementObserver, { presenter.onContentClick() }, { presenter.onPageSelected(it) }, {
                finishWithResult(it)
            })
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.let { supportActionBar ->
            supportActionBar.setDisplayShowTitleEnabled(false)
            supportActionBar.setHomeAsUpIndicator(R.drawable.app_small_logo_light)
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
        header?.setOnClickListener { presenter.onContentClick() }
    }

    private fun shareCurrentPhoto(): Boolean {
        // With no file for the current position this returns false, leaving the item unconsumed;
        // when a file exists, logging and true happen even if the context is gone.
        galleryViewHolder.getPhotoFile(presenter.currentPosition)?.let {
            context?.let { ctx ->
                IntentUtils.shareFile(ctx, it)
            }
            ErrorLogger.logShare("",
                SourceType.PHOTO_OF_THE_DAY)
            return true
        }
        return false
    }

    override fun hideSystemUi() {
        activity?.let { ToolbarUtils.hide(it) }
    }

    /**
     * App bar and photo data frame are always shown or hidden together.
     */
    override fun setChromeVisible(visible: Boolean) {
        appBar?.setVisible(visible)
        photoDataFrame?.setVisible(visible)
    }

    override fun goBack() {
        activity?.onBackPressed()
    }

    override fun showPhotoInfo(photoInfo: PhotoInfo) {
        header?.setFormattedText(photoInfo.title, null)

        galleryViewHolder.bindPhotoInfo(photoInfo)
    }

    override fun showPage(position: Int) {
        galleryViewHolder.setCurrentPage(position)
        // Rebound on every page change so the return transition targets the visible page, e.g.
        // after swiping from page 0 to 3 the callback looks up the view tagged 3.
        bindSharedElementCallback(position)
    }

    // Maps the return transition onto the view of the photo shown at the given position
    private fun bindSharedElementCallback(position: Int) {
        activity?.setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                // Pages are located by a tag equal to their boxed Int position; if none matches or
                // names is empty, the map is left as the framework built it.
                val itemView = galleryViewHolder.pager.findViewWithTag<View>(position)
                if (itemView != null) {
                    if (names.isNotEmpty()) {
                        sharedElements[names[0]] = itemView
                    }
                }
            }
        })
    }

    override fun showPhotos(photoBundle: PhotoBundle) {
        // A null photo list leaves the gallery untouched; otherwise only each photo's URL is
        // passed, together with the start position and the bundle id.
        if (photoBundle.photos == null) {
            return
        }
        galleryViewHolder.setPhotos(photoBundle.photos!!
            .map { it.url },
            photoBundle.position,
            photoBundle.id)
    }

    override val layoutRes: Int = R.layout.fragment_digest_gallery

    override fun showSystemUi() {
        activity?.let { ToolbarUtils.show(it) }
    }

    /**
     * The result is set before finishAfterTransition so the caller receives RESULT_OK with the URL
     * under the extra key; with no activity neither step happens.
     */
    private fun finishWithResult(target: String) {
        Intent().apply {
            putExtra("extra target url",
                target)
            activity?.setResult(Activity.RESULT_OK,
                this)
        }
        activity?.finishAfterTransition()
    }
}
