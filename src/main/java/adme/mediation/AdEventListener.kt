/*
 * Callbacks that an ad flow fires as it advances, from loading and a per-second countdown to
 * shown, closed and rewarded. The String parameter carries the flow's ad type, and the reward
 * callbacks also say whether the user earned the reward.
 */
package adme.mediation

/**
 * What AdMeManager reports of an ad flow. Ad types are "con", "dis" and "reward".
 */
interface AdEventListener {
    fun onAdStarted()
    fun onAdClicked()
    fun onAdCompleted()
    fun onAdSkipped()
    fun onAdOpened()
    fun onAdLoading()
    fun onAdReady()

    // The seconds still to wait before the ad is shown.
    fun onAdProgress(count: Int)
    fun onAdShown(adMeType: String)
    fun onAdClosed(adMeType: String)
    fun onAdRewarded(adMeType: String, userRewarded: Boolean)
    fun onAdRewardedDismissed(adMeType: String, userRewarded: Boolean)
}
