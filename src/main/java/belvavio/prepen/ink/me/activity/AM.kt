/*
 * Runs the main screen of a VPN client that drives connecting and disconnecting from one button.
 * The connect path goes: refresh the server config if it is stale, get VPN consent, ping-test for
 * the best server, then start the V2Ray service and the TimerV service. When the "main" flag is
 * on, AdMeManager ad steps are inserted, keyed by the type strings "con", "dis" and "reward";
 * their callbacks either stop the service after 2 s or call updateConnectionState. That method
 * redraws the whole screen from mainViewModel.isRunning, and its type argument only picks the VIP
 * or slow-server wording. Settings persist in the MMKV "STORAGE" store, and elapsed time arrives
 * through a local broadcast receiver.
 */
package belvavio.prepen.ink.me.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.TransitionManager
import adme.mediation.AdEventListener
import adme.mediation.AdMeManager
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.Interstitial
import com.fyber.fairbid.ads.Rewarded
import com.fyber.fairbid.ads.interstitial.InterstitialListener
import com.fyber.fairbid.ads.rewarded.RewardedListener
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.google.android.material.transition.MaterialFade
import com.google.android.material.transition.MaterialSharedAxis
import com.tencent.mmkv.MMKV
import extensions.decimalToPx
import extensions.mainThreadHandler
import extensions.setMultipleTextWithActions
import extensions.toPx
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import min.ng.extension.toast
import min.ng.service.V2RayServiceManager
import min.ng.util.AngConfigManager
import min.ng.util.Utils
import min.ng.viewmodel.MainViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import belvavio.prepen.ink.R
import belvavio.prepen.ink.databinding.AMBinding
import belvavio.prepen.ink.databinding.PrivacyDialogBinding
import belvavio.prepen.ink.databinding.RateDialogBinding
import belvavio.prepen.ink.databinding.UpdateUiBinding
import belvavio.prepen.ink.me.app.AppHelper
import belvavio.prepen.ink.me.app.TimerV

class AM : AppCompatActivity(), AdEventListener {
    /**
     * STORAGE is opened in MMKV multi-process mode, so other processes of the app share these
     * keys. Keys used here include IS_SERVER_UPDATED_IN_SPL, LAST_SERVER_UPDATE, SERVERS,
     * LOGS_ENABLED, RUN_COUNT, RATED, UPDATE_STS, TIME, LAST_SERVER_NAME and
     * IS_LAST_CONNECTION_IS_VIP.
     */
    private val settingsMmkv by lazy { MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE) }
    /**
     * This store is only read here, for SELECTED_SERVER, before the VPN service is started.
     */
    private val serverMmkv by lazy { MMKV.mmkvWithID("SERVER_LIST", MMKV.SINGLE_PROCESS_MODE) }
    /**
     * Cancelled only through stopCountdown, which checks isInitialized first, so stopping before
     * any timer exists does nothing.
     */
    private lateinit var countDownTimer: CountDownTimer
    /**
     * Every type disables the boost button; the shimmer is hidden for every type except "con". For
     * "reward", the boost icon becomes a spinner. When this is reached through connect,
     * showConnectionSheet has already set connectingType to "reward", so
     * setConnectingAnimation(false) runs the animation at speed 1.4.
     */
    private fun setAdLoadingState(adMeType: String) {
        val isConnecting = adMeType == "con"
        if (!isConnecting) {
            binding.shimmerFrameLayout.hideShimmer()
        }
        binding.btnBoostConnection.isEnabled = false
        binding.btnBoostConnection.isClickable = false

        if (adMeType == "reward") {
            binding.btnBoostConnection.icon = IndeterminateDrawable.createCircularDrawable(this, CircularProgressIndicatorSpec(this, null))
            setConnectingAnimation(false)
        }
    }

    /**
     * Shared with the observers in observeViewModel: isRunning drives the connected and
     * not-connected screens, and selectServerAction reports the outcome of the ping test.
     */
    val mainViewModel: MainViewModel by viewModels()
    /**
     * True from setConnectingAnimation(true) until the next updateConnectionState or
     * setConnectingAnimation(false). While it is true, onStop may stop the service and gotoPolicy
     * does nothing.
     */
    private var connecting = false
    private var initialized = false
    lateinit var binding: AMBinding
    /**
     * Holds the "from" intent extra read in init, defaulting to "AI" when the key is absent.
     */
    private lateinit var fromSource: String
    /**
     * Inflated once in init and reused, so the timer text written by updateUpdateTimer lands in
     * the same view that showUpdateDialog put in the dialog.
     */
    private lateinit var updateBinding: UpdateUiBinding


    /**
     * Holds "con", "dis", "reward" or the empty string. It picks the back-press message and the
     * animation speed, so it must be set before setConnectingAnimation runs.
     */
    private var connectingType = ""

    /**
     * Only its queue is cleared, in the interstitial hide path, just before the service is
     * stopped.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Makes showUpdateDialog run at most once per activity instance; it also lets
     * updateUpdateTimer write the countdown text.
     */
    private var updateDialogShown = false
    private fun setCardRounded(rounded: Boolean) {
        if (rounded) {
            binding.materialCardView.background = AppHelper.createShapeDrawable(
                    1, this@AM,
                    16.toPx(), 16.toPx(),
                    8.toPx(), 8.toPx()
            )
            binding.materialCardView.strokeWidth = 0.toPx()
        } else {
            binding.materialCardView.background = AppHelper.createShapeDrawable(
                    1, this@AM,
                    16.toPx(), 16.toPx(),
                    16.toPx(), 16.toPx()
            )
            binding.materialCardView.strokeWidth = 0.5.decimalToPx()
        }
    }

    /**
     * Shown from gotoPolicy. textMoreInfo gets two tappable phrases that open the privacy policy
     * and terms URLs. The dialog window's status and navigation bar icons are then set light or
     * dark to match the dark-mode status, as setupClickListeners does for the activity.
     */
    private fun showPrivacyDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        val dialogBinding = PrivacyDialogBinding.inflate(layoutInflater)
        builder.setTitle(getString(R.string.app_name))
        builder.setView(dialogBinding.root)
        dialogBinding.textMoreInfo.setMultipleTextWithActions(Pair(getString(R.string.privacyPolicy), View.OnClickListener {
            AppHelper.openUrl(AppHelper.getPrivacyPolicyUrl(), this@AM)
        }), Pair(getString(R.string.termOfService), View.OnClickListener {
            AppHelper.openUrl(AppHelper.getTermsUrl(), this@AM)
        }))
        builder.setPositiveButton(getString(R.string.ok)) { _, _ -> }
        builder.show().apply {
            window?.let { window ->
                WindowCompat.getInsetsController(window, window.decorView).apply {
                    isAppearanceLightStatusBars = !Utils.getDarkModeStatus(this@AM)
                    isAppearanceLightNavigationBars = !Utils.getDarkModeStatus(this@AM)
                }
            }
        }

    }


    /**
     * Besides the click handlers, this sets edge-to-edge insets and back handling, so it must run
     * after binding is assigned in onCreate.
     */
    private fun setupClickListeners() {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = !Utils.getDarkModeStatus(this@AM)
            isAppearanceLightNavigationBars = !Utils.getDarkModeStatus(this@AM)
        }
        // The system bar insets become margins on the root view. Returning CONSUMED stops them
        // from being applied again to the children.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = systemBars.left
                bottomMargin = systemBars.bottom
                rightMargin = systemBars.right
                topMargin = systemBars.top
            }
            WindowInsetsCompat.CONSUMED
        }
        // Back is refused while the ad card is visible. The toast names connecting for "con" and
        // disconnecting for "dis"; "reward" and an empty type both fall to the server-finding
        // text.
        onBackPressedDispatcher.addCallback(this) {
            if (binding.cardAd.isVisible) {
                Toast.makeText(this@AM, getString(R.string.please_wait_a_moment_the_vpn_is, when (connectingType) {
                    "con" -> getString(R.string.connecting_toast)
                    "dis" -> getString(R.string.disconnecting_toast)
                    else -> getString(R.string.wait_finding_dedicated_server)
                }), Toast.LENGTH_LONG).show()
            } else {
                finish()
            }
        }
        // With the "main" flag on, the boost goes through the "reward" ad flow. With it off, the
        // buttons spin for 2500 ms and the state is then redrawn with "VIPServer" directly.
        binding.btnBoostConnection.setOnClickListener {
            if (AppHelper.getEnabledFlag("main")) {
                connect("reward")
            } else {
                setAdLoadingState("reward")
                shrinkConnectButton()
                Handler(Looper.getMainLooper()).postDelayed({ updateConnectionState("VIPServer") }, 2500)
            }
        }
        // Three long presses toggle the debug toasts.
        binding.textConnection.setOnLongClickListener {
            // tapCount is never reset anywhere else, so presses add up over the activity's life.
            // On the third press the count reaches 3, passes the "> 2" check and goes back to 0.
            tapCount++
            if (tapCount > 2) {
                tapCount = 0
                // Flips LOGS_ENABLED, which is the flag that logMessage checks before showing its
                // toasts.
                if (settingsMmkv.decodeBool("LOGS_ENABLED", false)) {
                    settingsMmkv.encode("LOGS_ENABLED", false)
                    Toast.makeText(this, "disabled.", Toast.LENGTH_LONG).show()
                } else {
                    settingsMmkv.encode("LOGS_ENABLED", true)
                    Toast.makeText(this, "enabled.", Toast.LENGTH_LONG).show()
                }
            }
            true
        }
        // While the VPN runs, a tap only asks to confirm the disconnect. Otherwise the connect
        // chain starts, and connectingByUser tells the isRunning observer that this start was made
        // by the user.
        binding.btnConnect.setOnClickListener {
            if (mainViewModel.isRunning.value == true) {
                showDisconnectConfirm()
            } else {
                binding.textConnection.setTextColor(MaterialColors.getColor(binding.textConnection, R.attr.colorPrimary))
                connectingByUser = true
                // Removes the notification posted by the receiver's "stop" branch before a new
                // attempt.
                cancelNotification()
                setConnectingAnimation(true)
                // The server list is fetched again when it was never marked as updated or is older
                // than 5 min (300,000 ms). For example, an update 4 min ago goes straight to the
                // VPN permission step, while one 6 min ago fetches again. init and fetch errors
                // clear the flag.
                if (settingsMmkv.decodeBool("IS_SERVER_UPDATED_IN_SPL", false)) {
                    val lastUpdateTime = settingsMmkv.decodeLong("LAST_SERVER_UPDATE", 0L)
                    if (System.currentTimeMillis() - lastUpdateTime > 5 * 60 * 1000) {
                        requestServerUpdate()
                    } else {
                        requestVpnPermission()
                    }
                } else {
                    requestServerUpdate()
                }
            }
        }
    }

    /**
     * The order matters: showConnectionSheet stores the type in connectingType before
     * setAdLoadingState starts the animation, which reads it. The ad's outcome arrives later
     * through the AdEventListener callbacks below.
     */
    private fun connect(type: String) {
        AdMeManager.startAd(this@AM, type, this@AM)
        showConnectionSheet(type)
        setAdLoadingState(type)
        shrinkConnectButton()
    }

    /**
     * The migration runs on the IO dispatcher. The server list is reloaded on the main thread only
     * when migrateLegacyConfig returns non-null.
     */
    private fun migrateConfig() {
        lifecycleScope.launch(Dispatchers.IO) {
            AngConfigManager.migrateLegacyConfig(this@AM)?.let {
                launch(Dispatchers.Main) { mainViewModel.reloadServerList() }
            }
        }
    }

    /**
     * Shown by observeViewModel when the best-server search emits -1, after the screen has been
     * reset to not-connected.
     */
    private fun showBusyDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.attention))
        builder.setMessage(getString(R.string.busy))
        builder.setPositiveButton(getString(R.string.ok)) { dd, _ ->
            dd.dismiss()
        }
        builder.show()
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request. The result is ignored.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }


    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity is started.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { /* No-op */ }

    /**
     * Stays disabled and shrunk until the common tail of updateConnectionState enables and extends
     * the button again.
     */
    private fun shrinkConnectButton() {
        binding.btnConnect.isEnabled = false
        binding.btnConnect.isClickable = false
        binding.btnConnect.shrink()
    }

    /**
     * Shows the ad card with the progress bar and hides the sheet's own button. That button comes
     * back in showConnectSheet once onAdShown fires.
     */
    private fun showConnectionSheet(type: String) {
        connectingType = type
        binding.progress.visibility = View.VISIBLE
        binding.buttonConnect.visibility = View.GONE
        setAdCardVisibility(View.VISIBLE)
        binding.textConnectionSheet.text = if (type == "con") getString(R.string.disrupt_the_vpn_connection)
        else if (type == "dis") getString(R.string.disrupt_the_vpn_disconnection)
        else getString(R.string.select_the_right_server)
    }

    /**
     * Only the positive button acts; it calls disconnect, while cancel and dismiss leave the VPN
     * running.
     */
    private fun showDisconnectConfirm() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.confirm_disconnect))
        builder.setMessage(getString(R.string.do_you_want_to_disconnect_svpn, getString(R.string.app_name)))
        builder.setPositiveButton(getString(R.string.disconnect)) { _, _ -> disconnect() }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
        builder.show()
    }

    /**
     * Sets the connecting flag and always swaps in the connecting animation and a spinner icon.
     * The speed is 1.4 only when connectingType is "reward" and isStart is false; every other case
     * uses 1.0.
     */
    private fun setConnectingAnimation(isStart: Boolean) {
        connecting = isStart
        binding.animeConnecting.visibility = View.VISIBLE
        binding.animeConnecting.playAnimation()
        if ((connectingType == "reward") && !isStart) {
            binding.animeConnecting.speed = 1.4f
        } else {
            binding.animeConnecting.speed = 1.0f
        }
        binding.animeNotConnected.visibility = View.INVISIBLE
        binding.animeConnected.visibility = View.INVISIBLE
        binding.btnConnect.icon = IndeterminateDrawable.createCircularDrawable(
                this@AM, CircularProgressIndicatorSpec(this@AM, null)
        )
        binding.btnConnect.text = if (isStart) getString(R.string.connecting) else getString(R.string.disconnecting)
    }

    /**
     * fetchConfig reports back through the listener, and the callbacks post their UI work to the
     * main looper. On finish, the import is posted first and the VPN permission request 1000 ms
     * later, so the new SERVERS are imported before the best-server test starts.
     */
    private fun requestServerUpdate() {
        binding.textConnection.text = getString(R.string.update_servers)
        AppHelper.fetchConfig(object : AppHelper.UpdateListener {
            override fun onUpdate() {}
            override fun onError(err: String) {
                settingsMmkv.encode("IS_SERVER_UPDATED_IN_SPL", false)
                // With the VPN not running, "noVIP" makes updateConnectionState draw the
                // not-connected screen and re-enable the buttons.
                mainThreadHandler().post { updateConnectionState("noVIP") }
            }

            override fun onFinished() {
                settingsMmkv.encode("IS_SERVER_UPDATED_IN_SPL", true)
                settingsMmkv.encode("LAST_SERVER_UPDATE", System.currentTimeMillis())
                Handler(Looper.getMainLooper()).post { importServers(settingsMmkv.decodeString("SERVERS")) }
                Handler(Looper.getMainLooper()).postDelayed({ requestVpnPermission() }, 1000)
            }
        }, this)
    }

    /**
     * Must run after binding is inflated, because it reads the toolbar, card and progress views.
     */
    private fun init() {
        updateBinding = UpdateUiBinding.inflate(layoutInflater)
        initialized = true
        binding.cardAd.isVisible = false
        // Keeps the screen on for the whole life of this activity window.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.statusBarColor = SurfaceColors.SURFACE_0.getColor(this)
        window.navigationBarColor = SurfaceColors.SURFACE_0.getColor(this)
        fromSource = intent.extras!!.getString("from", "AI")
        // A launch whose "from" extra is "NOT" clears the updated flag, so the next connect
        // fetches the config again whatever its age.
        if (fromSource == "NOT") {
            settingsMmkv.encode("IS_SERVER_UPDATED_IN_SPL", false)
        }
        title = getString(R.string.app_name)
        setSupportActionBar(binding.toolbar)
        binding.progress.setTrackColor(SurfaceColors.SURFACE_4.getColor(this))
    }

    /**
     * The fade runs only when the card appears. While visible, the card adds 16 dp of top margin
     * to materialCardView and turns the boost button and shimmer on; when hidden, the margin goes
     * back to 0.
     */
    private fun setBoostCardVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(binding.root, MaterialFade())
        }
        binding.cardBoostConnection.visibility = visibility
        val layoutParams = binding.materialCardView.layoutParams as ViewGroup.MarginLayoutParams
        if (binding.cardBoostConnection.isVisible) {
            binding.shimmerFrameLayout.showShimmer(true)
            layoutParams.topMargin = 16.toPx()
            enableBoostButton()
        } else {
            binding.shimmerFrameLayout.hideShimmer()
            layoutParams.topMargin = 0.toPx()
        }
        binding.materialCardView.layoutParams = layoutParams
    }

    /**
     * Set by the ad start, open, click and show callbacks and cleared on close, reward and hide.
     * onStop leaves the service running while it is true.
     */
    var adShowing = false
    var interstitialPending = false

    private var rewardPreloading = false

    /**
     * Set when a rewarded ad finishes without a reward. It keeps the boost card hidden on the next
     * connected redraw and is cleared by a not-connected redraw.
     */
    private var slowServer = false


    /**
     * The branch is chosen by isRunning, not by type. type only picks between "VIPServer" and
     * every other string, so "notVIP" and "noVIP" behave the same. Both branches end with the
     * common tail that re-enables both buttons.
     */
    @SuppressLint("SetTextI18n")
    fun updateConnectionState(type: String) {
        connecting = false
        if (mainViewModel.isRunning.value == true) {
            // If UPDATE_STS is "on1", the update dialog takes priority. Otherwise, every third run
            // asks for a rating unless RATED is set. For example, RUN_COUNT 6 gives 6 % 3 == 0 and
            // shows the dialog, while the default of 1 does not. Each dialog appears once per
            // activity.
            if (settingsMmkv.decodeString("UPDATE_STS", "off") == "on1") {
                if (!updateDialogShown) showUpdateDialog()
            } else {
                if (settingsMmkv.decodeInt("RUN_COUNT", 1) % 3 == 0) {
                    if (!settingsMmkv.decodeBool("RATED", false)) {
                        if (!rateDialogShown) showRateDialog()
                    }
                }
            }
            binding.textConnectionTime.visibility = View.VISIBLE
            binding.textConnection.setTextColor(MaterialColors.getColor(binding.textConnection, R.attr.colorPrimary))
            // updateServerInfo must come before the VIP suffix below, because it rewrites the
            // location name that the suffix is appended to.
            updateServerInfo()
            if (type == "VIPServer") {
                settingsMmkv.encode("IS_LAST_CONNECTION_IS_VIP", true)
                binding.textServerLocationName.text = binding.textServerLocationName.text.toString() + " (VIP)"
                setBoostCardVisibility(View.GONE)
                binding.textConnection.text = getString(R.string.connected_to_a_vip_server)

            } else {
                // Once the user has skipped a rewarded ad, the boost offer is not shown again
                // until a disconnect clears slowServer.
                if (slowServer) {
                    setBoostCardVisibility(View.GONE)
                } else {
                    setBoostCardVisibility(View.VISIBLE)
                }
                settingsMmkv.encode("IS_LAST_CONNECTION_IS_VIP", false)
                binding.textConnection.text = getString(R.string.connected_to_slow_server)
            }
            binding.animeConnecting.visibility = View.INVISIBLE
            binding.animeNotConnected.visibility = View.INVISIBLE
            binding.animeConnected.visibility = View.VISIBLE
            binding.animeConnected.playAnimation()
            binding.btnConnect.text = getString(R.string.connected)
            binding.btnConnect.icon = ContextCompat.getDrawable(this@AM, R.drawable.done)
            binding.btnConnect.iconTint = ColorStateList.valueOf(MaterialColors.getColor(binding.btnConnect, R.attr.colorPrimary))
        } else {
            binding.textConnection.setTextColor(MaterialColors.getColor(binding.textConnection, R.attr.colorError))
            // A not-connected redraw clears the skipped-reward mark and puts the flag card back to
            // its placeholder.
            slowServer = false
            resetConnectionInfo()
            binding.animeConnecting.visibility = View.INVISIBLE
            binding.animeNotConnected.visibility = View.VISIBLE
            binding.animeNotConnected.playAnimation()
            setBoostCardVisibility(View.GONE)
            binding.animeConnected.visibility = View.INVISIBLE
            binding.textConnection.text = getString(R.string.notConnected)
            binding.btnConnect.text = getString(R.string.connect)
            binding.btnConnect.icon = ContextCompat.getDrawable(this@AM, R.drawable.power)
            binding.btnConnect.iconTint = ColorStateList.valueOf(MaterialColors.getColor(binding.btnConnect, R.attr.colorPrimary))
        }
        // This tail runs for both branches. It replaces the spinner that setAdLoadingState put on
        // the boost button and undoes shrinkConnectButton.
        binding.btnBoostConnection.icon = null
        binding.btnBoostConnection.icon = ContextCompat.getDrawable(this@AM, R.drawable.speed)
        binding.btnBoostConnection.isClickable = true
        binding.btnBoostConnection.isEnabled = true
        binding.btnConnect.isEnabled = true
        binding.btnConnect.isClickable = true
        binding.btnConnect.extend()
    }

    /**
     * Called from setBoostCardVisibility whenever the boost card becomes visible.
     */
    private fun enableBoostButton() {
        binding.shimmerFrameLayout.showShimmer(true)
        binding.btnBoostConnection.isEnabled = true
        binding.btnBoostConnection.isClickable = true
    }

    @SuppressLint("SetTextI18n")
    private fun resetConnectionInfo() {
        binding.textConnectionTime.visibility = View.GONE
        binding.textConnectionTime.text = "00:00:00"
        binding.cardServerFlag.layoutParams.height = 22.toPx()
        binding.cardServerFlag.layoutParams.width = 24.toPx()
        binding.cardServerFlag.cardElevation = 0f
        binding.serverFlag.layoutParams.height = 22.toPx()
        binding.serverFlag.layoutParams.width = 24.toPx()
        binding.serverFlag.scaleType = ImageView.ScaleType.CENTER
        binding.serverFlag.setImageResource(R.drawable.speed)
        binding.textServerLocationName.text = getString(R.string.auto_location)
    }

    /**
     * An empty subid means importing into mainViewModel.subscriptionId with append true; a given
     * subid replaces instead. When the raw text imports no configs, the text is decoded with
     * Utils.decode and tried again. That retry uses server!!, so server must not be null by then.
     */
    fun importServers(server: String?, subid: String = "") {
        val subscriptionId = subid.ifEmpty { mainViewModel.subscriptionId }
        val append = subid.isEmpty()
        val result = AngConfigManager.importBatchConfig(server, subscriptionId, append)
        if (result > 0) {
            mainViewModel.reloadServerList()
            return
        }
        AngConfigManager.importBatchConfig(Utils.decode(server!!), subscriptionId, append).takeIf { it > 0 }?.let {
            mainViewModel.reloadServerList()
        }
    }

    /**
     * Returns true as soon as the loader has been started in lifecycleScope, not when the import
     * finishes. An invalid URL or a thrown exception gives false.
     */
    fun importFromUrl(url: String?): Boolean {
        try {
            if (!Utils.isValidUrl(url)) return false
            UrlContentLoader(url!!, this).load(lifecycleScope)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Adds a custom config server and reloads the server list.
     */
    fun addCustomServer(server: String?) {
        try {
            // A null or empty string does nothing. Any exception is printed and swallowed, so
            // callers get no signal of failure.
            server.takeIf { it != null && !TextUtils.isEmpty(it) }?.let {
                mainViewModel.appendCustomConfigServer(it)
                mainViewModel.reloadServerList()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With the "main" flag on, the service is stopped by the "dis" ad callbacks 2 s after the ad
     * ends. Without the flag, it stops at once. The VIP mark is cleared first either way, so a
     * later reopen shows a non-VIP connection.
     */
    private fun disconnect() {
        settingsMmkv.encode("IS_LAST_CONNECTION_IS_VIP", false)
        binding.textConnection.text = getString(R.string.disconnecting)
        connectingType = "dis"
        setConnectingAnimation(false)
        if (AppHelper.getEnabledFlag("main")) {
            connect("dis")
        } else {
            Utils.stopVService(this)
        }
    }

    /**
     * Marks an ad as on screen, so onStop will not stop the service while the user is in the ad.
     */
    override fun onAdStarted() {
        adShowing = true
    }

    private fun startCountdown(type: String, duration: Long) {
        stopCountdown()
        val adId = (if (type == "con") settingsMmkv.decodeString("INTER_AC", "nil") else settingsMmkv.decodeString("INTER_DC", "nil")).toString()
        countDownTimer = AdCountdownTimer(duration, this, adId)
        countDownTimer.start()
    }

    override fun onAdClicked() {
    }

    override fun onAdCompleted() {
    }

    /**
     * Debug toasts appear only while LOGS_ENABLED is true, the flag toggled by three long presses
     * on the connection text.
     */
    private fun logMessage(message: String) {
        if (settingsMmkv.decodeBool("LOGS_ENABLED", false)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAdSkipped() {
    }

    private fun initRewardFlow() {
        rewardPreloading = (AppHelper.getEnabledFlag("main"))
        rewardAvailable = false
        binding.btnBoostConnection.icon = IndeterminateDrawable.createCircularDrawable(
                this@AM, CircularProgressIndicatorSpec(this, null)
        )
        binding.btnConnect.isClickable = false
        binding.btnConnect.isEnabled = false
        binding.btnConnect.icon = IndeterminateDrawable.createCircularDrawable(
                this@AM, CircularProgressIndicatorSpec(this, null)
        )
        binding.btnConnect.shrink()
        binding.animeConnected.visibility = View.INVISIBLE
        binding.animeNotConnected.visibility = View.INVISIBLE
        binding.animeConnecting.visibility = View.VISIBLE
        if (!(rewardPreloading)) return
        logMessage("initDTReward...")
        startRewardCountdown()
        showConnectionSheet("reward")
        requestRewarded()
        registerRewardedListener()
    }

    private fun requestDT(interstitialPlacementName: String) {
        if (!(Interstitial.isAvailable(interstitialPlacementName))) {
            logMessage("requestDT..." + interstitialPlacementName)
            Interstitial.request(interstitialPlacementName)
        }
    }

    /**
     * "dis" stops the service 2000 ms later and "con" redraws as a normal connection. Any other
     * type, which is "reward" here, counts as VIP only if userRewarded is true; otherwise it marks
     * slowServer, redraws as not VIP and asks the user to watch to the end.
     */
    override fun onAdRewarded(adMeType: String, userRewarded: Boolean) {
        adShowing = false
        if ((adMeType == "dis")) {
            Handler(Looper.getMainLooper()).postDelayed({
                Utils.stopVService(
                    this
                )
            }, 2000)
        } else {
            if ((adMeType == "con")) {
                updateConnectionState("notVIP")
            } else {
                if (userRewarded) {
                    updateConnectionState("VIPServer")
                } else {
                    slowServer = true
                    updateConnectionState("noVIP")
                    toast(getString(R.string.please_watch_the_video_till_the_end))
                }
            }
        }
    }

    var rewardedPending = false

    private fun requestRewarded() {
        val rewardedPlacementName = (settingsMmkv.decodeString("INTER_REWARD", "nil")).toString()
        if (!(Rewarded.isAvailable(rewardedPlacementName))) {
            logMessage("requestRewarded..." + rewardedPlacementName)
            Rewarded.request(rewardedPlacementName)
        } else {
            if (rewardPreloading) {
                stopCountdown()
            }
            rewardPreloading = false
            rewardedPending = false
        }
    }

    private fun registerRewardedListener() {
        Rewarded.setRewardedListener(object : RewardedListener {

            override fun onAvailable(placementId: String) {
                logMessage("onAvailableReward...")
            }

            override fun onClick(placementId: String) {
                adShowing = true
            }

            override fun onCompletion(placementId: String, userRewarded: Boolean) {
                if (userRewarded) {
                    updateConnectionState("VIPServer")
                } else {
                    slowServer = true
                    updateConnectionState("noVIP")
                    toast(getString(R.string.please_watch_the_video_till_the_end))
                }
            }

            override fun onHide(placementId: String) {
            }


            override fun onRequestStart(placementId: String, requestId: String) {
            }

            override fun onShow(placementId: String, impressionData: ImpressionData) {
            }

            override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
                logMessage("onShowFailure..." + placementId)
            }

            override fun onUnavailable(placementId: String) {
                logMessage("onUnavailable..." + placementId)
                AppHelper.logMessage("onUnavailable")
                if (rewardPreloading) {
                    stopCountdown()
                }
                rewardPreloading = false
                rewardedPending = false
            }
        })
    }

    /**
     * Same split as onAdRewarded, except that closing an ad that is neither "dis" nor "con" always
     * counts as a VIP connection, with no reward check.
     */
    override fun onAdClosed(adMeType: String) {
        adShowing = false
        if (("dis" == adMeType)) {
            Handler(Looper.getMainLooper()).postDelayed({
                Utils.stopVService(
                    this
                )
            }, 2000)
        } else {
            if (("con" == adMeType)) {
                updateConnectionState("notVIP")
            } else {
                updateConnectionState("VIPServer")
            }
        }
    }

    /**
     * Swaps the progress sheet for its action button once the ad is ready to be viewed.
     */
    override fun onAdShown(adMeType: String) {
        showConnectSheet(adMeType)
    }

    /**
     * Applies the same rules as onAdRewarded to a rewarded ad that was dismissed.
     */
    override fun onAdRewardedDismissed(adMeType: String, userRewarded: Boolean) {
        adShowing = false
        if ((adMeType == "dis")) {
            Handler(Looper.getMainLooper()).postDelayed({
                Utils.stopVService(
                    this
                )
            }, 2000)
        } else {
            if ((adMeType == "con")) {
                updateConnectionState("notVIP")
            } else {
                if (userRewarded) {
                    updateConnectionState("VIPServer")
                } else {
                    slowServer = true
                    updateConnectionState("noVIP")
                    toast(getString(R.string.please_watch_the_video_till_the_end))
                }
            }
        }
    }

    /**
     * Marks an ad as on screen, as onAdStarted does.
     */
    override fun onAdOpened() {
        adShowing = true
    }

    private fun registerInterstitialListener(adMeType: String) {
        Interstitial.setInterstitialListener(object : InterstitialListener {
            override fun onAvailable(placementId: String) {
                logMessage("onAvailable..." + placementId)
            }

            override fun onClick(placementId: String) {
                adShowing = true
            }

            override fun onHide(placementId: String) {
                adShowing = false
                if (("dis" == adMeType)) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        mainHandler.removeCallbacksAndMessages(null)
                        Utils.stopVService(
                                this@AM
                        )
                        binding.textConnectionTime.text = "00:00:00"
                    }, 2000)
                } else {
                    if (("con" == adMeType)) {
                        updateConnectionState("notVIP")
                    }
                }
            }

            override fun onRequestStart(placementId: String, requestId: String) {
            }

            override fun onShow(placementId: String, impressionData: ImpressionData) {
                adShowing = true
            }

            override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
                logMessage("onShowFailure..." + placementId)
            }

            override fun onUnavailable(placementId: String) {
                logMessage("onUnavailable..." + placementId)
                if (interstitialPending) {
                    stopCountdown()
                }
                interstitialPending = false
                rewardedPending = false
            }
        })
    }

    override fun onAdLoading() {
    }

    /**
     * The bar position is computed by AppHelper.calculateDiscountPercent from the configured ad
     * wait time and the progress count, then truncated to an Int.
     */
    override fun onAdProgress(count: Int) {
        binding.progress.setProgressCompat(AppHelper.calculateDiscountPercent(AppHelper.getAdWaitTime(), count).toInt(), true)
    }

    override fun onAdReady() {
    }

    private fun showInterstitial(interstitialPlacementName: String) {
        Interstitial.show(interstitialPlacementName, this)
    }


    /**
     * LAST_SERVER_NAME picks both the label and the flag image; when the key is absent, the
     * default "nil" is used. The flag card grows to 30×22 dp with elevation and FIT_XY. The
     * connecting text set here is replaced by updateConnectionState right after.
     */
    private fun updateServerInfo() {
        val serverName = (settingsMmkv.decodeString("LAST_SERVER_NAME", "nil")).toString()
        binding.textConnection.text = getString(R.string.connectingToSelectedServer)
        binding.textServerLocationName.text = serverName
        binding.cardServerFlag.layoutParams.height = 22.toPx()
        binding.cardServerFlag.layoutParams.width = 30.toPx()
        binding.cardServerFlag.cardElevation = 10f
        binding.serverFlag.layoutParams.height = 22.toPx()
        binding.serverFlag.layoutParams.width = 30.toPx()
        binding.serverFlag.scaleType = ImageView.ScaleType.FIT_XY
        binding.serverFlag.setImageResource(AppHelper.getFlagResource(serverName))
    }


    /**
     * rateDialogShown is set first, so repeated redraws do not stack dialogs. When the activity is
     * finishing or destroyed, nothing is shown but the listeners are still attached.
     */
    private fun showRateDialog() {
        rateDialogShown = true
        val builder = MaterialAlertDialogBuilder(this)
        val dialogBinding = RateDialogBinding.inflate(layoutInflater)
        dialogBinding.textTitle.text = getString(R.string.enjoying_s, getString(R.string.app_name))
        builder.setView(dialogBinding.root)
        val alertDialog: AlertDialog?
        if (isFinishing || isDestroyed) {
            alertDialog = null
        } else {
            alertDialog = builder.show()
        }
        dialogBinding.btnNotNow.setOnClickListener {
            alertDialog!!.dismiss()
        }
        dialogBinding.btnRate.setOnClickListener {
            // A rating of 0 shakes the bar and keeps the dialog open. A rating of 4 or 5 stores
            // RATED and opens the store. A rating of 1 to 3 only dismisses, so the dialog can
            // return on a later run whose count divides by 3.
            if (dialogBinding.ratingBar.rating == 0f) {
                AppHelper.shakeView(dialogBinding.ratingBar, RatingBarAnimationListener(dialogBinding, this))
                return@setOnClickListener
            }
            if (dialogBinding.ratingBar.rating >= 4) {
                settingsMmkv.encode("RATED", true)
                AppHelper.openPlayStore(this)
            }
            alertDialog!!.dismiss()
        }
    }

    /**
     * TIME is stored as a string of minutes, "60" by default, and is shown in the message. The
     * dialog cannot be cancelled, and updateDialogShown is set even when the activity is finishing
     * and nothing is shown.
     */
    private fun showUpdateDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        updateBinding.textViewMessage.text = getString(
                R.string.updateMessage,
                settingsMmkv.decodeString("TIME", "60").toString().toLong()
        )
        updateBinding.textViewTimer.visibility = View.VISIBLE
        builder.setCancelable(false)
        builder.setView(updateBinding.root)
        updateDialogShown = true
        updateBinding.btnUpdate.setOnClickListener {
            AppHelper.openAppPackage(this@AM)
        }
        if (!(isFinishing || isDestroyed)) {
            builder.show()
        }
    }

    /**
     * The remaining time is TIME × 60,000 − milli. For example, with TIME "60" and milli 600,000,
     * this is 3,600,000 − 600,000 = 3,000,000 ms, shown through AppHelper.formatTime. A TIME that
     * is not numeric makes toLong throw.
     */
    private fun updateUpdateTimer(milli: Long) {
        if (updateDialogShown) {
            val updateTime =
                    settingsMmkv.decodeString("TIME", "60").toString().toLong() * 60 * 1000
            updateBinding.textViewTimer.text = AppHelper.formatTime(updateTime - milli)
        }
    }

    private fun startRewardCountdown() {
        stopCountdown()
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsRemaining = millisUntilFinished.toInt() / 1000
                binding.progress.setProgressCompat(AppHelper.calculateDiscountPercent(30, secondsRemaining).toInt(), true)
                if (Rewarded.isAvailable((settingsMmkv.decodeString("INTER_REWARD", "nil")).toString())) {
                    rewardAvailable = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (rewardPreloading) {
                            stopCountdown()
                        }
                        rewardPreloading = false
                        rewardedPending = false
                    }, 2000)
                }
            }

            override fun onFinish() {
                if (rewardPreloading && !rewardAvailable) {
                    rewardPreloading = false
                    rewardedPending = false
                }
            }
        }
        countDownTimer.start()
    }

    /**
     * Public, and safe to call before any timer has been created, because the isInitialized check
     * skips cancel until a timer exists.
     */
    fun stopCountdown() {
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AMBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Paired with the unregister in onDestroy. The receiver touches binding, so it is
        // registered only after setContentView.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, IntentFilter("belvavio.prepen.ink.20230924"))
        init()
        if (settingsMmkv.decodeBool("IS_SERVER_UPDATED_IN_SPL", false)) {
            importServers(settingsMmkv.decodeString("SERVERS"))
        }
        setupClickListeners()
        observeViewModel()
        copyAssets()
        migrateConfig()
        requestNotificationPermission()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Adds the menu on top of whatever the superclass contributes and keeps its return value.
        menuInflater.inflate(R.menu.menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Removes the AppHelper.NOTIFICATION_ID notification, the one the receiver's "stop" branch
     * posts through AppHelper.showNotification.
     */
    private fun cancelNotification() {
        NotificationManagerCompat.from(this).cancel(AppHelper.NOTIFICATION_ID)
    }

    /**
     * Reads the "sts" extra. "run" carries the elapsed "milli", which feeds both the connection
     * clock and the update countdown; "stop" stops the VPN and posts the notification. Other
     * values, or missing extras, are ignored, but intent itself is assumed non-null.
     */
    private val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val b = intent!!.extras
            if (b != null) {
                when (b.getString("sts")) {
                    "run" -> {
                        updateUpdateTimer(b.getLong("milli"))
                        binding.textConnectionTime.text = AppHelper.formatTime(b.getLong("milli"))
                    }
                    "stop" -> {
                        Utils.stopVService(this@AM)
                        AppHelper.showNotification()
                    }
                }
            }
        }
    }

    /**
     * selectServerAction is -1 when no server could be chosen, which leads to the not-connected
     * screen and the busy dialog. Any other value marks bestServerSelected, shows the server and
     * starts the VPN if SELECTED_SERVER is set.
     */
    private fun observeViewModel() {
        mainViewModel.selectServerAction.observe(this@AM) {
            if (it == -1) {
                updateConnectionState("noVIP")
                showBusyDialog()
            } else {
                mainViewModel.bestServerSelected = true
                updateServerInfo()
                startVpnIfServerSelected()
            }
        }
        mainViewModel.isRunning.observe(this) { isRunning ->
            if (isRunning) {
                // Only a start made by the user with the "main" flag on gets the "con" ad, 2000 ms
                // later. Otherwise, for example when the screen opens while the VPN is already
                // running, the saved VIP mark picks the label.
                if (AppHelper.getEnabledFlag("main") && connectingByUser) {
                    Handler(Looper.getMainLooper()).postDelayed({ connect("con") }, 2000)
                } else {
                    binding.textConnectionTime.visibility = View.VISIBLE
                    updateConnectionState(if (settingsMmkv.decodeBool("IS_LAST_CONNECTION_IS_VIP", false)) "VIPServer" else "notVIP")
                }
                // Cleared after every running report, so later emissions do not trigger the "con"
                // ad again.
                connectingByUser = false
            } else {
                updateConnectionState("notVIP")
                // As in AI: every listen starts with a not-running report, so the clock stops only
                // if the VPN is still not running 1 s later.
                Handler(Looper.getMainLooper()).postDelayed({ if (mainViewModel.isRunning.value != true) AppHelper.stopTimer(this) }, 1000)
            }
        }
        mainViewModel.startListenBroadcast()
    }

    /**
     * Counts long presses on the connection text, for the log toggle in setupClickListeners.
     */
    private var tapCount = 0
    /**
     * Set only by the connect button and read once by the next running report.
     */
    private var connectingByUser = false

    /**
     * Limits the rating dialog to once per activity instance.
     */
    private var rateDialogShown = false

    override fun onStop() {
        // Leaving the screen in the middle of a connect stops the service, unless an ad is on
        // screen, since showing an ad also stops this activity.
        if (connecting) {
            if (!(adShowing)) {
                Utils.stopVService(this)
            }
        }
        super.onStop()
    }

    /**
     * Nothing starts when SELECTED_SERVER is null or empty. Otherwise V2Ray is started through
     * V2RayServiceManager together with the TimerV service.
     */
    private fun startVpnIfServerSelected() {
        if (!serverMmkv.decodeString("SELECTED_SERVER").isNullOrEmpty()) {
            V2RayServiceManager.startV2Ray(this)
            startService(Intent(this, TimerV::class.java))
        }
    }

    private fun restartVpnDelayed() {
        if (mainViewModel.isRunning.value == true) Utils.stopVService(this)
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { startVpnIfServerSelected() }
    }

    /**
     * The shared-axis direction flag is true when the card is currently GONE, so appearing and
     * hiding animate in opposite directions.
     */
    private fun setAdCardVisibility(visibility: Int) {
        TransitionManager.beginDelayedTransition(binding.root, MaterialSharedAxis(MaterialSharedAxis.Y, binding.cardAd.visibility == View.GONE))
        binding.cardAd.visibility = visibility
    }

    /**
     * Hides the ad card only when it is visible, so no transition runs when it is already gone.
     */
    private fun hideAdCard() {
        if (binding.cardAd.isVisible) {
            setAdCardVisibility(View.GONE)
        }
    }

    var rewardAvailable = false

    /**
     * Fills the ad sheet once an ad has been shown, with "dis", "con" and VIP wording. Its button
     * asks AdMeManager to show the ad and then hides the card, which lets the back button close
     * the activity again.
     */
    private fun showConnectSheet(type: String) {
        binding.buttonConnect.visibility = View.VISIBLE
        binding.progress.hide()
        if (type == "dis") {
            binding.textConnectionSheet.text = getString(R.string.optimization_done_dis)
            binding.buttonConnect.text = getString(R.string.click_to_disconnect)
        } else {
            if (type == "con") {
                binding.textConnectionSheet.text = getString(R.string.optimization_done)
                binding.buttonConnect.text = getString(R.string.click_to_connect)
            } else {
                binding.textConnectionSheet.text = getString(R.string.optimization_done_vip)
                binding.buttonConnect.text = getString(R.string.click_to_connect_vip)
            }
        }
        binding.buttonConnect.setOnClickListener {
            AdMeManager.showIfAvailable(this, this)
            hideAdCard()
        }
    }

    /**
     * Only RESULT_OK continues to the best-server search; a refusal starts nothing further.
     */
    private val vpnLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    selectBestServer()
                }
            }

    private fun requestVpnPermission() {
        // VpnService.prepare returns null when consent is already granted, so the system dialog is
        // launched only when an Intent comes back.
        val i = VpnService.prepare(this@AM)
        if (i == null) {
            selectBestServer()
        } else {
            vpnLauncher.launch(i)
        }
    }

    /**
     * The result is not returned here: testAllRealPing reports through selectServerAction, which
     * observeViewModel handles.
     */
    private fun selectBestServer() {
        binding.textConnection.text = getString(R.string.selectingBestServer)
        mainViewModel.bestServerSelected = false
        mainViewModel.testAllRealPing()
    }

    /**
     * Copies geosite.dat and geoip.dat from the APK assets into the user asset path on the IO
     * dispatcher. Files that already exist are never overwritten, and any failure is printed
     * without being reported.
     */
    private fun copyAssets() {
        val assetsDir = Utils.userAssetPath(this)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val geoFiles = arrayOf("geosite.dat", "geoip.dat")
                assets.list("")
                    ?.filter { asset -> geoFiles.contains(asset) }
                    ?.filterNot { File(assetsDir, it).exists() }
                    ?.forEach {
                        val target = File(assetsDir, it)
                        assets.open(it).use { inputStream ->
                            FileOutputStream(target).use { outputStream -> inputStream.copyTo(outputStream) }
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        // Unregisters the receiver from onCreate, so broadcasts no longer reach a destroyed
        // binding.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver)
        super.onDestroy()
    }

    /**
     * Shows the privacy dialog unless a connect is in progress, in which case the call does
     * nothing.
     */
    fun gotoPolicy(item: MenuItem) {
        if (connecting) {
            return
        }
        showPrivacyDialog()
    }
}
