/*
 * Checks the first start and the menu. The first test starts MainActivity with Robolectric's setup
 * and finds the garbage config dialog under an empty tag. It saves a choice there, then starts a
 * second activity to show the dialog does not come back once settings are stored. The second test
 * taps every menu tile in turn and goes back with Up.
 */
package pl.welnedex

import android.widget.RadioButton
import androidx.appcompat.app.ActionBar
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.welnedex.data.DataManager
import pl.welnedex.fragments.dialogs.ConfigDialogFragment
import pl.welnedex.viewmodel.GarbageNotificationType

class StartTest : AppTest() {

    @Test
    fun firstStartAsksForTheGarbageSettingsOnce() {
        // setup() runs the activity through to resumed, and idle lets the first-start dialog show.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertFalse(activity.supportActionBar!!.isShowing)
        val dialog = activity.supportFragmentManager.findFragmentByTag("") as ConfigDialogFragment
        assertTrue(dialog.requireDialog().isShowing)
        // The dialog cannot be cancelled, so a choice must be saved to get past it.
        assertFalse(dialog.isCancelable)

        dialog.requireView().findViewById<RadioButton>(R.id.settings_radio_button_multi).isChecked = true
        dialog.requireView().findViewById<RadioButton>(R.id.settings_radio_button_region2).isChecked = true
        dialog.requireView().findViewById<android.view.View>(R.id.settings_save_garbage).performClick()
        idle()
        assertEquals(GarbageNotificationType.Multi, DataManager.getGarbageType())
        assertEquals(2, DataManager.getGarbageRegion())
        // The tag joins type and region: Multi with region 2 gives multi_region_two. Saving also
        // removes the dialog.
        assertEquals("multi_region_two", OneSignal.getTags()["garbage"])
        assertNull(activity.supportFragmentManager.findFragmentByTag(""))

        // A second start with the choice stored shows no dialog.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertNull(second.supportFragmentManager.findFragmentByTag(""))
    }

    @Test
    fun eachTileOpensItsScreenAndUpReturnsToTheMenu() {
        val activity = launch()
        val tiles = mapOf(
            R.id.menu_news to R.string.news, R.id.menu_warnings to R.string.messages_and_warnings,
            R.id.menu_garbage to R.string.garbage, R.id.menu_send_issue to R.string.send_issue,
            R.id.menu_contact to R.string.contact, R.id.menu_map to R.string.interactive_map,
            R.id.menu_privacy_policy to R.string.privacy_policy, R.id.menu_settings to R.string.settings
        )
        // Each of the eight tiles shows the action bar with its screen's title and the Up arrow,
        // tested as the DISPLAY_HOME_AS_UP bit.
        for ((tile, title) in tiles) {
            activity.tap(tile)
            val bar = activity.supportActionBar!!
            assertTrue(bar.isShowing)
            assertEquals(activity.getString(title), bar.title)
            assertTrue(bar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)

            // Up through android.R.id.home hides the bar and shows the menu again, so the next
            // tile can be tapped.
            shadowOf(activity).clickMenuItem(android.R.id.home)
            idle()
            assertFalse(bar.isShowing)
            assertTrue(activity.findViewById<android.view.View>(R.id.menu_news).isShown)
        }
    }
}
