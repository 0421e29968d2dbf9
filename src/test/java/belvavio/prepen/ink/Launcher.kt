/*
 * Follows the app's launch chain. It serves the shipped config, then builds the launcher activity
 * from the package's launch intent and lets time pass. When that screen is finishing, it builds
 * whichever activity the screen started next. The last screen that stays is printed together with
 * all its visible texts.
 */
package belvavio.prepen.ink

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ConfigServer

/**
 * The start: launches the app as its host does, under Robolectric, against the config-server
 * stand-in, and prints the texts of the screen that is resumed after a few seconds. It is no test
 * and stays out of the normal run: `mvn -B install -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun launch() {
        val config = File.createTempFile("config", ".json").apply { writeText(ClassLoader.getSystemResource("config.json").readText()) }
        val server = ConfigServer(config).start()
        System.setProperty("config.url", server.url)
        val app = RuntimeEnvironment.getApplication()
        // A package without a launch intent skips the loop, and screen!! then throws.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        // Each screen that finishes and starts another hands over to it, as the host would.
        while (intent != null) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            screen = Robolectric.buildActivity(type, intent).setup().get()
            // 60 rounds give 3 s of looper time (60 × 50 ms) but only about 1.2 s of real time (60
            // × 20 ms) for background threads.
            repeat(60) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
            // nextStartedActivity takes the oldest recorded start. A finishing screen that started
            // nothing ends the loop with that screen as the result.
            intent = if (screen.isFinishing) shadowOf(app).nextStartedActivity else null
        }
        println("Resumed screen: ${screen!!.javaClass.simpleName}")
        printTexts(screen.window.decorView)
        server.stop()
    }

    private fun printTexts(view: View) {
        // Invisible and gone views are skipped together with all their children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
