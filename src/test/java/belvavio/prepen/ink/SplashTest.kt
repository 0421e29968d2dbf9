/*
 * Launches AI against a served, failing or foreign config, or with the VPN already running, and
 * checks where each leads. A successful fetch is expected to count the run, store the device id
 * and the fetched links, mark the servers as updated and start AM with from=AI. A failed one shows
 * btn_try_again and changes none of those keys until a retry succeeds. A config naming another
 * package ends in an update dialog that cannot be cancelled and opens that package's market page.
 */
package belvavio.prepen.ink

import android.provider.Settings
import android.view.View
import belvavio.prepen.ink.me.activity.AI
import belvavio.prepen.ink.me.activity.AM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SplashTest : Harness() {

    private fun launchAi() = launch(AI::class.java)

    @Test
    fun fetchesConfigAndServersThenOpensMain() {
        serveConfig()
        // Robolectric's secure settings supply the ANDROID_ID expected under DEV.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-2")
        val ai = launchAi()
        waitUntil { ai.isFinishing }
        // Both counters start absent, read as 0, and are expected at 1 after one successful
        // launch.
        assertEquals(1, store.decodeInt("APP_RUN_COUNT", 0))
        assertEquals(1, store.decodeInt("RUN_COUNT", 0))
        assertEquals("device-2", store.decodeString("DEV"))
        assertTrue(store.decodeBool("IS_SERVER_UPDATED_IN_SPL"))
        assertTrue(store.decodeLong("LAST_SERVER_UPDATE", 0) > 0)
        assertTrue(store.decodeString("SERVERS")!!.startsWith("vless://"))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AM::class.java.name, next.component!!.className)
        assertEquals("AI", next.getStringExtra("from"))
    }

    @Test
    fun failedFetchOffersTryAgainWhichFetchesAgain() {
        store.encode("APP_RUN_COUNT", 4)
        store.encode("DEV", "device-1")
        // Points config.url at port 1 on the local host, where no server is expected, so the fetch
        // fails.
        System.setProperty("config.url", "http://127.0.0.1:1/config")
        val ai = launchAi()
        waitUntil { shown(ai, R.id.btn_try_again) }
        assertEquals(string(R.string.connection_error_try_again), text(ai, R.id.textSts))
        assertFalse(store.decodeBool("IS_SERVER_UPDATED_IN_SPL"))
        // A failed fetch leaves the seeded counter and device id untouched.
        assertEquals(4, store.decodeInt("APP_RUN_COUNT", 0))
        assertEquals("device-1", store.decodeString("DEV"))

        serveConfig()
        click(ai, R.id.btn_try_again)
        waitUntil { ai.isFinishing }
        assertEquals(AM::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun configOfAnotherPackageBlocksWithTheUpdateDialog() {
        serveConfig("PackageName" to "other.vpn.app")
        val ai = launchAi()
        // A throw from dialog() counts as no dialog shown yet.
        waitUntil { runCatching { dialog().isShowing }.getOrDefault(false) }
        val dialog = dialog()
        assertEquals(string(R.string.updateMessage2), dialog.findViewById<android.widget.TextView>(R.id.text_view_message)!!.text.toString())
        dialog.findViewById<View>(R.id.btn_update)!!.performClick()
        assertEquals("market://details?id=other.vpn.app", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(ai.isFinishing)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun runningVpnOpensMainAndStartsFairBid() {
        store.encode("MAIN_STS", "on")
        startVpn()
        val ai = launchAi()
        waitUntil { ai.isFinishing }
        assertEquals(AM::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(store.decodeBool("IS_DT_INIT_DONE"))
    }
}
