/*
 * Sets up Hawk storage and the OneSignal push SDK when the process starts, publishes the user's
 * notification choices as OneSignal tags, and handles notification opens. Tapping the share action
 * opens a share chooser with the URL from the payload. A plain tap launches the app and records
 * the target in NOTIFICATION_KEY plus NEWS_ID or GARBAGE_DATE, which MainActivity.onResume reads,
 * navigates by and clears.
 */
package pl.welnedex

import android.content.Intent
import androidx.multidex.MultiDexApplication
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.orhanobut.hawk.Hawk
import pl.welnedex.data.DataManager
import pl.welnedex.fragments.GARBAGE_TAG_NAME
import pl.welnedex.fragments.sendTag

// Rodzaj powiadomienia, z którego otwarto aplikację; obsługiwany w MainActivity.onResume.
var NOTIFICATION_KEY = ""

/**
 * Główna klasa całej aplikacji.
 */
class WelneDexApplication : MultiDexApplication(), OneSignal.NotificationOpenedHandler {

    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()

        // Notifications that arrive while the app is in the foreground are still shown as
        // notifications, and opened ones are delivered to notificationOpened below.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(this)
                .init()

        setOneSignalTag()
    }

    private fun setOneSignalTag() {
        // A disabled setting is reported as the value not_set rather than by removing the tag.
        if (DataManager.areNotificationsEnabled()) {
            OneSignal.sendTag("language", "pl")
        } else {
            OneSignal.sendTag("language", "not_set")
        }
        if (DataManager.areGarbageNotificationsEnabled()) {
            sendTag()
        } else {
            OneSignal.sendTag(GARBAGE_TAG_NAME, "not_set")
        }
    }

    /**
     * ActionTaken means a button on the notification was pressed, and any other action type is
     * handled as a plain open.
     */
    override fun notificationOpened(result: OSNotificationOpenResult?) {
        if (result!!.action.type == OSNotificationAction.ActionType.ActionTaken) {
            if (result.action.actionID == "share") {
                val payload = result.notification.payload
                val data = payload.additionalData
                if (data != null) {
                    val shareUrl = data.optString("share_url", null)

                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)

                    val text = getString(R.string.share)

                    // Started from the application context, so it needs a new task, as the launch below.
                    startActivity(Intent.createChooser(shareIntent, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        } else {
            val payload = result.notification.payload
            val data = payload.additionalData
            if (data != null) {
                // Missing fields default to 0 or the empty string, and the checks below treat
                // these as absent.
                val newsId = data.optInt("news_id", 0)
                val warningId = data.optInt("warning_id", 0)
                val garbageDate = data.optString("date", "")
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)

                if (launchIntent != null) {
                    launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Only the first target found counts, checked in the order news, warning,
                    // garbage; for example, news_id 0 with warning_id 7 sets WARNING_KEY and
                    // NEWS_ID 7. If none is present, the app is still launched and
                    // NOTIFICATION_KEY keeps its previous value.
                    if (newsId != 0) {
                        NOTIFICATION_KEY = NEWS_FROM_NOTIFICATION_ID_KEY
                        NEWS_ID = newsId

                        launchIntent.putExtra(NEWS_FROM_NOTIFICATION_ID_KEY, newsId)
                    } else if (warningId != 0) {
                        NOTIFICATION_KEY = WARNING_KEY
                        NEWS_ID = warningId
                        launchIntent.putExtra(WARNING_KEY, warningId)
                    } else if (garbageDate != "") {
                        NOTIFICATION_KEY = GARBAGE_KEY
                        GARBAGE_DATE = garbageDate
                        launchIntent.putExtra(GARBAGE_KEY, garbageDate)
                    }
                    startActivity(launchIntent)
                }
            }
        }
    }


}
