/*
 * Boots the real app once and renders what it shows to a PNG file for a person to look at; it
 * asserts nothing. The server is closed by use when the block ends.
 */
package pl.welnedex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.androidnetworking.AndroidNetworking
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.welnedex.stubs.SiteServer

/**
 * The README's start command: starts the app as Android does (WelneDexApplication, then
 * MainActivity) in Robolectric, against the stand-in site server holding the sample data, and
 * writes what the screen shows, dialogs included, to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        SiteServer.sample(File("stubs/sample-data.json")).use { server ->
            AndroidNetworking.initialize(RuntimeEnvironment.getApplication(), server.client())
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Runs the work queued on the main thread, so the screen is drawn after what has
            // already been posted to it.
            shadowOf(Looper.getMainLooper()).idle()

            val screen = activity.window.decorView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            screen.draw(canvas)
            // Dialogs live in their own windows, outside the activity's decor view, so each one is
            // drawn onto the same canvas, centred by shifting it by half the size difference.
            activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach {
                val dialog = it.requireDialog().window!!.decorView
                canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
                dialog.draw(canvas)
            }
            // The path is relative to the working directory; PNG is lossless, so the quality value
            // has no effect.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("What the screen shows is in target/screen.png")
        }
    }
}
