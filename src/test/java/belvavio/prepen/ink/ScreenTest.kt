/*
 * Drives the app's screens under Robolectric as a user would, through link spans, buttons, menu
 * items, dialog buttons, long presses and back presses. It then checks the outcome in shadows: the
 * next started intent, the latest toast, a WebView's last loaded URL, or whether the activity is
 * finishing. The Harness base class supplies the app, the shared store, and the launch, click and
 * wait helpers. Store keys are written before a launch so the screen starts in the wanted state,
 * and results that arrive later are awaited with waitUntil rather than read at once.
 */
package belvavio.prepen.ink

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import belvavio.prepen.ink.me.activity.AI
import belvavio.prepen.ink.me.activity.AP
import belvavio.prepen.ink.me.activity.AW
import belvavio.prepen.ink.me.app.AppHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.ConfigServer

class ScreenTest : Harness() {

    /**
     * Fires the link over the first occurrence of part; single() throws when no span or several
     * spans overlap that range, so a missing or ambiguous link fails the test instead of being
     * skipped.
     */
    private fun clickLink(view: TextView, part: String) {
        val text = view.text as Spanned
        val start = text.indexOf(part)
        text.getSpans(start, start + part.length, ClickableSpan::class.java).single().onClick(view)
    }

    @Test
    fun termsLinksOpenThePolicyPageAndABrowser() {
        val ap = launch(AP::class.java)
        val links = ap.findViewById<TextView>(R.id.textMoreInfo)!!
        clickLink(links, string(R.string.privacyPolicy))
        // nextStartedActivity removes and returns the oldest started intent, so the two links are
        // checked in the order they were clicked.
        assertEquals(AW::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        clickLink(links, string(R.string.termOfService))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The terms link is expected to leave the app through an ACTION_VIEW intent, while the
        // policy link opens AW.
        assertEquals(AppHelper.getTermsUrl(), browser.dataString)
    }

    @Test
    fun closeAsksBeforeQuitting() {
        val ap = launch(AP::class.java)
        click(ap, R.id.btnClose)
        assertEquals(string(R.string.quitAppMessage), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Here the positive button keeps AP open and the negative one finishes it; the dialog
        // closes on either press, so it is opened again in between.
        press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(ap.isFinishing)
        click(ap, R.id.btnClose)
        press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(ap.isFinishing)
    }

    @Test
    fun acceptedTermsGoStraightToSplash() {
        store.encode("TERMS_ACCEPT", true)
        val ap = launch(AP::class.java)
        assertTrue(ap.isFinishing)
        assertEquals(AI::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyPageLoadsThePolicyAndNavigatesBack() {
        val aw = launch(AW::class.java)
        assertEquals(string(R.string.privacyPolicy), aw.title.toString())
        assertEquals(AppHelper.getPrivacyPolicyUrl(), shadowOf(aw.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
        // The toolbar's first child is taken to be its back control, so this step depends on that
        // child order.
        aw.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.getChildAt(0).performClick()
        assertTrue(aw.isFinishing)
    }

    @Test
    fun privacyMenuShowsBothLinksButNotWhileConnecting() {
        val am = launchAm()
        assertTrue(am.binding.toolbar.menu.performIdentifierAction(R.id.menu_privacy, 0))
        val links = dialog().findViewById<TextView>(R.id.textMoreInfo)!!
        clickLink(links, string(R.string.privacyPolicy))
        assertEquals(AW::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        clickLink(links, string(R.string.termOfService))
        assertEquals(AppHelper.getTermsUrl(), shadowOf(app).nextStartedActivity.dataString)
        // Closed so the final check sees a showing dialog only if the privacy item opens a new one
        // while connecting.
        dialog().dismiss()

        serveConfig()
        click(am, R.id.btnConnect)
        am.binding.toolbar.menu.performIdentifierAction(R.id.menu_privacy, 0)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun backDuringTheAdCardExplainsTheWait() {
        store.encode("MAIN_STS", "on")
        startVpn()
        val am = launchAm()
        click(am, R.id.btnBoostConnection)
        waitUntil { shown(am, R.id.card_ad) }
        am.onBackPressedDispatcher.onBackPressed()
        // Back is swallowed while card_ad is up: a toast explains the wait and AM stays open.
        assertEquals(string(R.string.please_wait_a_moment_the_vpn_is, string(R.string.wait_finding_dedicated_server)), ShadowToast.getTextOfLatestToast())
        assertFalse(am.isFinishing)
    }

    @Test
    fun threeLongPressesToggleDebugToasts() {
        val am = launchAm()
        val status = am.findViewById<TextView>(R.id.text_connection)!!
        AppHelper.showDebugToast("hidden")
        waitUntil { true }
        assertNull(ShadowToast.getTextOfLatestToast())
        // Each run of three long presses on the status text flips the setting, announced as
        // "enabled." and then "disabled.".
        repeat(3) { status.performLongClick() }
        assertEquals("enabled.", ShadowToast.getTextOfLatestToast())
        AppHelper.showDebugToast("shown")
        waitUntil { ShadowToast.getTextOfLatestToast() == "shown" }
        repeat(3) { status.performLongClick() }
        assertEquals("disabled.", ShadowToast.getTextOfLatestToast())
        // decodeBool defaults to false, so this also passes if the key was removed rather than set
        // to false.
        assertFalse(store.decodeBool("LOGS_ENABLED"))
        am.onBackPressedDispatcher.onBackPressed()
        assertTrue(am.isFinishing)
    }

    @Test
    fun importFromUrlAddsThePageLinks() {
        val am = launchAm()
        assertFalse(am.importFromUrl("not a url"))
        val page = File.createTempFile("sub", ".txt").apply {
            // Each fragment is a URL-encoded name, so the second server is expected as "UK 1".
            writeText("vless://id@127.0.0.1:17003#Canada%201\nss://YWVzLTI1Ni1nY206cGFzcw@127.0.0.1:17004#UK%201\n")
        }
        val server = ConfigServer(page).start()
        try {
            assertTrue(am.importFromUrl(server.url))
            // The import finishes later; reading index 1 as the second link assumes the list
            // starts empty and keeps link order.
            waitUntil { am.mainViewModel.serverList.length() == 2 }
            assertEquals("UK 1", am.mainViewModel.serverList.getJSONObject(1).getString("name"))
        } finally {
            server.stop()
        }
    }
}
