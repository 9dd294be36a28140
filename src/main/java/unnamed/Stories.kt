/*
 * Fetches story users with their slides from the news API and reports views and reactions back to
 * it; it also loads an image into a view with a callback once loading settles. getStories maps the
 * "users" array into StoryUser objects, and toStory parses each story object inside it. sendView
 * and sendReaction pass their arguments as query map entries to the same api.get.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.Single
import org.json.JSONObject
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.data.Story
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.data.StoryUser

/** The stories backend: each user's slides, and the views and reactions the app reports. */
class GetStoriesInteractor(private val api: NewsApi) {

    /**
     * A missing id or "stories" array makes getLong or getJSONArray throw inside map, and that
     * turns the whole Single into an error; every StoryUser is built with 0 as its third argument.
     */
    fun getStories(): Single<List<StoryUser>> = api.get("/stories", emptyMap()).map { json ->
        json.getJSONArray("users").objects { user ->
            StoryUser(user.getLong("id"), ArrayList(user.getJSONArray("stories").objects { it.toStory() }), 0)
        }
    }

    fun sendView(userId: Long, slide: Int) = api.get("/stories/view", mapOf("user" to userId, "slide" to slide))

    fun sendReaction(storyId: Long, reaction: String) = api.get("/stories/reaction", mapOf("story" to storyId, "reaction" to reaction))

    /**
     * getString throws on a missing url or referenceUrl, while optString accepts a missing
     * referenceText or status.
     */
    private fun JSONObject.toStory() = Story(
        getLong("id"), getString("url"), getBoolean("isVideo"), getString("referenceUrl"),
        optString("referenceText"), optString("status")
    )
}

object ImageLoadUtils {

    /** Loads the url into the view, then runs onReady: once the image is shown or has failed. */
    fun loadImage(view: ImageView, url: String, onReady: () -> Unit) {
        Glide.with(view).load(url).listener(object : RequestListener<Drawable> {
            // Both callbacks return false, so Glide goes on with its own handling of the failure
            // or the resource; onReady only observes the outcome.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) =
                false.also { onReady() }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
            ) = false.also { onReady() }
        }).into(view)
    }
}
