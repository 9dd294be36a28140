package ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.data

import java.io.Serializable

/** A slide: its image (or video), the news it leads to, and the reaction sent on it ("" for none). */
class Story(
    val id: Long,
    val url: String,
    val isVideo: Boolean,
    val referenceUrl: String,
    val referenceText: String?,
    var status: String
) : Serializable

/** A user's slides, and the slide its page opens at. */
class StoryUser(val id: Long, val stories: ArrayList<Story>, var slidePosition: Int) : Serializable
