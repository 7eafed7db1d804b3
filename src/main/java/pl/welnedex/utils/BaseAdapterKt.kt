package pl.welnedex.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * False for null or a destroyed Activity. An Application or any other Context always counts as
 * available.
 */
fun Context?.isAvailable(): Boolean {
    if (this == null) return false
    if (this !is Application) {
        if (this is FragmentActivity) {
            if (this.isDestroyed) {
                return false
            }
        } else if (this is Activity) {
            if (this.isDestroyed) {
                return false
            }
        }
    }
    return true
}
