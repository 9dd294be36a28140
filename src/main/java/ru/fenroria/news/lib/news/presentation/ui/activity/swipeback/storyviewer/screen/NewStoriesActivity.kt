package ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ru.fenroria.news.R
import unnamed.NewsComponentProvider

/**
 * The stories from the server, a page of StoryDisplayFragment for each user. "Read more" returns
 * RESULT_OK with the news link as "extra link"; the views and reactions go to the server.
 */
class NewStoriesActivity : AppCompatActivity(), PageViewOperator {

    private val interactor by lazy { NewsComponentProvider[this]!!.digestInjector.getStoriesInteractor }
    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager2(this).apply { id = R.id.storiesPager }
        setContentView(pager)
        // A failed load closes the stories.
        interactor.getStories().subscribe({ users ->
            pager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount() = users.size

                override fun createFragment(position: Int) = StoryDisplayFragment.newInstance(position, users[position])
            }
        }, { finish() })
    }

    override fun openNews(url: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("extra link", url))
        finish()
    }

    override fun closeStories() = finish()

    /** After the last user's stories the stories close. */
    override fun nextPageView() {
        if (pager.currentItem + 1 < (pager.adapter?.itemCount ?: 0)) pager.currentItem++ else finish()
    }

    override fun backPageView() {
        if (pager.currentItem > 0) pager.currentItem--
    }

    override fun sendView(userId: Long, slide: Int) {
        interactor.sendView(userId, slide).subscribe({}, {})
    }

    override fun sendReaction(storyId: Long, reaction: String) {
        interactor.sendReaction(storyId, reaction).subscribe({}, {})
    }
}
