/*
 * Checks the stored rules the app builds on: how AppConfig.saveConfig and saveServers write the
 * shipped config into storage, and the order of an ad flow's countdown and close events. It also
 * checks the placement id logged per ad type, AppHelper's formatting and lookup rules, the AES
 * round trip, and that a new push token leaves no shared preferences behind.
 */
package belvavio.prepen.ink

import adme.mediation.AdEventListener
import adme.mediation.AdMeManager
import adme.mediation.AppConfig
import adme.mediation.CryptoUtil
import belvavio.prepen.ink.me.app.AppHelper
import belvavio.prepen.ink.me.app.MyFCM
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import java.io.File
import java.security.GeneralSecurityException
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class RulesTest : Harness() {

    /**
     * A getter, so each use parses a fresh copy and the put calls in one test never reach another
     * test.
     */
    private val config get() = shippedConfig()

    @Test
    fun configStoresEachKeyAndOnlyExactOnIsTrue() {
        AppConfig.saveConfig(config.put("BM_ecpm_status", "ON"), app)
        // Apart from the one put above, the values asserted here are the shipped config's.
        assertEquals("belvavio.prepen.ink", store.decodeString("APP_PACKAGE"))
        assertEquals("1", store.decodeString("TIME"))
        assertTrue(store.decodeBool("BM_STATUS"))
        assertFalse(store.decodeBool("BM_PRICE_FLOOR_STATUS", true))
        assertEquals("seller-1", store.decodeString("BM_SELLER_ID"))
        assertEquals("0.5", store.decodeString("BM_PRICE_FLOOR"))
        assertEquals("1", store.decodeString("AD_WAIT_TIME"))
        assertEquals("on", store.decodeString("MAIN_STS"))
        assertEquals("off", store.decodeString("UPDATE_STS"))
        assertEquals("admob-app", store.decodeString("ADMOB_APP_ID"))
        assertEquals("1001", store.decodeString("INTER_REWARD"))
        assertEquals("1002", store.decodeString("INTER_AC"))
        assertEquals("1003", store.decodeString("INTER_DC"))
        assertEquals("100", store.decodeString("APP_API_KEY"))
    }

    @Test
    fun missingConfigKeyThrowsAfterTheKeysBeforeIt() {
        // time comes before update in saveConfig's order and reward comes after it. Removing
        // update therefore keeps the new time and never stores reward, because saveConfig does not
        // undo keys already written.
        val partial = config.put("time", "7").put("reward", "2001")
        partial.remove("update")
        assertTrue(runCatching { AppConfig.saveConfig(partial, app) }.exceptionOrNull() is JSONException)
        assertEquals("7", store.decodeString("TIME"))
        assertEquals(null, store.decodeString("INTER_REWARD"))
    }

    @Test
    fun serversAreStoredAsTheirConfigsEachEndingInANewline() {
        // Each server's config string is written followed by a newline, and an empty array
        // overwrites the list with nothing.
        AppConfig.saveServers(JSONArray().put(JSONObject().put("config", "a")).put(JSONObject().put("config", "b")))
        assertEquals("a\nb\n", store.decodeString("SERVERS"))
        AppConfig.saveServers(JSONArray())
        assertEquals("", store.decodeString("SERVERS"))
    }

    private class Recorder : AdEventListener {
        /**
         * A thread-safe list, because the countdown callbacks may arrive off the test thread.
         */
        val events = CopyOnWriteArrayList<String>()
        override fun onAdProgress(count: Int) { events += "progress $count" }
        override fun onAdShown(adMeType: String) { events += "shown $adMeType" }
        override fun onAdClosed(adMeType: String) { events += "closed $adMeType" }
        override fun onAdStarted() {}
        override fun onAdClicked() {}
        override fun onAdCompleted() {}
        override fun onAdSkipped() {}
        override fun onAdOpened() {}
        override fun onAdLoading() {}
        override fun onAdReady() {}
        override fun onAdRewarded(adMeType: String, userRewarded: Boolean) {}
        override fun onAdRewardedDismissed(adMeType: String, userRewarded: Boolean) {}
    }

    /**
     * Counts exact log lines under AppHelper's tag, the tag that logMessage writes to.
     */
    private fun logged(message: String) = ShadowLog.getLogsForTag("AppHelper").count { it.msg == message }

    @Test
    fun adFlowCountsDownThenEndsWithNoFillOnItsPlacement() {
        // With show_time at 2, the countdown below runs 2, 1, 0; status off starts the flow with
        // main disabled.
        AppConfig.saveConfig(config.put("show_time", "2").put("status", "off"), app)
        val am = launchAm()
        InneractiveAdManager.initialize(app, "100") // as FairBid does once online
        // A first flow while "main" is off leaves FairBid's start to the first enabled one.
        AdMeManager.startAd(am, "dis", Recorder())
        store.encode("MAIN_STS", "on")
        val recorder = Recorder()
        AdMeManager.startAd(am, "dis", recorder)
        waitUntil { "shown dis" in recorder.events }
        // The exact list shows the countdown reaching 0 inclusive, one event per second, with
        // shown only after it.
        assertEquals(listOf("progress 2", "progress 1", "progress 0", "shown dis"), recorder.events)
        AdMeManager.showIfAvailable(am, recorder)
        assertEquals("closed dis", recorder.events.last())
        // Each ad type logs its own placement from the config: dis logs 1003, con logs 1002 and
        // boost logs 1001, the reward placement.
        assertEquals(1, logged("1003"))

        AdMeManager.startAd(am, "con", recorder)
        AdMeManager.showIfAvailable(am, recorder)
        assertEquals(1, logged("1002"))
        AdMeManager.startAd(am, "boost", recorder)
        AdMeManager.showIfAvailable(am, recorder)
        assertTrue("closed boost" in recorder.events)
        assertEquals(1, logged("1001"))
        // FairBid starts only once across all the enabled flows.
        assertEquals(1, logged("FairBid Start"))
        assertEquals(null, InneractiveAdManager.getGdprConsent())

        store.encode("MAIN_STS", "off")
        val offRecorder = Recorder()
        AdMeManager.showIfAvailable(am, offRecorder)
        // With main off again, showIfAvailable reports nothing at all.
        assertTrue(offRecorder.events.isEmpty())
    }

    @Test
    fun helperRulesForTimeProgressFlagsAndLimits() {
        // 3,723,000 ms is 1 h 2 min 3 s, and a negative time prints as zero.
        assertEquals("01:02:03", AppHelper.formatTime(3_723_000))
        assertEquals("00:00:00", AppHelper.formatTime(-5000))
        // (4 − 1) × 100 / 4 = 75, and a total of 0 counts as fully done.
        assertEquals(75.0, AppHelper.calculateDiscountPercent(4, 1), 0.0)
        assertEquals(100.0, AppHelper.calculateDiscountPercent(0, 0), 0.0)
        assertEquals(R.drawable.germany__flag, AppHelper.getFlagResource("Germany 1"))
        assertEquals(R.drawable.us__flag, AppHelper.getFlagResource("US-West"))
        assertEquals(R.drawable.speed, AppHelper.getFlagResource("Russia 2"))
        assertEquals(R.drawable.speed, AppHelper.getFlagResource("nil"))
        store.encode("TIME", "5")
        store.encode("AD_WAIT_TIME", "3")
        // Upper-case ON does not enable main; only lower-case on does.
        store.encode("MAIN_STS", "ON")
        assertEquals(5L, AppHelper.getTimeLimit())
        assertEquals(3, AppHelper.getAdWaitTime())
        assertFalse(AppHelper.isEnabled())
        store.encode("MAIN_STS", "on")
        assertTrue(AppHelper.getEnabledFlag("main"))
        assertFalse(AppHelper.getEnabledFlag("other"))
    }

    @Test
    fun aesGivesTheTextBackOnlyWithItsKey() {
        val key = "0123456789abcdef"
        val sealed = CryptoUtil.encryptAes("vless://secret", key)
        // Random IVs make two encryptions of the same text differ.
        assertNotEquals(sealed, CryptoUtil.encryptAes("vless://secret", key))
        assertEquals("vless://secret", CryptoUtil.decryptAes(sealed, key))
        val other = runCatching { CryptoUtil.decryptAes(sealed, "fedcba9876543210") }
        // A wrong 16-byte key usually fails the padding check but can by chance decrypt to other
        // text, so the assertion accepts either outcome.
        assertTrue(other.exceptionOrNull() is GeneralSecurityException || other.getOrNull() != "vless://secret")
        // A 5-byte key is not a valid AES key length and is rejected with a
        // GeneralSecurityException.
        assertTrue(runCatching { CryptoUtil.decryptAes(sealed, "short") }.exceptionOrNull() is GeneralSecurityException)
    }

    @Test
    fun pushTokenIsNotStored() {
        Robolectric.buildService(MyFCM::class.java).create().get().onNewToken("token-1")
        // An empty or absent shared_prefs directory shows that no preference file was written.
        assertTrue(File(app.dataDir, "shared_prefs").list().isNullOrEmpty())
    }
}
