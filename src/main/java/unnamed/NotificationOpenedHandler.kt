package unnamed

import android.content.Context
import android.content.Intent
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity

/**
 * Opens the main screen on a tapped push notification, with the news id and push type of its data
 * (no news id: the main screen on its last tab).
 */
class NotificationOpenedHandler(
    private val context: Context,
    private val kinctId: String
) : OneSignal.OSNotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenedResult) {
        val data = result.notification.additionalData
        val intent = BottomBarNavigationActivity.createIntent(context, data?.optLong("news_id") ?: 0L, data?.optString("push_type").orEmpty())
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
