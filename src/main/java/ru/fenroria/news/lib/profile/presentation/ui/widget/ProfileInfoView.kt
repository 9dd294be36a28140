/*
 * A preference row that shows the signed-in user's avatar and name, or a guest placeholder, driven
 * by ProfileInfoViewPresenter. A Preference has no MVP lifecycle of its own, so the host must call
 * initMvp with a parent delegate, a router and a facade. initMvp creates and attaches a child
 * delegate, which obtains the presenter through providePresenter. Each bind grabs the views, asks
 * the presenter to refresh and routes clicks to openProfile. Detaching saves the delegate's state
 * and then detaches it.
 */
package ru.fenroria.news.lib.profile.presentation.ui.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.terrakok.cicerone.Router
import moxy.MvpDelegate
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.profile.presentation.presenter.ProfileInfoViewPresenter
import ru.fenroria.news.lib.profile.presentation.view.ProfileInfoWidgetView
import unnamed.ProfileFacade
import unnamed.ProfileUtils
import unnamed.UserProfile
import unnamed.ViewUtils

class ProfileInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr), ProfileInfoWidgetView {

    @InjectPresenter
    lateinit var presenter: ProfileInfoViewPresenter
    /**
     * Set only in initMvp and read in providePresenter, so initMvp must run before the presenter
     * is created.
     */
    private lateinit var profileFacade: ProfileFacade
    private lateinit var router: Router
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var chevronView: ImageView? = null
    private var parentDelegate: MvpDelegate<*>? = null
    private var delegate: MvpDelegate<ProfileInfoView>? = null
    // Created lazily and attached as a child of the parent's delegate
    private val mvpDelegate: MvpDelegate<ProfileInfoView>
        get() {
            if (delegate == null) {
                delegate = MvpDelegate(this)
                // The fixed key identifies this child under the parent delegate. The parent passed
                // in is whatever initMvp stored, or null if the getter runs first.
                delegate?.setParentDelegate(parentDelegate, "profileInfoViewId")
            }
            // The assertion holds because the branch above assigns the delegate whenever it was
            // null.
            return delegate!!
        }

    init {
        layoutResource = R.layout.view_profile_info
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // These casts throw if the layout lacks any of these ids.
        avatarView = holder.findViewById(R.id.avatar) as ImageView
        chevronView = holder.findViewById(R.id.chevron) as ImageView
        nameView = holder.findViewById(R.id.name) as TextView
        progressBar = holder.findViewById(R.id.progressBar) as ProgressBar
        // presenter is lateinit and filled through the delegate, so binding before initMvp throws
        // UninitializedPropertyAccessException.
        presenter.refresh()
        onPreferenceClickListener = OnPreferenceClickListener { presenter.openProfile() }
    }

    override fun onDetached() {
        super.onDetached()
        // The delegate's state is saved before it detaches from the view.
        mvpDelegate.onSaveInstanceState()
        mvpDelegate.onDetach()
    }

    override fun showLoading(loading: Boolean) {
        progressBar?.let { ViewUtils.setVisible(it, loading) }
        avatarView?.let { ViewUtils.setVisible(it, !loading) }
        chevronView?.let { ViewUtils.setVisible(it, !loading) }
        nameView?.let { ViewUtils.setVisible(it, !loading) }
    }

    override fun showUserProfile(userProfile: UserProfile) {
        // An empty avatarUrl falls back to a drawable placeholder chosen by avatarType, with no
        // network load.
        if (userProfile.avatarUrl.isEmpty()) {
            loadAvatarRes(ProfileUtils.placeholderRes(userProfile.avatarType))
        } else {
            loadAvatarUrl(userProfile.avatarUrl)
        }
        nameView?.text = userProfile.name
        nameView?.let { ProfileUtils.applyNameStyle(userProfile.nameStyle, it) }
    }

    override fun showGuest() {
        loadAvatarRes(R.drawable.avatar_unknown)
        nameView?.text = context.getString(R.string.guest_title)
    }

    fun initMvp(parentDelegate: MvpDelegate<*>, router: Router, profileFacade: ProfileFacade) {
        this.parentDelegate = parentDelegate
        this.router = router
        this.profileFacade = profileFacade
        mvpDelegate.onCreate()
        mvpDelegate.onAttach()
    }

    @ProvidePresenter
    fun providePresenter(): ProfileInfoViewPresenter = ProfileInfoViewPresenter(
        router,
        profileFacade
    )

    private fun loadAvatarRes(@DrawableRes avatarRes: Int) {
        // Returns without loading if no view has been bound yet, for example before the first
        // onBindViewHolder.
        val view = avatarView ?: return
        Glide.with(view).load(avatarRes).apply(createAvatarOptions()).into(view)
    }

    private fun loadAvatarUrl(url: String) {
        val view = avatarView ?: return
        Glide.with(view).load(Uri.parse(url)).apply(createAvatarOptions()).into(view)
    }

    /**
     * dontAnimate skips the transition, AUTOMATIC lets Glide pick the disk cache strategy for each
     * source, and circleCrop gives a round avatar.
     */
    private fun createAvatarOptions(): RequestOptions = RequestOptions()
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .circleCrop()

    companion object {
    }
}
