/*
 * Lets the user choose the garbage notification type (single or multi) and the region (1 or 2) in
 * a dialog. When the view is created, the radio buttons are set from the values stored in
 * DataManager. The save button writes the checked options back to DataManager, sends the tag when
 * notifications are on, calls the listener and then dismisses the dialog.
 */
package pl.welnedex.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton

import pl.welnedex.R
import pl.welnedex.data.DataManager
import pl.welnedex.fragments.sendTag
import pl.welnedex.viewmodel.GarbageNotificationType

class ConfigDialogFragment : DialogFragment() {

    /**
     * Set by the host before the dialog is shown; if it is null, the save button still saves and
     * dismisses but notifies no one.
     */
    var listener: SettingsDialogListener? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_config_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any type other than Single checks the multi button, so exactly one of the pair starts
        // checked.
        if (DataManager.getGarbageType() == GarbageNotificationType.Single) {
            requireView().findViewById<RadioButton>(R.id.settings_radio_button_single).isChecked = true
        } else {
            requireView().findViewById<RadioButton>(R.id.settings_radio_button_multi).isChecked = true
        }


        // Any region other than 1 checks the region 2 button, so a stored 2 (or any other value)
        // shows as region 2.
        if (DataManager.getGarbageRegion() == 1) {
            requireView().findViewById<RadioButton>(R.id.settings_radio_button_region1).isChecked = true
        } else {
            requireView().findViewById<RadioButton>(R.id.settings_radio_button_region2).isChecked = true
        }

        // Settings are written only here; dismissing the dialog any other way leaves DataManager
        // unchanged.
        requireView().findViewById<MaterialButton>(R.id.settings_save_garbage).setOnClickListener {
            if (requireView().findViewById<RadioButton>(R.id.settings_radio_button_single).isChecked) { // is chosen option single
                DataManager.setGarbageType(GarbageNotificationType.Single)
            }
            if (requireView().findViewById<RadioButton>(R.id.settings_radio_button_multi).isChecked) { // is chosen option multi
                DataManager.setGarbageType(GarbageNotificationType.Multi)
            }
            if (requireView().findViewById<RadioButton>(R.id.settings_radio_button_region1).isChecked) {
                DataManager.setGarbageRegion(1)
            }
            if (requireView().findViewById<RadioButton>(R.id.settings_radio_button_region2).isChecked) {
                DataManager.setGarbageRegion(2)
            }
            // Switched-off garbage notifications stay off on the server.
            if (DataManager.areGarbageNotificationsEnabled()) {
                // Runs after both setters so the tag it sends is built from the values just saved.
                sendTag()
            }
            // The listener hears of the save through onDialogCancel before the dialog closes; the
            // interface has no separate save callback.
            listener?.onDialogCancel()
            this.dismiss()
        }
    }

    interface SettingsDialogListener {
        fun onDialogCancel()
    }
}
