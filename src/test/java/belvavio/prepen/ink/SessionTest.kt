/*
 * Follows AM after the VPN is up: boosting to VIP, the ad flow on disconnect, the TimerV clock and
 * time limit, and the rate and update dialogs. Settings are written to the store before AM is
 * launched, mostly through connectedAm. Results are read from view texts, toasts, the notification
 * manager's shadow, the started-intent queue and store keys. Flows that pass through card_ad end
 * in endAdFlow, which checks the label of button_connect before clicking it.
 */
package belvavio.prepen.ink

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import belvavio.prepen.ink.me.activity.AM
import belvavio.prepen.ink.me.app.TimerV
import min.ng.service.V2RayVpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main screen (AM) with the VPN already running. */
class SessionTest : Harness() {

    /**
     * Starts AM on an already running VPN and returns once the status reads
     * connected_to_slow_server, with the started-intent queue emptied so later checks see only
     * intents the test causes.
     */
    private fun connectedAm(vararg settings: Pair<String, Any>): AM {
        store.encode("LAST_SERVER_NAME", "Italy 3")
        // Int values are stored as ints and everything else as strings, so "RUN_COUNT" to 3 is
        // written as the int 3 while "AD_WAIT_TIME" to "1" stays the string "1".
        settings.forEach { (key, value) -> if (value is Int) store.encode(key, value) else store.encode(key, value.toString()) }
        startVpn()
        val am = launchAm()
        waitUntil { text(am, R.id.text_connection) == string(R.string.connected_to_slow_server) }
        // nextStartedActivity removes one intent per call and returns null once the queue is
        // empty, which ends the loop.
        while (shadowOf(app).nextStartedActivity != null) continue
        return am
    }

    /**
     * Waits for button_connect, checks that its label names the expected next step, then clicks it
     * to end the ad flow.
     */
    private fun endAdFlow(am: AM, button: Int) {
        waitUntil { shown(am, R.id.button_connect) }
        assertEquals(string(button), text(am, R.id.button_connect))
        click(am, R.id.button_connect)
    }

    @Test
    fun boostRunsTheRewardFlowToVip() {
        val am = connectedAm("MAIN_STS" to "on", "AD_WAIT_TIME" to "1")
        assertTrue(shown(am, R.id.cardBoostConnection))
        click(am, R.id.btnBoostConnection)
        endAdFlow(am, R.string.click_to_connect_vip)
        waitUntil { text(am, R.id.text_connection) == string(R.string.connected_to_a_vip_server) }
        // The name comes from LAST_SERVER_NAME, "Italy 3", with " (VIP)" appended.
        assertEquals("Italy 3 (VIP)", text(am, R.id.textServerLocationName))
        assertFalse(shown(am, R.id.cardBoostConnection))
        assertTrue(store.decodeBool("IS_LAST_CONNECTION_IS_VIP"))
    }

    @Test
    fun rewardNotEarnedKeepsTheSlowServer() {
        val am = connectedAm("MAIN_STS" to "on")
        // The reward callback is called directly with false, as if the ad closed before the reward
        // was earned.
        am.onAdRewarded("reward", false)
        assertEquals(string(R.string.please_watch_the_video_till_the_end), ShadowToast.getTextOfLatestToast())
        assertEquals(string(R.string.connected_to_slow_server), text(am, R.id.text_connection))
        assertFalse(shown(am, R.id.cardBoostConnection))
        assertFalse(store.decodeBool("IS_LAST_CONNECTION_IS_VIP"))
    }

    @Test
    fun boostWithMainOffGivesVipAfterASpinner() {
        val am = connectedAm("MAIN_STS" to "off")
        click(am, R.id.btnBoostConnection)
        waitUntil { text(am, R.id.text_connection) == string(R.string.connected_to_a_vip_server) }
        assertEquals("Italy 3 (VIP)", text(am, R.id.textServerLocationName))
    }

    @Test
    fun disconnectAsksThenRunsTheAdAndStopsTheVpn() {
        val am = connectedAm("MAIN_STS" to "on")
        // TimerV is started by hand so the test can check that disconnecting stops it too.
        app.startService(Intent(app, TimerV::class.java))
        click(am, R.id.btnConnect)
        val confirm = dialog()
        assertEquals(string(R.string.confirm_disconnect), confirm.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { shown(am, R.id.card_ad) }
        am.onBackPressedDispatcher.onBackPressed()
        assertEquals(string(R.string.please_wait_a_moment_the_vpn_is, string(R.string.disconnecting_toast)), ShadowToast.getTextOfLatestToast())
        assertFalse(am.isFinishing)
        endAdFlow(am, R.string.click_to_disconnect)
        // The VPN is still up right after the click; it stops later, once the status reads
        // notConnected.
        assertTrue(V2RayVpnService.running)
        waitUntil { text(am, R.id.text_connection) == string(R.string.notConnected) }
        assertFalse(running(V2RayVpnService::class.java))
        waitUntil { !running(TimerV::class.java) }
    }

    @Test
    fun disconnectWithMainOffStopsAtOnce() {
        val am = connectedAm("MAIN_STS" to "off")
        app.startService(Intent(app, TimerV::class.java))
        click(am, R.id.btnConnect)
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { text(am, R.id.text_connection) == string(R.string.notConnected) }
        // With MAIN_STS off, no ad card is shown before the stop.
        assertFalse(shown(am, R.id.card_ad))
        waitUntil { !running(TimerV::class.java) }
    }

    @Test
    fun clockShowsTheElapsedTimeAndRunsOnWhenTheScreenOpens() {
        store.encode("TIME", "1")
        startVpn()
        app.startService(Intent(app, TimerV::class.java))
        val am = launchAm()
        waitUntil { text(am, R.id.textConnectionTime) == "00:00:02" }
    }

    @Test
    fun timeLimitStopsTheVpnAndNotifies() {
        // TIME "0" with TimerV running is expected to stop the VPN and post the notification
        // checked below.
        connectedAm("TIME" to "0")
        app.startService(Intent(app, TimerV::class.java))
        val manager = app.getSystemService(NotificationManager::class.java)!!
        waitUntil { shadowOf(manager).getNotification(20230924) != null }
        assertFalse(V2RayVpnService.running)
        val notification = shadowOf(manager).getNotification(20230924)
        // savedIntent is the intent that a tap on the notification would start.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(AM::class.java.name, tap.component!!.className)
        assertEquals("NOT", tap.getStringExtra("from"))
        // Set to true first so that launching AM from the notification can be seen clearing it.
        store.encode("IS_SERVER_UPDATED_IN_SPL", true)
        launchAm("NOT")
        assertFalse(store.decodeBool("IS_SERVER_UPDATED_IN_SPL"))
    }

    @Test
    fun rateDialogShakesWithoutStarsAndStoresAGoodRating() {
        val am = connectedAm("RUN_COUNT" to 3)
        val dialog = dialog()
        assertEquals(string(R.string.enjoying_s, string(R.string.app_name)), dialog.findViewById<android.widget.TextView>(R.id.text_title)!!.text.toString())
        val bar = dialog.findViewById<RatingBar>(R.id.ratingBar)!!
        dialog.findViewById<View>(R.id.btn_rate)!!.performClick()
        // Rating with no stars starts an animation on the bar and keeps the dialog open.
        assertNotNull(bar.animation)
        assertTrue(dialog.isShowing)
        bar.rating = 5f
        dialog.findViewById<View>(R.id.btn_rate)!!.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(store.decodeBool("RATED"))
        // A rating of 5 stores RATED and opens the app's own market page.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
        am.updateConnectionState("notVIP")
        // A later state change must not open a second dialog: dialog() still returns the same
        // instance.
        assertTrue(dialog === dialog())
    }

    @Test
    fun notNowAndALowRatingOnlyClose() {
        connectedAm("RUN_COUNT" to 6)
        dialog().findViewById<View>(R.id.btn_not_now)!!.performClick()
        assertFalse(dialog().isShowing)
        // A new screen asks again.
        launchAm()
        waitUntil { dialog().isShowing }
        val dialog = dialog()
        dialog.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 3f
        dialog.findViewById<View>(R.id.btn_rate)!!.performClick()
        assertFalse(dialog.isShowing)
        // With 3 stars the dialog closes without storing RATED.
        assertFalse(store.decodeBool("RATED"))
        // Drains the remaining started intents; none may carry data, so no market link was opened.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.dataString != null })
    }

    @Test
    fun updateReminderCountsDownTheTimeLeft() {
        store.encode("APP_PACKAGE", "new.vpn.app")
        val am = connectedAm("UPDATE_STS" to "on1", "TIME" to "60", "RUN_COUNT" to 3)
        val dialog = dialog()
        assertFalse(shadowOf(dialog).isCancelable)
        // The message is formatted with TIME as a Long, here 60.
        assertEquals(string(R.string.updateMessage, 60L), dialog.findViewById<android.widget.TextView>(R.id.text_view_message)!!.text.toString())
        app.startService(Intent(app, TimerV::class.java))
        waitUntil { dialog.findViewById<android.widget.TextView>(R.id.text_view_timer)!!.text == "00:59:59" }
        dialog.findViewById<View>(R.id.btn_update)!!.performClick()
        assertEquals("market://details?id=new.vpn.app", shadowOf(app).nextStartedActivity.dataString)
        // The update dialog stays open after its link is followed.
        assertTrue(dialog.isShowing)
        am.updateConnectionState("VIPServer")
        assertTrue(dialog === dialog())
    }
}
