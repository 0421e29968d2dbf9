/*
 * Drives AM's connect path under Robolectric through Harness. With a served config and an open
 * port 17001, connecting leads to the ad card, then the VPN and timer services, then the connected
 * state. Fresh stored servers with main off connect without any ad. When no port answers, the busy
 * dialog appears and the VPN stays down.
 */
package belvavio.prepen.ink

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import belvavio.prepen.ink.me.app.TimerV
import min.ng.service.V2RayVpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ConnectTest : Harness() {

    @Test
    fun connectPingsServersStartsVpnAndEndsTheAdWithNoFill() {
        serveConfig()
        // Without this open port no server answers, which is the case the last test covers.
        answer()
        val am = launchAm()
        assertEquals(string(R.string.notConnected), text(am, R.id.text_connection))
        connect(am)
        waitUntil { shown(am, R.id.card_ad) }
        assertTrue(running(V2RayVpnService::class.java))
        assertTrue(running(TimerV::class.java))
        assertEquals("Germany 1", text(am, R.id.textServerLocationName))
        val flag = am.findViewById<ImageView>(R.id.serverFlag)!!.drawable as BitmapDrawable
        assertEquals(R.drawable.germany__flag, shadowOf(flag).createdFromResId)
        waitUntil { shown(am, R.id.button_connect) }
        // Before the connect button returns, the countdown must have filled the progress bar to
        // 100.
        assertEquals(100, am.binding.progress.progress)
        assertEquals(string(R.string.click_to_connect), text(am, R.id.button_connect))
        click(am, R.id.button_connect)
        waitUntil { text(am, R.id.text_connection) == string(R.string.connected_to_slow_server) }
        assertEquals(string(R.string.connected), text(am, R.id.btnConnect))
        assertTrue(shown(am, R.id.cardBoostConnection))
        assertFalse(shown(am, R.id.card_ad))
    }

    @Test
    fun withMainOffAndFreshServersTheConnectionComesAtOnce() {
        // No config server: servers fetched a minute ago are not fetched again.
        store.encode("MAIN_STS", "off")
        store.encode("IS_SERVER_UPDATED_IN_SPL", true)
        store.encode("LAST_SERVER_UPDATE", System.currentTimeMillis() - 60_000)
        store.encode("SERVERS", "trojan://secret@127.0.0.1:17001#Sweden%202\n")
        answer()
        val am = launchAm()
        connect(am)
        waitUntil { text(am, R.id.text_connection) == string(R.string.connected_to_slow_server) }
        assertEquals("Sweden 2", text(am, R.id.textServerLocationName))
        assertFalse(shown(am, R.id.card_ad))
    }

    @Test
    fun noServerAnsweringShowsTheBusyDialog() {
        serveConfig()
        val am = launchAm()
        connect(am)
        // runCatching covers the time before any dialog exists, when getLatestDialog gives null
        // and the cast throws.
        waitUntil { runCatching { dialog().isShowing }.getOrDefault(false) }
        assertEquals(string(R.string.busy), dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertEquals(string(R.string.notConnected), text(am, R.id.text_connection))
        assertFalse(V2RayVpnService.running)
    }
}
