/*
 * Drives the send-issue form from the menu. fill() types the four fields, sets the consent box and
 * taps send; error() reads a field's error text. The tests check three cases. A valid form reaches
 * the server as one map and returns to the menu. Each rule shows its message and nothing is sent.
 * A server failure shows a toast and the send button again.
 */
package pl.welnedex

import android.view.View
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SendIssueTest : AppTest() {

    private fun MainActivity.fill(name: String, email: String, phone: String, message: String, consent: Boolean = true) {
        mapOf(R.id.issue_name_surname to name, R.id.issue_email to email, R.id.issue_phone to phone, R.id.issue_message to message)
            .forEach { (id, text) -> findViewById<android.widget.EditText>(id).setText(text) }
        findViewById<CheckBox>(R.id.issue_checkbox).isChecked = consent
        tap(R.id.issue_button_send)
    }

    /**
     * A layout whose error was turned off counts as no error, so null means the field passed.
     */
    private fun MainActivity.error(layout: Int) =
        findViewById<TextInputLayout>(layout).run { if (isErrorEnabled) error.toString() else null }

    private fun MainActivity.sendButtonShown() = findViewById<View>(R.id.issue_button_send).isShown

    @Test
    fun validFormReachesTheMunicipalityAndGoesBack() {
        val activity = launch()
        activity.tap(R.id.menu_send_issue)
        activity.fill("Jan Kowalski", "jan@example.com", "123 456 789", "Dziura w drodze")
        // The form goes back to the menu after a successful send, so the wait ends once the menu
        // tiles show.
        waitFor("menu") { activity.findViewById<View>(R.id.menu_news)?.isShown == true }

        // Exactly one issue arrives, with the phone kept as typed, spaces and all.
        assertEquals(
            listOf(mapOf("name_surname" to "Jan Kowalski", "email" to "jan@example.com", "phone" to "123 456 789", "message" to "Dziura w drodze")),
            server.issues
        )
        assertEquals(activity.getString(R.string.issue_was_sent_successfully), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun eachRuleShowsItsFieldErrorAndNothingIsSentUntilAllHold() {
        val activity = launch()
        activity.tap(R.id.menu_send_issue)

        // All fields empty: name, email and message each show their own message, and the send
        // button stays.
        activity.fill("", "", "", "")
        assertEquals(activity.getString(R.string.name_and_surname_can_not_be_empty), activity.error(R.id.issue_name_surname_layout))
        assertEquals(activity.getString(R.string.email_can_not_be_empty), activity.error(R.id.issue_email_layout))
        assertEquals(activity.getString(R.string.message_can_not_be_empty), activity.error(R.id.issue_message_layout))
        assertTrue(activity.sendButtonShown())

        // jan@ fails the email rule only, and the name and message errors clear once those fields
        // are filled.
        activity.fill("Jan Kowalski", "jan@", "", "Dziura w drodze")
        assertNull(activity.error(R.id.issue_name_surname_layout))
        assertEquals(activity.getString(R.string.email_is_not_valid), activity.error(R.id.issue_email_layout))
        assertNull(activity.error(R.id.issue_message_layout))

        // Valid fields but no consent give a toast instead of a field error. The sleep and idle
        // give a request time to go out, and the empty request list shows none did.
        activity.fill("Jan Kowalski", "jan@example.com", "", "Dziura w drodze", consent = false)
        assertEquals(activity.getString(R.string.send_issue_error), ShadowToast.getTextOfLatestToast())
        Thread.sleep(300)
        idle()
        assertEquals(emptyList<String>(), server.requests)
    }

    @Test
    fun serverFailureShowsTheFailureAndTheSendButtonAgain() {
        // Set before launch so the server answers the send with a failure.
        server.failing = true
        val activity = launch()
        activity.tap(R.id.menu_send_issue)
        activity.fill("Jan Kowalski", "jan@example.com", "", "Dziura w drodze")
        waitFor("failure") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.issue_not_sent) }
        // After the failure the send button is back for another try, and no issue was stored.
        assertTrue(activity.sendButtonShown())
        assertTrue(server.issues.isEmpty())
    }
}
