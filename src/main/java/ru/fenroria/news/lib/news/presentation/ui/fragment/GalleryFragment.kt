/*
 * A photo gallery screen that forwards user actions to a GalleryFragmentPresenter and renders
 * whatever the presenter pushes through the GalleryFragmentView methods. Dependencies are injected
 * in onCreate before super.onCreate so that createPresenter can use them. Views are looked up in
 * onViewCreated, where a GalleryViewHolder is built over the pager frame; it reports photo taps
 * and page changes back to the presenter. When the hosting activity implements DragListenerHost,
 * its drag start and finish events also reach the presenter, from setupDragListener until
 * onDestroyView removes the listener.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import android.app.SharedElementCallback
import com.bumptech.glide.Glide
import com.github.terrakok.cicerone.Router
import com.google.android.material.appbar.AppBarLayout
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.news.R
import ru.fenroria.news.lib.news.presentation.presenter.GalleryFragmentPresenter
import ru.fenroria.news.lib.news.presentation.ui.widget.GalleryViewHolder
import ru.fenroria.news.lib.news.presentation.view.GalleryFragmentView
import unnamed.AuthUiFactory
import unnamed.DragListenerHost
import unnamed.ErrorLogger
import unnamed.GalleryBundle
import unnamed.GalleryListInteractor
import unnamed.IntentUtils
import unnamed.NewsComponentProvider
import unnamed.PhotoInfo
import unnamed.ResolveNewsLinkInteractor
import unnamed.SharedElementObserver
import unnamed.SourceType
import unnamed.ToolbarUtils
import unnamed.ViewUtils
import unnamed.inject

class GalleryFragment : BaseFragment(), GalleryFragmentView {

    @InjectPresenter
    lateinit var presenter: GalleryFragmentPresenter

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var galleryListInteractor: GalleryListInteractor

    @Inject
    lateinit var resolveNewsLinkInteractor: ResolveNewsLinkInteractor

    @Inject
    lateinit var sharedElementObserver: SharedElementObserver

    /**
     * Assigned only in setupGallery when R.id.pagerFrame exists; any view method that uses it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var galleryViewHolder: GalleryViewHolder
    private var dragListenerHost: DragListenerHost? = null
    private var dragListener: DragListenerHost.DragListener? = null
    /**
     * Readable from outside but set only here; the shared element callback also searches it for
     * page views by their position tag.
     */
    var pagerFrame: FrameLayout? = null
        private set
    private var appBar: AppBarLayout? = null
    private var photoDataFrame: ConstraintLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBar = view.findViewById(R.id.appBar)
        photoDataFrame = view.findViewById(R.id.photoDataFrame)

        // Without this, onCreateOptionsMenu is not called and the share item never appears.
        setHasOptionsMenu(true)

        setupToolbar(view)
        setupGallery(view)
        // This runs after onAttach, so dragListenerHost is already set if the activity implements
        // it.
        setupDragListener()
    }

    private fun setupDragListener() {
        val dragListener = object : DragListenerHost.DragListener {
            override fun onDragStarted() {
                presenter.onDragStarted()
            }

            override fun onDragFinished() {
                presenter.onDragFinished()
            }

            // A cancelled drag is not reported to the presenter.
            override fun onDragCancelled() {
            }
        }
        // Kept so that onDestroyView can drop both sides of the registration.
        this.dragListener = dragListener
        dragListenerHost?.setDragListener(dragListener)
    }

    private fun setupGallery(view: View) {
        pagerFrame = view.findViewById(R.id.pagerFrame)
        pagerFrame?.let {
            // The two lambdas route photo taps and the selected page index from the holder to the
            // presenter.
            galleryViewHolder = GalleryViewHolder(
                it,
                Glide.with(this),
                sharedElementObserver,
                {presenter.onPhotoClicked()},
                {i -> presenter.onPageSelected(i)}
            )
        }
    }

    private fun setupToolbar(view: View) {
        // The casts assume an AppCompatActivity host; any other activity throws
        // ClassCastException.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.share_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The Boolean tells the menu system whether the item was handled; for home it is whatever
     * presenter.onBackPressed returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> presenter.onBackPressed()
            R.id.share -> shareCurrentPhoto()
            else -> super.onOptionsItemSelected(item)
        }

    private fun shareCurrentPhoto(): Boolean {
        // Returns false, meaning not handled, when the holder has no file for the presenter's
        // current position.
        val photoFile = galleryViewHolder.getPhotoFile(presenter.currentPosition) ?: return false

        // With no context nothing is shared, yet true is still returned.
        context?.let {
            IntentUtils.shareImage(it, photoFile)
            ErrorLogger.logEvent("", SourceType.PHOTO_OF_THE_DAY)
        }
        return true
    }


    override val layoutRes: Int =
        R.layout.fragment_gallery

    /**
     * Moxy calls this through the presenters binder; requireContext throws if the fragment is not
     * attached.
     */
    @ProvidePresenter
    fun createPresenter(): GalleryFragmentPresenter =
        GalleryFragmentPresenter(
            galleryListInteractor,
            router,
            AuthUiFactory.create(requireContext()),
            resolveNewsLinkInteractor
        )

    /**
     * Injection must come first, because super.onCreate leads Moxy to call createPresenter, which
     * reads these fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let { NewsComponentProvider.get(it)?.inject(this) }
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements DragListenerHost gets drag events; otherwise
        // dragListenerHost stays null and drags are never reported.
        if (context is DragListenerHost) {
            dragListenerHost = context
        }
    }

    override fun onDetach() {
        dragListenerHost = null
        super.onDetach()
    }

    override fun showGallery(galleryBundle: GalleryBundle) {
        // Passes the photos, the initially selected position and the gallery id to the holder in a
        // single call.
        galleryViewHolder.setGallery(
            galleryBundle.photos,
            galleryBundle.selectedPosition,
            galleryBundle.galleryId
        )
    }

    override fun showPhoto(position: Int) {
        galleryViewHolder.showPhoto(position)
        // The callback is replaced on every call, so mapping always uses the latest position;
        // after showPhoto(3) and then showPhoto(5), the view tagged 5 is mapped.
        setupSharedElementCallback(position)
    }


    private fun setupSharedElementCallback(position: Int) {
        activity?.setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: MutableList<String>,
                sharedElements: MutableMap<String, View>
            ) {
                // the page view is looked up by its position tag each time the mapping is requested
                val pageView = pagerFrame?.findViewWithTag<View>(position)
                // If the page view is not in the pager, the mapping is left as the framework
                // supplied it.
                if (pageView == null) return

                if (names.isEmpty()) return

                // Only the first shared element name is pointed at the page view; any further
                // names keep their default mapping.
                sharedElements[names[0]] = pageView
            }
        })
    }

    override fun showPhotoInfo(photoInfo: PhotoInfo) {
        galleryViewHolder.showPhotoInfo(photoInfo)
    }

    override fun setBarsVisible(visible: Boolean) {
        // The app bar and the photo data frame are always shown or hidden together.
        appBar?.let { ViewUtils.setVisible(it, visible) }
        photoDataFrame?.let { ViewUtils.setVisible(it, visible) }
    }

    override fun hideSystemUi() {
        activity?.let { ToolbarUtils.hideSystemUi(it) }
    }

    override fun showSystemUi() {
        activity?.let { ToolbarUtils.showSystemUi(it) }
    }

    override fun navigateBack() {
        // Navigation back goes through the activity's back handling rather than through the
        // router.
        activity?.onBackPressed()
    }

    override fun onDestroyView() {
        // Unregistering stops the host from calling into a fragment whose views are destroyed.
        dragListenerHost?.setDragListener(null)
        dragListener = null
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * Takes no arguments; the presenter gets its gallery data from galleryListInteractor.
         */
        fun newInstance(): GalleryFragment = GalleryFragment()

    }
}
