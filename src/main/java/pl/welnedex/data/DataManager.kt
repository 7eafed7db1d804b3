package pl.welnedex.data

import com.orhanobut.hawk.Hawk
import pl.welnedex.viewmodel.GarbageNotificationType

private const val GARBAGE_REGION_KEY = "garbage_region"
private const val GARBAGE_TYPE_KEY = "garbage_type"
private const val NOTIFICATIONS_ENABLED_KEY = "notifications_enabled"
private const val GARBAGE_NOTIFICATIONS_ENABLED_KEY = "garbage_notifications_enabled"

/**
 * The user's stored settings, kept in Hawk. A garbage region of 0 means that none has been chosen
 * yet; both kinds of notifications are on until the user turns them off.
 */
object DataManager {

    fun getGarbageRegion(): Int = Hawk.get(GARBAGE_REGION_KEY, 0)

    fun setGarbageRegion(region: Int) {
        Hawk.put(GARBAGE_REGION_KEY, region)
    }

    fun getGarbageType(): GarbageNotificationType = Hawk.get(GARBAGE_TYPE_KEY, GarbageNotificationType.Single)

    fun setGarbageType(type: GarbageNotificationType) {
        Hawk.put(GARBAGE_TYPE_KEY, type)
    }

    fun areNotificationsEnabled(): Boolean = Hawk.get(NOTIFICATIONS_ENABLED_KEY, true)

    fun setNotificationsEnabled(enabled: Boolean) {
        Hawk.put(NOTIFICATIONS_ENABLED_KEY, enabled)
    }

    fun areGarbageNotificationsEnabled(): Boolean = Hawk.get(GARBAGE_NOTIFICATIONS_ENABLED_KEY, true)

    fun setGarbageNotificationsEnabled(enabled: Boolean) {
        Hawk.put(GARBAGE_NOTIFICATIONS_ENABLED_KEY, enabled)
    }
}
