/*
 * Opens three menu screens of MainActivity and checks them through their views. The contact test
 * reads rows from the list adapter and clicks two of them. The privacy test switches between the
 * two tabs and reads what the WebView last loaded. The settings test flips each switch and checks
 * the stored value and the OneSignal tag at once, then saves a new garbage type and region through
 * the config dialog.
 */
package pl.welnedex

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.webkit.WebView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.welnedex.data.DataManager
import pl.welnedex.fragments.dialogs.ConfigDialogFragment
import pl.welnedex.viewmodel.GarbageNotificationType

class ScreensTest : AppTest() {

    @Test
    fun contactListsTheOfficesAndDialsTheChosenOne() {
        val activity = launch()
        activity.tap(R.id.menu_contact)
        val list = activity.findViewById<ListView>(R.id.contact_list)
        // Ten offices. The row at position 2 shows the office name as its first line and a spaced
        // phone number as its second.
        assertEquals(10, list.adapter.count)
        val row = list.adapter.getView(2, null, list)
        assertEquals("Księgowość", row.findViewById<TextView>(android.R.id.text1).text.toString())
        assertEquals("12 34 56 703", row.findViewById<TextView>(android.R.id.text2).text.toString())

        // The dial URI is the number without spaces: 12 34 56 703 becomes tel:123456703, and
        // position 7 gives tel:123456708. The click passes no view, only the position.
        for ((position, number) in listOf(2 to "tel:123456703", 7 to "tel:123456708")) {
            list.performItemClick(null, position, 0)
            val dial = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals(number, dial.dataString)
        }
    }

    @Test
    fun privacyPolicyShowsTheCookiePolicyAndTheGdprTab() {
        val activity = launch()
        activity.tap(R.id.menu_privacy_policy)
        val web = shadowOf(activity.findViewById<WebView>(R.id.privacy_policy_webview))
        val cookies = activity.findViewById<TextView>(R.id.privacy_policy_button)
        val gdpr = activity.findViewById<TextView>(R.id.privacy_policy_button_rodo)
        val yellow = ContextCompat.getColor(activity, R.color.colorYellow)
        // A tab counts as active with white text on a plain yellow background. A background that
        // is not a ColorDrawable makes the cast throw.
        fun active(tab: TextView) = tab.currentTextColor == Color.WHITE && (tab.background as ColorDrawable).color == yellow

        // The cookie tab is active on entry, and each tab click reloads the WebView with that
        // tab's content.
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Polityka Cookies"))
        assertTrue(active(cookies) && !active(gdpr))

        gdpr.performClick()
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("rodo.jpg"))
        assertTrue(active(gdpr) && !active(cookies))

        cookies.performClick()
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Polityka Cookies"))
        assertTrue(active(cookies) && !active(gdpr))
    }

    @Test
    fun settingsStoreTheChoicesAndSendTheirTags() {
        // Stored before launch so the garbage switch starts off while the news switch starts on.
        DataManager.setGarbageNotificationsEnabled(false)
        val activity = launch()
        activity.tap(R.id.menu_settings)
        val news = activity.findViewById<Switch>(R.id.settings_notification_news_switch)
        val garbage = activity.findViewById<Switch>(R.id.settings_notification_garbage_switch)
        assertTrue(news.isChecked)
        assertFalse(garbage.isChecked)

        // Each switch change stores the setting and sends the tag at once, with no save step; off
        // sends not_set.
        news.isChecked = false
        assertEquals(false to "not_set", DataManager.areNotificationsEnabled() to OneSignal.getTags()["language"])
        news.isChecked = true
        assertEquals(true to "pl", DataManager.areNotificationsEnabled() to OneSignal.getTags()["language"])
        garbage.isChecked = true
        // Turning garbage notifications on with the default single type and region 1 sends
        // single_region_one.
        assertEquals(true to "single_region_one", DataManager.areGarbageNotificationsEnabled() to OneSignal.getTags()["garbage"])
        garbage.isChecked = false
        assertEquals(false to "not_set", DataManager.areGarbageNotificationsEnabled() to OneSignal.getTags()["garbage"])

        activity.tap(R.id.settings_radio_button_change)
        // The config dialog is looked for among the child fragments of the navigation host, and
        // single() fails unless exactly one is there.
        val dialog = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.filterIsInstance<ConfigDialogFragment>().single().requireView()
        // The dialog opens on the stored choices, here the defaults single and region 1.
        assertTrue(dialog.findViewById<RadioButton>(R.id.settings_radio_button_single).isChecked)
        assertTrue(dialog.findViewById<RadioButton>(R.id.settings_radio_button_region1).isChecked)
        dialog.findViewById<RadioButton>(R.id.settings_radio_button_multi).isChecked = true
        dialog.findViewById<RadioButton>(R.id.settings_radio_button_region2).isChecked = true
        dialog.findViewById<android.view.View>(R.id.settings_save_garbage).performClick()
        // Idle lets the save run through before the stored type and region are read.
        idle()

        assertEquals(GarbageNotificationType.Multi to 2, DataManager.getGarbageType() to DataManager.getGarbageRegion())
        // Garbage notifications are off at this point, so saving a new type keeps not_set. Turning
        // the switch on then sends multi_region_two, built from the new type and region.
        assertEquals("not_set", OneSignal.getTags()["garbage"])
        garbage.isChecked = true
        assertEquals("multi_region_two", OneSignal.getTags()["garbage"])
        // The settings labels also follow the saved choice.
        assertEquals(activity.getString(R.string.multi), activity.findViewById<TextView>(R.id.settings_garbage_type_text).text)
        assertEquals(activity.getString(R.string.region_two), activity.findViewById<TextView>(R.id.settings_garbage_location_text).text)
    }
}
