/*
 * Runs one FairBid ad at a time through a caller's AdEventListener. The "con" and "dis" types use
 * interstitial placements and "reward" uses the rewarded one. startAd stores the type and resets
 * the flags, then registers the SDK callbacks and requests the ad: at once if FairBid has already
 * started, or after 2.5 s if not. It also starts a countdown that reports progress and starts
 * FairBid if needed. The countdown ends when the wait elapses, or about two seconds after an ad is
 * seen as available, and then posts onAdShown; the caller then calls showIfAvailable. The type and
 * flags belong to the whole object, so each startAd overwrites the previous ad's state.
 */
package adme.mediation

import android.app.Activity
import android.util.Log
import com.fyber.FairBid
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.Interstitial
import com.fyber.fairbid.ads.Rewarded
import com.fyber.fairbid.ads.interstitial.InterstitialListener
import com.fyber.fairbid.ads.rewarded.RewardedListener
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tencent.mmkv.MMKV
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import util.HandlerProvider
import belvavio.prepen.ink.me.activity.AM
import belvavio.prepen.ink.me.app.AppHelper

object AdMeManager {
    /**
     * Multi-process store holding the app key, the placement ids, the FairBid-started flag and the
     * logging switch, so every process sees the same started flag.
     */
    private val storage: MMKV by lazy {
        MMKV.mmkvWithID(
            "STORAGE",
            MMKV.MULTI_PROCESS_MODE
        )
    }
    /**
     * A single-thread dispatcher, so countdowns run one at a time. The scope gets its own Job,
     * which is what cancelJobs reaches.
     */
    private val scope by lazy {
        CoroutineScope(
            Executors.newFixedThreadPool(1)
                .asCoroutineDispatcher()
        )
    }
    /**
     * getPlacementId maps "con" and "dis" to their interstitial placements and every other value
     * to the rewarded one; the callbacks read it when they fire.
     */
    private var adType = ""
    private var active = false
    /**
     * Holds the completion result from the rewarded onCompletion until onHide reports it; startAd
     * resets it.
     */
    private var rewarded = false
    /**
     * Set when the SDK reports no ad for the placement; startAd clears it.
     */
    private var loadFailed = false


    /**
     * Cancels only the children, such as a running countdown, and leaves the scope active so later
     * launches still run.
     */
    fun cancelJobs() {
        scope.coroutineContext[Job]?.cancelChildren()
    }

    /**
     * Starts FairBid at most once across processes, because the stored flag is set before start
     * and initNetworks checks the same flag. Unlike initNetworks, this runs without the
     * AppHelper.isEnabled check and turns off auto requesting for all three placements.
     */
    fun initFairBid(activity: Activity) {
        if (!storage.decodeBool("IS_DT_INIT_DONE")) {
            storage.encode("IS_DT_INIT_DONE", true)
            AppHelper.logMessage("FairBid Start")
            // With auto requesting off, ads load only when requestAd asks for them.
            FairBid.configureForAppId(
                storage.decodeString(
                    "APP_API_KEY",
                    "nil"
                ).toString()
            ).disableAutoRequesting().start(
                activity
            )
            InneractiveAdManager.setLogLevel(Log.VERBOSE)
            // No consent is claimed here: the SDK reads the answer given in the consent form.
            InneractiveAdManager.clearGdprConsentData()
            InneractiveAdManager.currentAudienceIsAChild()
            Interstitial.disableAutoRequesting(storage.decodeString("INTER_AC", "nil").toString())
            Interstitial.disableAutoRequesting(storage.decodeString("INTER_DC", "nil").toString())
            Rewarded.disableAutoRequesting(storage.decodeString("INTER_REWARD", "nil").toString())
        }
    }

    /**
     * For provider "dfb", reads the stored id: INTER_AC for "con", INTER_DC for "dis", otherwise
     * INTER_REWARD, falling back to "nil" when unset. Any other provider gets the fixed labels
     * "Ac", "Dc" or "Speed". For example, adType "dis" with "dfb" returns the INTER_DC value;
     * every call here passes "dfb".
     */
    private fun getPlacementId(provider: String): String {
        return if (adType == "con") (if (provider == "dfb") storage.decodeString(
            "INTER_AC",
            "nil"
        ).toString() else "Ac") else (if (adType == "dis") (if (provider == "dfb") storage.decodeString(
            "INTER_DC",
            "nil"
        ).toString() else "Dc") else (if (provider == "dfb") storage.decodeString(
            "INTER_REWARD",
            "nil"
        ).toString() else "Speed"))
    }

    fun startAd(activity: AM, adMeType: String, adMeListen: AdEventListener) {
        // The state is reset before any request, so callbacks for this ad start from a clean
        // state.
        adType = adMeType
        active = true
        loadFailed = false
        rewarded = false

        // Checked before initNetworks runs at the end of this call. On first use the listener and
        // request therefore wait 2500 ms for FairBid to start, and the enabled check is made when
        // that delay ends.
        if (!storage.decodeBool("IS_DT_INIT_DONE")) {
            HandlerProvider.getHandler().postDelayed({
                if (AppHelper.isEnabled()) {
                    setListener(adMeListen)
                    requestAd()
                }
            }, 2500L)
        } else {
            if (AppHelper.isEnabled()) {
                setListener(adMeListen)
                requestAd()
            }
        }
        // The countdown starts at once, even while the request is still delayed.
        launchPreload(adMeListen)
        initNetworks(activity)
    }

    private fun initNetworks(activity: AM) {
        AppHelper.logMessage("initNetworks $adType")
        // The flag is set only together with the start, so a call made while disabled leaves
        // starting to a later call.
        if (!storage.decodeBool("IS_DT_INIT_DONE")) {
            // The flag is set only when FairBid starts, so a call made while disabled leaves the
            // start-up to a later enabled call.
            if (AppHelper.isEnabled()) {
                storage.encode("IS_DT_INIT_DONE", true)
                AppHelper.logMessage("FairBid Start")
                FairBid.configureForAppId(
                    storage.decodeString(
                        "APP_API_KEY",
                        "nil"
                    ).toString()
                ).disableAutoRequesting().start(activity)
                InneractiveAdManager.setLogLevel(Log.VERBOSE)
                InneractiveAdManager.clearGdprConsentData()
                InneractiveAdManager.currentAudienceIsAChild()
            }
        }
        if (AppHelper.isEnabled()) {
            // Both interstitial types make the same call; getPlacementId supplies each one's own
            // placement.
            if (adType == "con") {
                Interstitial.disableAutoRequesting(getPlacementId("dfb"))
            } else if (adType == "dis") {
                Interstitial.disableAutoRequesting(getPlacementId("dfb"))
            } else {
                Rewarded.disableAutoRequesting(getPlacementId("dfb"))
            }
        }
    }

    /**
     * Requests a rewarded ad for "reward" and an interstitial for other types, then turns auto
     * requesting off again for the same placement.
     */
    private fun requestAd() {
        if (adType == "reward") {
            Rewarded.request(getPlacementId("dfb"))
        } else {
            Interstitial.request(getPlacementId("dfb"))
        }
        if (adType == "con") {
            Interstitial.disableAutoRequesting(getPlacementId("dfb"))
        } else if (adType == "dis") {
            Interstitial.disableAutoRequesting(getPlacementId("dfb"))
        } else {
            Rewarded.disableAutoRequesting(getPlacementId("dfb"))
        }
    }

    /**
     * Cancels any earlier countdown, then emits 0 up to the wait time. The first value passes at
     * once and each later one after 1 s, so a wait time of 5 reports 5, 4, …, 0 over about 5 s. A
     * wait time below zero gives an empty range, so onAdShown is posted right away.
     */
    private fun launchPreload(adMeListen: AdEventListener) {
        cancelJobs()
        // Counts up once per second over the wait time, reporting the remaining time to the listener
        scope.launch {
            // The posted cancel, which runs later on the handler, targets this job and not a newer
            // countdown.
            val flowJob = coroutineContext.job
            (0..AppHelper.getAdWaitTime()).asSequence().asFlow()
                .onEach {
                    if (it != 0)
                        delay(1000)
                }
                .onCompletion {
                    HandlerProvider.getHandler().post {
                        adMeListen.onAdShown(adType)
                    }
                }
                .collect {
                    // The wait time is read again on each tick, so a change to it shifts the
                    // remaining value shown.
                    adMeListen.onAdProgress(AppHelper.getAdWaitTime() - it)
                    if (AppHelper.isEnabled()) {
                        if (adType == "reward") {
                            // Every tick that finds an ad posts another cancel 2 s later, and
                            // ticks keep arriving until then. Extra cancels on a job that has
                            // already ended have no effect.
                            if (Rewarded.isAvailable(getPlacementId("dfb"))) {
                                HandlerProvider.getHandler().postDelayed({
                                    flowJob.cancel()
                                }, 2000L)
                            }
                        } else {
                            if (Interstitial.isAvailable(getPlacementId("dfb"))) {
                                HandlerProvider.getHandler().postDelayed({
                                    flowJob.cancel()
                                }, 2000L)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Replaces the SDK's listener for the current ad family. Show, show failure, click and hide
     * map to onAdOpened, onAdLoading, onAdStarted and onAdRewarded.
     */
    private fun setListener(adMeListen: AdEventListener) {
        if (adType == "reward") {
            Rewarded.setRewardedListener(object : RewardedListener {
                override fun onAvailable(placementId: String) {
                    AppHelper.showDebugToast("onLoadRewardDT")
                }

                override fun onShow(placementId: String, impressionData: ImpressionData) {
                    adMeListen.onAdOpened()
                }

                override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
                    adMeListen.onAdLoading()
                    // Only when LOGS_ENABLED is true (the default is false), records a non-fatal
                    // Crashlytics report with the rendering SDK and the impression JSON; the cause
                    // names the ad family.
                    if (storage.decodeBool(
                            "LOGS_ENABLED",
                            false
                        )
                    ) {
                        val renderer = impressionData.renderingSdk
                        FirebaseCrashlytics.getInstance()
                            .recordException(Throwable("which : $renderer\njsonString : ${impressionData.jsonString}", Throwable("RewardedOnShowFailure")))
                    }
                }

                override fun onCompletion(placementId: String, completed: Boolean) {
                    // onHide fires after this and reports the stored value.
                    rewarded = completed
                }

                override fun onClick(placementId: String) {
                    adMeListen.onAdStarted()
                }

                override fun onHide(placementId: String) {
                    // Reports the type together with whether the viewing was completed.
                    adMeListen.onAdRewarded(adType, rewarded)
                }

                override fun onUnavailable(placementId: String) {
                    AppHelper.showDebugToast("onLoadFailedRewardDT")
                    loadFailed = true
                }

                override fun onRequestStart(placementId: String, requestId: String) {
                }
            })
        } else {
            Interstitial.setInterstitialListener(object : InterstitialListener {
                override fun onAvailable(placementId: String) {
                    AppHelper.showDebugToast("onLoadDT $adType")
                }

                override fun onShow(placementId: String, impressionData: ImpressionData) {
                    adMeListen.onAdOpened()
                }

                override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
                    adMeListen.onAdLoading()
                    if (storage.decodeBool(
                            "LOGS_ENABLED",
                            false
                        )
                    ) {
                        val renderer = impressionData.renderingSdk
                        FirebaseCrashlytics.getInstance()
                            .recordException(Throwable("which : $renderer\njsonString : ${impressionData.jsonString}", Throwable("InterstitialOnShowFailure")))
                    }
                }

                override fun onClick(placementId: String) {
                    adMeListen.onAdStarted()
                }

                override fun onHide(placementId: String) {
                    // Interstitials never report a reward.
                    adMeListen.onAdRewarded(adType, false)
                }

                override fun onUnavailable(placementId: String) {
                    AppHelper.showDebugToast("onLoadFailedDT $adType")
                    loadFailed = true
                }

                override fun onRequestStart(placementId: String, requestId: String) {
                }
            })
        }
    }

    /**
     * Logs the placement id, then acts only when ads are enabled. If the placement is ready, it
     * shows a debug toast with netPayout times 1000 and the rendering SDK, then shows the ad. If
     * it is not ready, it calls onAdClosed at once. When ads are disabled, no callback is made.
     */
    fun showIfAvailable(activity: AM, adMeListen: AdEventListener) {
        AppHelper.logMessage(getPlacementId("dfb"))
        if (AppHelper.isEnabled()) {
            if (adType == "con" || adType == "dis") {
                if (Interstitial.isAvailable(getPlacementId("dfb"))) {
                    var impressionData= Interstitial.getImpressionData(getPlacementId("dfb"));
                    AppHelper.showDebugToast((impressionData.netPayout*1000).toString()+" "+impressionData.renderingSdk)
                    showAd(activity)
                } else {
                    AppHelper.logMessage("no fill.")
                    AppHelper.showDebugToast("no fill.")
                    adMeListen.onAdClosed(adType)
                }
            } else {
                if (Rewarded.isAvailable(getPlacementId("dfb"))) {
                    var impressionData= Rewarded.getImpressionData(getPlacementId("dfb"));
                    AppHelper.showDebugToast((impressionData.netPayout*1000).toString()+" "+impressionData.renderingSdk)
                    showAd(activity)
                } else {
                    AppHelper.logMessage("no fill.")
                    AppHelper.showDebugToast("no fill.")
                    adMeListen.onAdClosed(adType)
                }
            }
        }
    }

    /**
     * Sets adShowing on the activity before show, then shows the rewarded placement for "reward"
     * and the interstitial placement otherwise.
     */
    private fun showAd(activity: AM) {
        activity.adShowing = true
        if (adType == "reward") {
            Rewarded.show(getPlacementId("dfb"), activity)
        } else {
            Interstitial.show(getPlacementId("dfb"), activity)
        }
    }
}
