/*
 * Base class for the Robolectric tests. It serves config files over local HTTP and opens a port
 * for server pings. It also plays the system's part for services, turning started and stopped
 * service intents into ServiceController create, startCommand and destroy calls. Tests call
 * serveConfig and answer before launchAm, then connect and waitUntil. After each test, stopAll
 * cancels ad jobs, tears down screens and services, closes both servers and clears config.url, so
 * nothing carries over to the next test.
 */
package belvavio.prepen.ink

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import belvavio.prepen.ink.me.activity.AM
import min.ng.service.V2RayVpnService
import org.robolectric.shadows.ShadowDialog
import adme.mediation.AdMeManager
import belvavio.prepen.ink.me.app.Main
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import stubs.server.ConfigServer

/**
 * Runs the app as its host would: the config comes from the config-server stand-in on 127.0.0.1,
 * and the services that the app starts or stops are started or stopped here, as Android would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class Harness {
    /**
     * One controller per service class. A repeated start reuses the controller, so onCreate runs
     * once and each start adds an onStartCommand.
     */
    private val services = mutableMapOf<Class<*>, ServiceController<out Service>>()
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private var configServer: ConfigServer? = null
    private var vpnServer: ServerSocket? = null
    /**
     * Main.main is read on every access, so it follows the application that Robolectric builds for
     * each test.
     */
    val app: Main get() = Main.main
    val store get() = app.storage

    /** The config that ships with the config-server stand-in. */
    fun shippedConfig() = JSONObject(ClassLoader.getSystemResource("config.json").readText())

    /** Serves the shipped config with the changes given and points config.url at it. */
    fun serveConfig(vararg changes: Pair<String, Any>) {
        val json = shippedConfig()
        // put replaces existing keys and adds new ones. For example, serveConfig("status" to
        // "off") changes only that key for the run.
        changes.forEach { (key, value) -> json.put(key, value) }
        val file = File.createTempFile("config", ".json").apply { writeText(json.toString()); deleteOnExit() }
        configServer = ConfigServer(file).start()
        System.setProperty("config.url", configServer!!.url)
    }

    /** The first server of the shipped config answers on 17001; the second one's port stays closed. */
    fun answer() {
        // Connections to this port complete through the listen backlog even though nothing ever
        // calls accept.
        vpnServer = ServerSocket(17001)
    }

    fun startVpn() {
        app.startService(Intent(app, V2RayVpnService::class.java))
        // The service runs only when runServices inside waitUntil delivers its start intent.
        waitUntil { V2RayVpnService.running }
    }

    /** Builds and resumes a screen; it is destroyed after the test, so it hears no later test's broadcasts. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    fun launchAm(from: String = "AI"): AM = launch(AM::class.java, Intent(app, AM::class.java).putExtra("from", from))

    /** Taps Connect and, as the user, grants the VPN permission that Android asks for. */
    fun connect(am: AM) {
        click(am, R.id.btnConnect)
        // The loop waits because the click may start the permission screen only through work that
        // is still queued.
        waitUntil { shadowOf(am).peekNextStartedActivityForResult() != null }
        val request = shadowOf(am).nextStartedActivityForResult
        // VpnService.prepare returns a non-null intent while consent is still missing, so its
        // action identifies the permission request.
        assertEquals(VpnService.prepare(app)!!.action, request.intent.action)
        // Delivers RESULT_OK to AM as if the user had accepted the permission request.
        shadowOf(am).receiveResult(request.intent, Activity.RESULT_OK, null)
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        // Idling right after the click runs whatever the click listener posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * isShown also requires every ancestor to be visible, not just the view itself.
     */
    fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.isShown

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    /**
     * Throws when no dialog has been shown yet, since null cannot be cast to AlertDialog.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun press(which: Int) {
        dialog().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets time pass on the main looper (faster than real time) until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        // The limit is 10 s of wall-clock time, while each pass advances the looper's clock by 50
        // ms.
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The real sleep gives background threads, such as Volley's, time to deliver their
            // results.
            Thread.sleep(10)
            // Services started by queued work run before the clock moves, so their posted work is
            // idled in the same pass.
            runServices()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // One more pass after the condition holds settles anything the last step queued.
        runServices()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun running(service: Class<*>) = service in services

    private fun runServices() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent: Intent = shadowApp.nextStartedService ?: break
            val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            // Each start intent goes to its class's controller with flags 0 and start id 1 every
            // time.
            services.getOrPut(type) { Robolectric.buildService(type, intent).create() }.withIntent(intent).startCommand(0, 1)
        }
        while (true) {
            val intent: Intent = shadowApp.nextStoppedService ?: break
            // A stop for a service that was never started finds nothing to remove and is skipped.
            services.remove(Class.forName(intent.component!!.className))?.destroy()
        }
    }

    @After
    fun stopAll() {
        AdMeManager.cancelJobs()
        // A failure while tearing down one screen does not prevent the others from being torn
        // down.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        services.values.forEach { it.destroy() }
        services.clear()
        configServer?.stop()
        vpnServer?.close()
        System.clearProperty("config.url")
    }
}
