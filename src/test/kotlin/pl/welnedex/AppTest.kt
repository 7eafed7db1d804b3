package pl.welnedex

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.androidnetworking.AndroidNetworking
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.welnedex.data.DataManager
import pl.welnedex.stubs.SiteServer
import pl.welnedex.viewmodel.MapViewModel

/**
 * Each test runs the real app (WelneDexApplication, then MainActivity) in Robolectric against a
 * fresh stand-in site server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: SiteServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = SiteServer()
        AndroidNetworking.initialize(app, server.client())
        // Kept by the process between tests, as on a device between screens.
        MapViewModel.cachedItems = null
        NOTIFICATION_KEY = ""
    }

    @After
    fun stopServer() = server.close()

    /** Lets the main thread run, its clock going with real time, until the condition holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A start after the first one: the garbage region is already chosen. */
    fun launch(region: Int = 1): MainActivity = launchController(region).get()

    /** The same start, from the given intent if any, keeping the controller that can turn the screen. */
    fun launchController(region: Int = 1, intent: Intent? = null): ActivityController<MainActivity> {
        DataManager.setGarbageRegion(region)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    fun MainActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }
}
