/*
 * Checks what the app does when a push notification is opened. open() hands a built open result to
 * the handler the app registered with OneSignal and returns the intent the app started, and
 * start() launches MainActivity with that intent. Posts and calendars go onto the test server
 * first. The tests then wait for a NewsActivity start carrying the article, or for the day's
 * dialog. Other tests check which payload key wins, the share chooser, and the tags sent when the
 * application is created.
 */
package pl.welnedex

import android.app.AlertDialog
import android.content.Intent
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pl.welnedex.data.DataManager
import pl.welnedex.fragments.news.NEWS_CATEGORY_ID
import pl.welnedex.fragments.news.NEWS_KEY
import pl.welnedex.fragments.news.NewsActivity
import pl.welnedex.fragments.news.WARNINGS_CATEGORY_ID
import pl.welnedex.model.News
import pl.welnedex.stubs.SiteServer

class NotificationTest : AppTest() {

    /** Hands the app an opened notification through the handler it registered, as the push service does. */
    private fun open(data: JSONObject?, actionId: String? = null): Intent? {
        // With no actionId the result is a plain tap (Opened). With one it is a button press
        // (ActionTaken) carrying that id, which the share test needs. The JSON goes in as the
        // payload's additional data and may be null.
        OneSignal.getNotificationOpenedHandler().notificationOpened(OSNotificationOpenResult().apply {
            action = OSNotificationAction().apply {
                type = if (actionId == null) OSNotificationAction.ActionType.Opened else OSNotificationAction.ActionType.ActionTaken
                actionID = actionId
            }
            notification = OSNotification().apply { payload = OSNotificationPayload().apply { additionalData = data } }
        })
        // Takes the next started intent off Robolectric's queue. It is null when the handler
        // started nothing, and each intent is seen only once.
        return shadowOf(app).nextStartedActivity
    }

    /** Starts the app from the intent the notification started. */
    private fun start(launch: Intent): MainActivity = launchController(intent = launch).get()

    private fun addPost(id: Int, category: String) {
        // The category string is parsed as a number, so only numeric category ids work. Id 41
        // gives the link .../p/41/ and the title "Tytuł 41", with a fixed date, intro and body.
        server.posts += SiteServer.Post(id, category.toInt(), "2026-12-01T10:00:00", "https://village.example/p/$id/", "Tytuł $id", "<p>Wstęp</p>", "<p>Treść</p>")
    }

    private fun openedArticle(): News? {
        // Gives null while nothing has started, which keeps waitFor polling. Once something starts
        // it must be NewsActivity, and the cast with as makes a missing News extra throw rather
        // than give null.
        val started = shadowOf(app).nextStartedActivity ?: return null
        assertEquals(NewsActivity::class.java.name, started.component!!.className)
        return started.getSerializableExtra(NEWS_KEY) as News
    }

    @Test
    fun newsNotificationOpensItsArticleOnce() {
        // Two posts share the category, so the check below shows the id picks post 41 and not just
        // any news.
        addPost(41, NEWS_CATEGORY_ID)
        addPost(42, NEWS_CATEGORY_ID)
        val controller = launchController(intent = open(JSONObject("{\"news_id\": 41}"))!!)
        val activity = controller.get()
        var article: News? = null
        // openedArticle() consumes the started intent, so also keeps the article it found for the
        // asserts after the wait.
        waitFor("article") { openedArticle()?.also { article = it } != null }
        assertEquals(41L, article!!.id)
        assertEquals(activity.getString(R.string.news), activity.supportActionBar!!.title)

        // Pausing and resuming runs the resume path again, and the sleep and idle give a second
        // opening time to start. The null below shows the article opens only once and the title
        // stays on news.
        controller.pause().resume()
        Thread.sleep(300)
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(activity.getString(R.string.news), activity.supportActionBar!!.title)
    }

    @Test
    fun warningNotificationOpensItsArticleAmongTheWarnings() {
        addPost(51, WARNINGS_CATEGORY_ID)
        // The payload also has a date, but warning_id wins over it, so the warnings screen opens
        // rather than the calendar.
        val activity = start(open(JSONObject("{\"warning_id\": 51, \"date\": \"01.01.2027\"}"))!!)
        var article: News? = null
        waitFor("article") { openedArticle()?.also { article = it } != null }
        assertEquals(51L, article!!.id)
        assertEquals(activity.getString(R.string.messages_and_warnings), activity.supportActionBar!!.title)
    }

    @Test
    fun dateNotificationOpensTheCalendarWithThatDaysDialog() {
        // Today's date, in the dd.MM.yyyy form the date key uses.
        val day = SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().time)
        // Thirteen lines: a header, one Zmieszane row due on that day, and eleven Inne rows with
        // no dates, all split by semicolons.
        server.calendars[1] = (listOf("Rodzaj;Terminy", "Zmieszane;$day") + List(11) { "Inne;" }).joinToString("\n")
        val activity = start(open(JSONObject("{\"date\": \"$day\"}"))!!)
        waitFor("dialog") { ShadowAlertDialog.getLatestDialog() != null }
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(day, shadowOf(dialog).title)
        assertEquals("${activity.getString(R.string.mixed)} - ${activity.getString(R.string.single)}", dialog.listView.adapter.getItem(0))
        assertEquals(activity.getString(R.string.garbage), activity.supportActionBar!!.title)
    }

    @Test
    fun newsIdComesBeforeWarningIdBeforeDateAndNoneJustStartsTheApp() {
        // Each open() is checked only by what the handler stored in the top-level globals. With
        // all three keys, news id 7 is kept under the news kind.
        open(JSONObject("{\"news_id\": 7, \"warning_id\": 8, \"date\": \"01.01.2027\"}"))
        assertEquals(NEWS_FROM_NOTIFICATION_ID_KEY to 7, NOTIFICATION_KEY to NEWS_ID)
        // Without news_id the warning id 8 wins, and the kind is still NEWS_ID.
        open(JSONObject("{\"warning_id\": 8, \"date\": \"01.01.2027\"}"))
        assertEquals(WARNING_KEY to 8, NOTIFICATION_KEY to NEWS_ID)
        // With only a date, the date string itself is kept under GARBAGE_DATE.
        open(JSONObject("{\"date\": \"01.01.2027\"}"))
        assertEquals(GARBAGE_KEY to "01.01.2027", NOTIFICATION_KEY to GARBAGE_DATE)

        // Cleared so a value left by the calls above cannot steer the start. With an empty payload
        // the app must show the menu tiles with the action bar hidden.
        NOTIFICATION_KEY = ""
        val activity = start(open(JSONObject("{}"))!!)
        assertTrue(activity.findViewById<android.view.View>(R.id.menu_news).isShown)
        assertFalse(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun shareButtonOpensAChooserWithTheLink() {
        // A button id makes open() report ActionTaken. The intent the handler starts is a chooser
        // whose wrapped share intent carries share_url as its text.
        val chooser = open(JSONObject("{\"share_url\": \"https://village.example/p/9/\"}"), "share")!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://village.example/p/9/", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun everyStartSendsTheTagsOfTheStoredSettings() {
        // Clears the recorded tags, runs the application's onCreate again and returns the tags
        // that run sent.
        fun restart(): Map<String, String> {
            OneSignal.getTags().clear()
            (app as WelneDexApplication).onCreate()
            return OneSignal.getTags()
        }
        DataManager.setGarbageRegion(2)
        // With notifications on by default the language tag is pl. Region 2 with the default
        // single type gives single_region_two.
        assertEquals(mapOf("language" to "pl", "garbage" to "single_region_two"), restart())
        DataManager.setNotificationsEnabled(false)
        DataManager.setGarbageNotificationsEnabled(false)
        // Turning both switches off sends not_set for both tags rather than leaving them out.
        assertEquals(mapOf("language" to "not_set", "garbage" to "not_set"), restart())
    }
}
