package unnamed

import android.app.Activity

/*
 * The analytics events of the main screen, reported through ErrorLogger.reportEvent.
 */

enum class EventSource { Homescreen, Intent, Push }

data class SourceEvent(val source: EventSource)

enum class WidgetTarget { weather, news }

data class TabSelectEvent(val target: WidgetTarget)

/** toString().lowercase() of each type is the push's "extra push type". */
enum class PushType { News, Broadcast, CommentsReply, None }

data class PushEvent(val type: PushType, val newsId: Long)

data class ActivityEvent(val screen: String)

/** The favorites pager's analytics (it reports nothing). */
class AnalyticsTracker

object ScreenFactory {
    /** The screen name an activity is reported under. */
    fun create(activity: Activity): String = activity.javaClass.simpleName
}
