/*
 * Shows one user's stories as a full-screen page, one slide at a time, with timed progress, tap
 * navigation and reaction buttons. The fragment reads its page position and StoryUser from its
 * arguments and binds its views in onCreateView. It then picks the starting slide from
 * storyUser.slidePosition in onViewCreated and again in onStart, and starts the progress bar in
 * onResume. StoriesProgressView calls back onNext, onPrev and onComplete; each moves counter, the
 * shared index into stories, and redraws through updateStory. Taps on the next and previous areas
 * skip, reverse or hand off to the hosting PageViewOperator at either end, and savePosition writes
 * counter back to storyUser and reports it.
 */
package ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import ru.fenroria.news.R
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.customview.StoriesProgressView
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.data.Story
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.data.StoryUser
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.utils.OnSwipeTouchListener

import unnamed.ImageLoadUtils
import unnamed.ViewUtils

/**
 * Serves as the listener for the progress bar's callbacks and as the click listener for all five
 * reaction icons.
 */
class StoryDisplayFragment : BaseFragment(), StoriesProgressView.StoriesListener,
    View.OnClickListener {

    companion object {

        private const val EXTRA_POSITION = "EXTRA_POSITION"
        private const val EXTRA_STORY_USER = "EXTRA_STORY_USER"

        /**
         * The StoryUser goes in as a Serializable argument and is read back lazily by storyUser,
         * so arguments must be set before any story field is used.
         */
        fun newInstance(position: Int, story: StoryUser): StoryDisplayFragment {
            return StoryDisplayFragment().apply {
                arguments = Bundle().also {
                    it.putInt(EXTRA_POSITION, position)
                    it.putSerializable(EXTRA_STORY_USER, story)
                }
            }
        }
    }

    /**
     * The five reaction icons below share one click handler, onClick(v), which tells them apart by
     * view id.
     */
    private var imageLikeCounter: ImageView? = null
    private var imageHappyCounter: ImageView? = null
    private var imageSurprisedCounter: ImageView? = null
    private var imageAngryCounter: ImageView? = null
    private var imageSadCounter: ImageView? = null
    var buttonReadMore: Button? = null
    private var progressBar: ProgressBar? = null
    private var imageSmile: ImageView? = null
    private var rlSmile: RelativeLayout? = null
    private var textViewSendReda: TextView? = null

    /**
     * Set in onAttach by casting the host context; a host that does not implement PageViewOperator
     * makes onAttach throw.
     */
    internal var pageViewOperator: PageViewOperator? = null
    internal var storiesProgressView: StoriesProgressView? = null
    lateinit var storyDisplayImage: AppCompatImageView
    lateinit var storyDisplayVideoProgress: ProgressBar
    lateinit var storyDisplayProfilePicture: AppCompatImageView
    lateinit var next: View
    lateinit var previous: View
    lateinit var storyOverlay: ConstraintLayout
    lateinit var storyDisplayNick: TextView
    lateinit var storyDisplayTime: TextView
    lateinit var imageClose: ImageView
    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    private val position: Int by lazy {
        arguments?.getInt(EXTRA_POSITION) ?: 0
    }
    /**
     * The result is cast with as, so a missing argument throws here on first access rather than
     * yielding null.
     */
    private val storyUser: StoryUser by lazy {
        arguments?.getSerializable(EXTRA_STORY_USER) as StoryUser
    }

    /**
     * Taken from storyUser on first use; onClick writes reaction status straight into these Story
     * objects.
     */
    internal val stories: ArrayList<Story> by lazy {
        storyUser.stories
    }
    /**
     * Index of the slide on screen; onNext and onPrev only move it while it stays within 0 until
     * stories.size.
     */
    internal var counter = 0
    /**
     * Time of the last ACTION_DOWN in milliseconds, compared with limit on ACTION_UP.
     */
    internal var pressTime = 0L
    /**
     * Press length in milliseconds above which a release is treated as a hold: pressing at 1000
     * and releasing at 1700 gives 700, which exceeds 500.
     */
    internal var limit = 500L
    /**
     * Guards resumeCurrentStory so that a touch released before onResume cannot start the progress
     * bar.
     */
    private var onResumeCalled = false

    override val layoutRes = R.layout.fragment_story_display

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageViewOperator = context as PageViewOperator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment's container attaches the returned
        // view itself.
        val v = inflater.inflate(R.layout.fragment_story_display, container, false)
        storiesProgressView = v.findViewById(R.id.storiesProgressView)
        storyDisplayImage = v.findViewById(R.id.storyDisplayImage)
        storyDisplayVideoProgress = v.findViewById(R.id.storyDisplayVideoProgress)
        storyDisplayProfilePicture = v.findViewById(R.id.storyDisplayProfilePicture)
        next = v.findViewById(R.id.next)
        previous = v.findViewById(R.id.previous)
        storyOverlay = v.findViewById(R.id.storyOverlay)
        storyDisplayNick = v.findViewById(R.id.storyDisplayNick)
        storyDisplayTime = v.findViewById(R.id.storyDisplayTime)
        buttonReadMore = v.findViewById(R.id.buttonReadMore)
        // counter is read at click time, so the button opens the link of the slide currently
        // shown.
        buttonReadMore?.setOnClickListener {
            pageViewOperator?.openNews(stories[counter].referenceUrl)
        }
        imageClose = v.findViewById(R.id.imageClose)
        imageClose.setOnClickListener {
            pageViewOperator?.closeStories()
        }
        imageLikeCounter = v.findViewById(R.id.imageLikeCounter)
        imageHappyCounter = v.findViewById(R.id.imageHappyCounter)
        imageSurprisedCounter = v.findViewById(R.id.imageSurprisedCounter)
        imageAngryCounter = v.findViewById(R.id.imageAngryCounter)
        imageSadCounter = v.findViewById(R.id.imageSadCounter)

        progressBar = v.findViewById(R.id.progressBar)
        imageLikeCounter?.setOnClickListener(this)
        imageHappyCounter?.setOnClickListener(this)
        imageSurprisedCounter?.setOnClickListener(this)
        imageAngryCounter?.setOnClickListener(this)
        imageSadCounter?.setOnClickListener(this)

        imageSmile = v.findViewById(R.id.imageSmile)
        rlSmile = v.findViewById(R.id.rlSmile)
        textViewSendReda = v.findViewById(R.id.textViewSendReda)

        return v
    }

    /**
     * updateStory and setUpUi both run inside the try, so an exception in updateStory, such as
     * slidePosition past the end of stories, skips the touch and progress setup; the exception is
     * ignored.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            counter = storyUser.slidePosition
            updateStory()
            setUpUi()
        } catch (e: Exception) {
        }
    }

    /**
     * The same listener object is attached to both tap areas, and onClick tells them apart by
     * comparing the view with next and previous.
     */
    private fun setUpUi() {
        // One listener handles taps and long presses on both halves of the screen
        val touchListener = object : OnSwipeTouchListener(requireActivity()) {
            override fun onSwipeTop() {
            }

            override fun onSwipeBottom() {
            }

            override fun onLongClick() {
                hideStoryOverlay()
            }

            // ACTION_DOWN pauses at once, so holding a finger anywhere on either area freezes the
            // current slide.
            override fun onTouchView(view: View, event: MotionEvent): Boolean {
                super.onTouchView(view, event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        pressTime = System.currentTimeMillis()
                        pauseCurrentStory()
                        // Returning false reports the down event as not consumed.
                        return false
                    }
                    // The overlay and the progress bar are restored on every release, whether it
                    // ends a tap or a hold.
                    MotionEvent.ACTION_UP -> {
                        showStoryOverlay()
                        resumeCurrentStory()
                        // A press held longer than the limit is consumed and not treated as a tap
                        return limit < System.currentTimeMillis() - pressTime
                    }
                }
                return false
            }

            // With 3 stories and counter 2, a tap on next goes to the next page; with counter 1 it
            // asks the progress view to skip within this user.
            override fun onClick(view: View) {
                if (view == next) {
                    if (counter == stories.size - 1)
                        pageViewOperator?.nextPageView()
                    else
                        storiesProgressView?.skip()
                } else if (view == previous) {
                    // At the first slide a tap on previous moves back a page instead of reversing
                    // the bar.
                    if (counter == 0)
                        pageViewOperator?.backPageView()
                    else
                        storiesProgressView?.reverse()
                }
            }
        }
        previous.setOnTouchListener(touchListener)
        next.setOnTouchListener(touchListener)

        // Gives the bar its segment count and this page's position, or -1 when there are no
        // arguments.
        storiesProgressView?.setStoriesCountDebug(stories.size, arguments?.getInt(EXTRA_POSITION) ?: -1)
        // Each story runs for 5000 ms.
        storiesProgressView?.setAllStoryDuration(5000L)
        // Registered after the count and duration are set, so the callbacks refer to a configured
        // bar.
        storiesProgressView?.setStoriesListener(this)
    }

    /**
     * A known reaction lights only its own icon at 1.0 and leaves the other four at the default
     * 0.5. Any other status value skips every branch and sets all five icons to 1.0.
     */
    private fun showStatusSmile(reaction: String) {
        when (reaction) {
            "like" -> {
                statusSmileAlpha(1.0f)
                return
            }
            "happy" -> {
                statusSmileAlpha(happyAlpha = 1.0f)
                return
            }
            "surprised" -> {
                statusSmileAlpha(surprisedAlpha = 1.0f)
                return
            }
            "angry" -> {
                statusSmileAlpha(angryAlpha = 1.0f)
                return
            }
            "sad" -> {
                statusSmileAlpha(sadAlpha = 1.0f)
                return
            }
        }
        statusSmileAlpha(1.0f, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    /**
     * The exact comparison means a call made while a fade is under way, with alpha between 0 and
     * 1, does nothing.
     */
    internal fun hideStoryOverlay() {
        if (storyOverlay.alpha == 1f)
            storyOverlay.animate().setDuration(200).alpha(0f).start()
    }

    /**
     * Fades back in over 100 ms, half the time of the fade out.
     */
    internal fun showStoryOverlay() {
        if (storyOverlay.alpha == 0f)
            storyOverlay.animate().setDuration(100).alpha(1f).start()
    }

    /**
     * Each parameter defaults to 0.5, so callers name only the icon to highlight.
     */
    private fun statusSmileAlpha(
        likeAlpha: Float = 0.5f,
        happyAlpha: Float = 0.5f,
        surprisedAlpha: Float = 0.5f,
        angryAlpha: Float = 0.5f,
        sadAlpha: Float = 0.5f
    ) {
        imageLikeCounter?.alpha = likeAlpha
        imageHappyCounter?.alpha = happyAlpha
        imageSurprisedCounter?.alpha = surprisedAlpha
        imageAngryCounter?.alpha = angryAlpha
        imageSadCounter?.alpha = sadAlpha
    }

    /**
     * A video story only swaps the image for the spinner; no playback happens here. An image story
     * is loaded into storyDisplayImage with Glide.
     */
    private fun updateStory() {
        // stories[counter] throws for an out-of-range counter before the null-tolerant lookup
        // below is reached.
        if (stories[counter].isVideo) {
            ViewUtils.hide(storyDisplayImage)
            ViewUtils.show(storyDisplayVideoProgress)
        } else {
            ViewUtils.hide(storyDisplayVideoProgress)
            ViewUtils.show(storyDisplayImage)
            Glide.with(this).load(stories[counter].url)
                .into(storyDisplayImage)

        }
        val story = stories.elementAtOrNull(counter)
        // The read-more button is hidden when the slide has no referenceText or an empty one, and
        // shown with that text otherwise.
        if (story?.referenceText.isNullOrEmpty()) {
            buttonReadMore?.let{ ViewUtils.hide(it) }
        } else {
            buttonReadMore?.text = stories[counter].referenceText
            buttonReadMore?.let{ ViewUtils.show(it) }
        }
        // Redraws the reaction icons to match the status stored on this story.
        showStatusSmile(stories[counter].status)
    }

    /**
     * storyUser holds the saved slide, so reopening this user resumes at the last slide shown.
     */
    private fun restorePosition() = storyUser.slidePosition

    /**
     * Stores the slide on storyUser for restorePosition and reports the view for this user and
     * slide to the host.
     */
    private fun savePosition(position: Int) {
        storyUser.slidePosition = position
        pageViewOperator?.sendView(storyUser.id, position)
    }

    /**
     * Runs before onResume on every start, so counter is reset to the saved slide each time the
     * fragment comes back.
     */
    override fun onStart() {
        super.onStart()
        counter = restorePosition()
    }

    /**
     * At slide 0 the bar starts and the spinner hides only once the first image has loaded, and
     * the view is reported directly without savePosition. At any other slide the bar starts from
     * counter at once and the position is saved.
     */
    override fun onResume() {
        super.onResume()
        onResumeCalled = true
        if (counter == 0)
            try {
                ImageLoadUtils.loadImage(storyDisplayImage, stories[counter].url) {
                    storiesProgressView?.startStories()
                    progressBar?.let { ViewUtils.hide(it) }
                    pageViewOperator?.sendView(storyUser.id, counter)
                }
            } catch (e: Exception) {
            }
        else {
            storiesProgressView?.startStories(counter)
            progressBar?.let { ViewUtils.hide(it) }
            savePosition(counter)
        }
    }

    /**
     * Calls abandon on the progress view each time the fragment pauses; onResume starts the bar
     * again.
     */
    override fun onPause() {
        super.onPause()
        storiesProgressView?.abandon()
    }

    /**
     * The guard stops at the last slide: with 3 stories and counter 2, 3 <= 3 returns with counter
     * unchanged.
     */
    override fun onNext() {
        try {
            if (stories.size <= counter + 1) {
                return
            }
            counter++
            savePosition(counter)
            updateStory()
        } catch (e: Exception) {
        }
    }

    /**
     * At counter 0 there is nothing to go back to, so the call returns without saving or
     * redrawing.
     */
    override fun onPrev() {
        try {
            if (counter - 1 < 0) return
            counter--
            savePosition(counter)
            updateStory()
        } catch (e: Exception) {
        }
    }

    /**
     * Called when the bar has finished; the pager moves to the next user's page.
     */
    override fun onComplete() {
        pageViewOperator?.nextPageView()
    }

    fun pauseCurrentStory() {
        storiesProgressView?.pause()
    }

    /**
     * Does nothing until onResume has run; after that it restores the overlay before resuming the
     * bar.
     */
    fun resumeCurrentStory() {
        if (!onResumeCalled) return
        showStoryOverlay()
        storiesProgressView?.resume()
    }

    // Sends the chosen reaction, shows it enlarged for a while, then resumes the story
    override fun onClick(v: View?) {
        try {
            // All five branches follow the same steps and differ only in the reaction string, the
            // drawable and the icon they disable.
            when (v?.id) {
                R.id.imageLikeCounter -> {
                    pageViewOperator?.sendReaction(stories[counter].id, "like")
                    stories[counter].status = "like"
                    storiesProgressView?.pause()
                    // Disabling the icon and the read-more button blocks repeat taps and
                    // navigation until the delayed block re-enables them.
                    imageLikeCounter?.isEnabled = false
                    buttonReadMore?.isEnabled = false
                    // imageSmile is forced non-null here; if it is missing, the exception is
                    // caught by the outer try and the rest of the branch is skipped.
                    Glide.with(requireActivity()).load(R.drawable.ic_like_counter)
                        .into(imageSmile!!)
                    rlSmile?.let { ViewUtils.show(it) }
                    // Scales from zero to full size about the image's centre; fillAfter keeps it
                    // at full size when the 1000 ms animation ends.
                    val anim = ScaleAnimation(0.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)
                    anim.duration = 1000
                    anim.fillAfter = true
                    imageSmile?.startAnimation(anim)
                    textViewSendReda?.let { ViewUtils.show(it) }
                    // Runs 2000 ms later, a second after the enlarge animation ends, hiding the
                    // overlay, resuming the bar and re-enabling the buttons.
                    postViewAction(2000) {
                        rlSmile?.let { ViewUtils.hide(it) }
                        textViewSendReda?.let { ViewUtils.hide(it) }
                        storiesProgressView?.resume()
                        imageLikeCounter?.isEnabled = true
                        buttonReadMore?.isEnabled = true
                        // Highlights the chosen reaction now that the story's status holds it.
                        showStatusSmile("like")
                    }
                }
                R.id.imageHappyCounter -> {
                    pageViewOperator?.sendReaction(stories[counter].id, "happy")
                    stories[counter].status = "happy"
                    storiesProgressView?.pause()
                    imageHappyCounter?.isEnabled = false
                    buttonReadMore?.isEnabled = false
                    Glide.with(requireActivity()).load(R.drawable.ic_happy_counter)
                        .into(imageSmile!!)
                    rlSmile?.let { ViewUtils.show(it) }
                    val anim = ScaleAnimation(0.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)
                    anim.duration = 1000
                    anim.fillAfter = true
                    imageSmile?.startAnimation(anim)
                    textViewSendReda?.let { ViewUtils.show(it) }
                    postViewAction(2000) {
                        rlSmile?.let { ViewUtils.hide(it) }
                        textViewSendReda?.let { ViewUtils.hide(it) }
                        storiesProgressView?.resume()
                        imageHappyCounter?.isEnabled = true
                        buttonReadMore?.isEnabled = true
                        showStatusSmile("happy")
                    }
                }
                R.id.imageSurprisedCounter -> {
                    pageViewOperator?.sendReaction(stories[counter].id, "surprised")
                    stories[counter].status = "surprised"
                    storiesProgressView?.pause()
                    imageSurprisedCounter?.isEnabled = false
                    buttonReadMore?.isEnabled = false
                    Glide.with(requireActivity()).load(R.drawable.ic_surprised_counter)
                        .into(imageSmile!!)
                    rlSmile?.let { ViewUtils.show(it) }
                    val anim = ScaleAnimation(0.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)
                    anim.duration = 1000
                    anim.fillAfter = true
                    imageSmile?.startAnimation(anim)
                    textViewSendReda?.let { ViewUtils.show(it) }
                    postViewAction(2000) {
                        rlSmile?.let { ViewUtils.hide(it) }
                        textViewSendReda?.let { ViewUtils.hide(it) }
                        storiesProgressView?.resume()
                        imageSurprisedCounter?.isEnabled = true
                        buttonReadMore?.isEnabled = true
                        showStatusSmile("surprised")
                    }
                }
                R.id.imageAngryCounter -> {
                    pageViewOperator?.sendReaction(stories[counter].id, "angry")
                    stories[counter].status = "angry"
                    storiesProgressView?.pause()
                    imageAngryCounter?.isEnabled = false
                    buttonReadMore?.isEnabled = false
                    Glide.with(requireActivity()).load(R.drawable.ic_angry_counter)
                        .into(imageSmile!!)
                    rlSmile?.let { ViewUtils.show(it) }
                    val anim = ScaleAnimation(0.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)
                    anim.duration = 1000
                    anim.fillAfter = true
                    imageSmile?.startAnimation(anim)
                    textViewSendReda?.let { ViewUtils.show(it) }
                    postViewAction(2000) {
                        rlSmile?.let { ViewUtils.hide(it) }
                        textViewSendReda?.let { ViewUtils.hide(it) }
                        storiesProgressView?.resume()
                        imageAngryCounter?.isEnabled = true
                        buttonReadMore?.isEnabled = true
                        showStatusSmile("angry")
                    }
                }
                R.id.imageSadCounter -> {
                    pageViewOperator?.sendReaction(stories[counter].id, "sad")
                    stories[counter].status = "sad"
                    // Pauses the bar so the slide does not advance while the reaction is shown.
                    storiesProgressView?.pause()
                    buttonReadMore?.isEnabled = false
                    imageSadCounter?.isEnabled = false
                    Glide.with(requireActivity()).load(R.drawable.ic_sad_counter)
                        .into(imageSmile!!)
                    rlSmile?.let { ViewUtils.show(it) }
                    val anim = ScaleAnimation(0.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)
                    anim.duration = 1000
                    anim.fillAfter = true
                    imageSmile?.startAnimation(anim)
                    textViewSendReda?.let { ViewUtils.show(it) }
                    postViewAction(2000) {
                        rlSmile?.let { ViewUtils.hide(it) }
                        textViewSendReda?.let { ViewUtils.hide(it) }
                        storiesProgressView?.resume()
                        imageSadCounter?.isEnabled = true
                        buttonReadMore?.isEnabled = true
                        showStatusSmile("sad")
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
