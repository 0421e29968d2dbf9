/*
 * Small helpers taking AM as a parameter. Some are lambda-shaped providers that open the shared
 * MMKV stores or supply a ViewModel store, factory and creation extras; another adapts LiveData
 * observers, and the rest are action objects that change AM's state. The countdown timer and its
 * reset share AM's interstitialPending, rewardedPending and rewardAvailable flags, so whichever
 * clears them first decides whether stopCountdown is called. UrlContentLoader fetches on the IO
 * dispatcher and hands the result to AM on the main thread.
 */
package belvavio.prepen.ink.me.activity

import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.fyber.fairbid.ads.Interstitial
import com.google.android.material.color.MaterialColors
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import min.ng.util.Utils
import belvavio.prepen.ink.databinding.RateDialogBinding
import belvavio.prepen.ink.me.app.AppHelper

/**
 * Implements () -> MMKV so an instance can be passed straight to lazy(). Each call opens the
 * "MAIN" store in multi-process mode, so other processes of the app see the same data.
 */
class MainStorageProvider : () -> MMKV {
    override fun invoke() = MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
}

/**
 * Has the shape of androidx ViewModelLazy's extras producer. The given producer wins, and the
 * activity's default extras are used only when no producer was passed.
 */
class CreationExtrasProvider(
    val extrasProducer: (()-> CreationExtras)?,
    val activity: ComponentActivity,
) : ()-> CreationExtras {
    override fun invoke()
        = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}

/**
 * Together with ViewModelStoreProvider, this returns the activity's own default factory and store,
 * so ViewModels built from them are scoped to that activity.
 */
class ViewModelFactoryProvider(
    val activity: ComponentActivity
) : ()->ViewModelProvider.Factory  {
    override fun invoke()
        = activity.defaultViewModelProviderFactory
}

class ViewModelStoreProvider(
    val activity: ComponentActivity
) : ()->ViewModelStore {
    override fun invoke(): ViewModelStore =
        activity.viewModelStore
}

/**
 * Adapts a plain function to a LiveData Observer, and every emitted value, null included, is
 * passed through unchanged.
 */
class LiveDataObserver(val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        this.function(value)
    }
}

/**
 * Same shape as MainStorageProvider but opens the separate "STORAGE" store, the one AP reads and
 * writes TERMS_ACCEPT in.
 */
class StorageProvider : () -> MMKV {
    override fun invoke() = MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE)
}

class ReloadServersAction(
    private val enabled: Boolean,
    private val activity: AM,
) {

    /**
     * Does nothing when built with enabled false, so callers can create it unconditionally.
     */
    fun perform() {
        if (this.enabled) {
            this.activity.mainViewModel.reloadServerList()
        }
    }
}

// Follows the loading of an interstitial and shows the countdown on the ad card's progress bar.
class AdCountdownTimer(
    private val totalMs: Long,
    private val activity: AM,
    private val adUnit: String
) : CountDownTimer(totalMs, 1000) {

    /**
     * If the ad became available in time, the flags are left alone here because the reset posted
     * from onTick clears them.
     */
    override fun onFinish() {
        AppHelper.logMessage("onFinish")
        // Time is up and no ad is ready: the pending flags are cleared.
        if (activity.interstitialPending && !activity.rewardAvailable) {
            activity.rewardedPending = false
            activity.interstitialPending = false
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Both values are whole seconds by integer division. For example, totalMs 10000 with 7400
        // left gives total 10 and current 7, which AppHelper turns into the bar's progress.
        val total = (totalMs/1000).toInt()
        val current = (millisUntilFinished.toInt()/1000)
        activity.binding.progress.setProgressCompat(
            AppHelper.calculateDiscountPercent(total, current).toInt(),
            true
        )

        // This is checked on every tick. Once the ad is ready, each later tick sets
        // rewardAvailable again and posts another reset two seconds out.
        if(Interstitial.isAvailable(adUnit)) {
            activity.rewardAvailable = true
            Handler(Looper.getMainLooper()).postDelayed({
                reset(activity)
            }, 2000)
        }
    }

    companion object {
        /**
         * stopCountdown is called only while an interstitial is still pending, and both pending
         * flags are cleared either way, so a second call only clears them again.
         */
        fun reset(activity: AM) {
            if (activity.interstitialPending) {
                activity.stopCountdown()
            }
            activity.interstitialPending = false
            activity.rewardedPending = false
        }
    }
}

/**
 * Tints the rating bar's background red when the animation starts and puts back the theme's
 * colorControlNormal when it ends.
 */
class RatingBarAnimationListener(
    private val binding: RateDialogBinding,
    private val activity: AM,
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
        binding.ratingBar.progressBackgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                activity,
                android.R.color.holo_red_light
            )
        )
    }

    override fun onAnimationEnd(animation: Animation?) {
        binding.ratingBar.progressBackgroundTintList = ColorStateList.valueOf(
            MaterialColors.getColor(
                binding.ratingBar,
                android.R.attr.colorControlNormal
            )
        )
    }
}

class UrlContentLoader(
    private val url: String,
    private val activity: AM,
) {

    /**
     * Returns the launched Job. The Main coroutine is a child of the IO one, so cancelling that
     * job before it posts also drops the hand-off to AM.
     */
    fun load(coroutineScope: CoroutineScope) = coroutineScope.launch(Dispatchers.IO) {
        val urlContent: String = try {
            Utils.getUrlContentWithCustomUserAgent(this@UrlContentLoader.url)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        launch(Dispatchers.Main) {
            PostLoadedContent(
                urlContent = urlContent,
                activity = this@UrlContentLoader.activity,
            ).post()
        }
    }

    class PostLoadedContent(
        private val urlContent: String,
        private val activity: AM,
    ) {

        fun post() {
            this.activity.addCustomServer(this.urlContent)
        }
    }
}
