/*
 * Hosts the navigation fragment and sets up the action bar for the screen being shown: each screen
 * callback sets a title, an up arrow and whether the bar is visible. On first start it shows a
 * configuration dialog when no garbage region is set. On each resume it reads NOTIFICATION_KEY,
 * which WelneDexApplication sets when a notification is opened along with NEWS_ID or GARBAGE_DATE.
 * It then navigates from the menu to the matching screen with that value in a bundle and clears
 * the globals, so each notification is handled once.
 */
package pl.welnedex

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import pl.welnedex.data.DataManager
import pl.welnedex.fragments.MenuFragment
import pl.welnedex.fragments.dialogs.ConfigDialogFragment

/**
 * NEWS_FROM_NOTIFICATION_ID_KEY is used both as a NOTIFICATION_KEY value and as the news bundle
 * argument, while warnings and garbage use separate constants: WARNING_KEY and GARBAGE_KEY for
 * NOTIFICATION_KEY, and the other two for bundle arguments.
 */
const val NEWS_FROM_NOTIFICATION_ID_KEY = "news_id_key"
const val WARNING_FROM_NOTIFICATION_ID_KEY = "warning_id_key"
const val WARNING_KEY = "warning"
const val GARBAGE_FROM_NOTIFICATION_DATE_KEY = "garbage_date_key"
const val GARBAGE_KEY = "garbage_key"

// Identyfikator aktualności lub ostrzeżenia otwartego z powiadomienia.
var NEWS_ID = 0

// Data wywozu śmieci otwarta z powiadomienia.
var GARBAGE_DATE = ""

/**
 * Główna aktywność. Tylko nagłówek i kontener fragmentu.
 * Implementuje funkcję callback z fragmentu menu.
 */
class MainActivity : AppCompatActivity(), MenuFragment.MenuFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // With the animation off, the hide and show calls in the screen callbacks take effect
        // immediately.
        supportActionBar!!.setShowHideAnimationEnabled(false)

        // A region of 0 counts as not configured, and it is replaced by 1 before the dialog is
        // shown.
        if (DataManager.getGarbageRegion() == 0) {
            DataManager.setGarbageRegion(1)

            val configDialogFragment = ConfigDialogFragment()
            // The dialog cannot be dismissed by the back button or an outside tap.
            configDialogFragment.isCancelable = false
            configDialogFragment.show(supportFragmentManager, "")
        }
    }

    /**
     * Callback z fragmentu menu.
     */
    override fun onMenuLoaded() {
        // The menu is the only screen that hides the action bar, and every other callback in this
        // class shows it with a title and an up arrow.
        supportActionBar!!.title = getString(R.string.app_name)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.hide()
    }

    override fun onResume() {
        super.onResume()
        // An empty key, which is the usual case, matches no branch, and so does any other unknown
        // value.
        when (NOTIFICATION_KEY) {
            NEWS_FROM_NOTIFICATION_ID_KEY -> {
                // The id is copied into the bundle and then zeroed, so a later resume cannot reuse
                // it.
                val bundle = bundleOf(NEWS_FROM_NOTIFICATION_ID_KEY to NEWS_ID)
                NEWS_ID = 0

                try {
                    val nav = supportFragmentManager
                            .findFragmentById(R.id.nav_host_fragment)!!
                            .findNavController()
                    // navigate throws IllegalArgumentException when the action is not valid from
                    // the current destination, for example when the menu screen is not on top, and
                    // the notification is then only logged.
                    nav.navigate(R.id.action_menuFragment_to_newsFragment, bundle)
                    onNewsLoaded()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
            WARNING_KEY -> {
                // Warnings keep their id in NEWS_ID but pass it under the warning bundle key.
                val bundle = bundleOf(WARNING_FROM_NOTIFICATION_ID_KEY to NEWS_ID)
                NEWS_ID = 0

                try {
                    val nav = supportFragmentManager
                            .findFragmentById(R.id.nav_host_fragment)!!
                            .findNavController()
                    nav.navigate(R.id.action_menuFragment_to_warningsFragment, bundle)
                    onWarningsLoaded()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
            GARBAGE_KEY -> {
                // This follows the same pattern with a date string, where the empty string means
                // unset.
                val bundle = bundleOf(GARBAGE_FROM_NOTIFICATION_DATE_KEY to GARBAGE_DATE)
                GARBAGE_DATE = ""

                try {
                    val nav = supportFragmentManager
                            .findFragmentById(R.id.nav_host_fragment)!!
                            .findNavController()
                    nav.navigate(R.id.action_menuFragment_to_garbageFragment, bundle)
                    onGarbageLoaded()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
        // This is cleared even when navigation failed or no branch matched, so a notification is
        // acted on at most once.
        NOTIFICATION_KEY = ""
    }

    /**
     * Funkcja callback uruchamiana po wejściu do fragmentu Aktualności.
     */
    override fun onNewsLoaded() {
        // Each screen callback below sets the title, up arrow and visibility the same way, and
        // only the string resource differs.
        supportActionBar!!.title = getString(R.string.news)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.show()
    }

    /**
     * Funkcja callback uruchamiana po wejściu do fragmentu Powiadomienia i ostrzeżenia.
     */
    override fun onWarningsLoaded() {
        supportActionBar!!.title = getString(R.string.messages_and_warnings)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.show()
    }

    /**
     * Funkcja callback uruchamiana po wejściu do fragmentu Wywóz śmieci.
     */
    override fun onGarbageLoaded() {
        supportActionBar!!.title = getString(R.string.garbage)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.show()
    }

    /**
     * Funkcja callback uruchamiana po wejściu do fragmentu Zgłoszenie problemu.
     */
    override fun onSendIssueLoaded() {
        supportActionBar!!.title = getString(R.string.send_issue)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.show()
    }

    /**
     * Funkcja callback uruchamiana po wejściu do fragmentu Kontakt.
     */
    override fun onContactLoaded() {
        supportActionBar!!.title = getString(R.string.contact)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.show()
    }

    /**
     * Funkcja callback uruchamiana po wejściu do fragmentu Mapa interaktywna.
     */
    override fun onMapLoaded() {
        supportActionBar!!.title = getString(R.string.interactive_map)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.show()
    }

    /**
     * Funkcja callback uruchamiana po wejściu do fragmentu Polityka prywatności.
     */
    override fun onPrivacyPolicyLoaded() {
        supportActionBar!!.title = getString(R.string.privacy_policy)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.show()
    }

    /**
     * Funkcja callback uruchamiana po wejściu do fragmentu Ustawienia.
     */
    override fun onSettingsLoaded() {
        supportActionBar!!.title = getString(R.string.settings)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setShowHideAnimationEnabled(false)
        supportActionBar!!.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow turned on by the screen callbacks, and it is routed to
        // back handling so up behaves like the back button.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
