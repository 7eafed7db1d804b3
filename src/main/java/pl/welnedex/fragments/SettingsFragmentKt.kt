@file:JvmName("SettingsFragmentKt")

package pl.welnedex.fragments

import com.onesignal.OneSignal

import pl.welnedex.data.DataManager
import pl.welnedex.viewmodel.GarbageNotificationType

/**
 * SettingsFragment also writes "not_set" under this key when garbage notifications are off.
 */
const val GARBAGE_TAG_NAME = "garbage"
const val GARBAGE_VALUE_REGION_ONE_SINGLE = "single_region_one"
const val GARBAGE_VALUE_REGION_ONE_MULTI = "multi_region_one"
const val GARBAGE_VALUE_REGION_TWO_SINGLE = "single_region_two"
const val GARBAGE_VALUE_REGION_TWO_MULTI = "multi_region_two"

/**
 * Builds the tag value from the stored type and region. A region other than 1 or 2 sends nothing,
 * so the previous tag stays. A non-Single type counts as multi.
 */
fun sendTag() {
    when {
        DataManager.garbageType == GarbageNotificationType.Single -> {
            if (DataManager.garbageRegion == 1) {
                OneSignal.sendTag(GARBAGE_TAG_NAME, GARBAGE_VALUE_REGION_ONE_SINGLE)
            } else if (DataManager.garbageRegion == 2) {
                OneSignal.sendTag(GARBAGE_TAG_NAME, GARBAGE_VALUE_REGION_TWO_SINGLE)
            }
        }
        else -> {
            if (DataManager.garbageRegion == 1) {
                OneSignal.sendTag(GARBAGE_TAG_NAME, GARBAGE_VALUE_REGION_ONE_MULTI)
            } else if (DataManager.garbageRegion == 2) {
                OneSignal.sendTag(GARBAGE_TAG_NAME, GARBAGE_VALUE_REGION_TWO_MULTI)
            }
        }
    }
}
