/*
 * A settings screen mirrors the notification preferences stored in DataManager into two switches.
 * It writes each toggle back to DataManager and updates the matching OneSignal tag. A button opens
 * ConfigDialogFragment and refreshes the garbage type and region labels when that dialog is
 * cancelled. onResume refreshes the same labels. The top-level sendTag maps the stored type and
 * region onto one of four tag values.
 */
package pl.welnedex.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.onesignal.OneSignal

import pl.welnedex.R
import pl.welnedex.data.DataManager
import pl.welnedex.fragments.dialogs.ConfigDialogFragment
import pl.welnedex.viewmodel.GarbageNotificationType

class SettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Switch states are restored before the listeners are attached, so loading them does not
        // trigger the listeners or resend tags.
        requireView().findViewById<Switch>(R.id.settings_notification_news_switch).isChecked = DataManager.areNotificationsEnabled()
        requireView().findViewById<Switch>(R.id.settings_notification_garbage_switch).isChecked = DataManager.areGarbageNotificationsEnabled()

        requireView().findViewById<Switch>(R.id.settings_notification_news_switch).setOnCheckedChangeListener { _, isChecked ->
            DataManager.setNotificationsEnabled(isChecked)
            // The news switch reuses the "language" tag: "pl" when enabled, "not_set" when
            // disabled.
            if (isChecked) {
                OneSignal.sendTag("language", "pl")
            } else {
                OneSignal.sendTag("language", "not_set")
            }
        }

        requireView().findViewById<Switch>(R.id.settings_notification_garbage_switch).setOnCheckedChangeListener { _, isChecked ->
            DataManager.setGarbageNotificationsEnabled(isChecked)
            if (isChecked) {
                // sendTag reads the current type and region from DataManager, so the tag reflects
                // whatever the dialog last saved.
                sendTag()
            } else {
                OneSignal.sendTag(GARBAGE_TAG_NAME, "not_set")
            }
        }

        requireView().findViewById<MaterialButton>(R.id.settings_radio_button_change).setOnClickListener {
            val myDialogFragment = ConfigDialogFragment()
            myDialogFragment.show(fragmentManager!!, "")
            // This commits the show transaction at once, so the dialog is added before its
            // listener and cancel flag are set.
            fragmentManager!!.executePendingTransactions()
            myDialogFragment.listener = object : ConfigDialogFragment.SettingsDialogListener {
                override fun onDialogCancel() {
                    updateView()
                }
            }
            // With this flag off, the dialog cannot be dismissed by back press or an outside
            // touch.
            myDialogFragment.isCancelable = false
        }
    }

    override fun onResume() {
        super.onResume()

        updateView()
    }

    /**
     * Any type other than Single is labelled multi, and any region other than 1 is labelled region
     * two.
     */
    fun updateView() {
        if (DataManager.getGarbageType() == GarbageNotificationType.Single) {
            requireView().findViewById<TextView>(R.id.settings_garbage_type_text)?.text = getString(R.string.single)
        } else {
            requireView().findViewById<TextView>(R.id.settings_garbage_type_text)?.text = getString(R.string.multi)
        }

        if (DataManager.getGarbageRegion() == 1) {
            requireView().findViewById<TextView>(R.id.settings_garbage_location_text)?.text = getString(R.string.region_one)
        } else {
            requireView().findViewById<TextView>(R.id.settings_garbage_location_text)?.text = getString(R.string.region_two)
        }
    }
}

const val GARBAGE_TAG_NAME = "garbage"
const val GARBAGE_VALUE_REGION_ONE_SINGLE = "single_region_one"
const val GARBAGE_VALUE_REGION_ONE_MULTI = "multi_region_one"
const val GARBAGE_VALUE_REGION_TWO_SINGLE = "single_region_two"
const val GARBAGE_VALUE_REGION_TWO_MULTI = "multi_region_two"

/**
 * For example, a non-Single type with region 2 sends "multi_region_two". A region that is neither
 * 1 nor 2 sends nothing, leaving the previous tag in place.
 */
fun sendTag() {
    when {
        DataManager.getGarbageType() == GarbageNotificationType.Single -> {
            if (DataManager.getGarbageRegion() == 1) {
                OneSignal.sendTag(GARBAGE_TAG_NAME, GARBAGE_VALUE_REGION_ONE_SINGLE)
            } else if (DataManager.getGarbageRegion() == 2) {
                OneSignal.sendTag(GARBAGE_TAG_NAME, GARBAGE_VALUE_REGION_TWO_SINGLE)
            }
        }
        else -> {
            if (DataManager.getGarbageRegion() == 1) {
                OneSignal.sendTag(GARBAGE_TAG_NAME, GARBAGE_VALUE_REGION_ONE_MULTI)
            } else if (DataManager.getGarbageRegion() == 2) {
                OneSignal.sendTag(GARBAGE_TAG_NAME, GARBAGE_VALUE_REGION_TWO_MULTI)
            }
        }
    }
}
