package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The app-wide bus that screens post their events to and listen on.
 */
class EventBus {
    private val events = PublishSubject.create<Any>().toSerialized()

    fun postEvent(event: Any) = events.onNext(event)

    fun getEventBus(): Observable<Any> = events
}

data class DetailsOpenedEvent(val newsId: Long)
