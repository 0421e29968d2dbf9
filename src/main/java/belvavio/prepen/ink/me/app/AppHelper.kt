/*
 * Gathers app-wide helpers built around the downloaded config. fetchConfig pulls the config with
 * Volley and writes it through AppConfig into AppConfig.storage, and the getters here read those
 * stored strings back as the time limit, the ad wait and the main on/off flag. The remaining
 * helpers turn server names into flag icons, build themed drawables, open store pages or the
 * privacy screen, and post the not-connected notification whose tap opens AM. Every read goes
 * through the storage property, so each one sees whatever AppConfig holds at the moment of the
 * call.
 */
package belvavio.prepen.ink.me.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.color.MaterialColors
import adme.mediation.AppConfig
import belvavio.prepen.ink.R
import belvavio.prepen.ink.me.activity.AM
import belvavio.prepen.ink.me.activity.AW
import org.json.JSONException
import util.HandlerProvider

object AppHelper {
    private const val TAG = "AppHelper"
    const val NOTIFICATION_ID = 20230924
    /**
     * One channel id serves both the channel created in showNotification and every notification
     * built there; on API 26 and up the two must match for the notification to appear.
     */
    private const val CHANNEL_ID = "time"

    /**
     * A getter rather than a stored value, so each access reaches AppConfig.storage as it stands
     * at that moment.
     */
    private val storage get() = AppConfig.storage

    /**
     * The keys are lower-case whole words; getFlagResource matches them against the words of a
     * server name.
     */
    private val flags = mapOf(
        "australia" to R.drawable.australia__flag, "canada" to R.drawable.canada__flag,
        "france" to R.drawable.france__flag, "germany" to R.drawable.germany__flag,
        "italy" to R.drawable.italy__flag, "netherlands" to R.drawable.netherlands__flag,
        "sweden" to R.drawable.sweden__flag, "turkey" to R.drawable.turkey__flag,
        "uk" to R.drawable.uk__flag, "us" to R.drawable.us__flag
    )

    interface UpdateListener {
        fun onUpdate()
        fun onError(err: String)
        fun onFinished()
    }

    /**
     * Fetches the config and stores it with its servers. A config naming another package calls
     * onUpdate, any other onFinished; a network or parse failure calls onError.
     */
    fun fetchConfig(listener: UpdateListener, context: Context) {
        val url = System.getProperty("config.url")
            ?.takeIf { Uri.parse(it).host in setOf("127.0.0.1", "localhost") } ?: AppConfig.configUrl
        val request = JsonObjectRequest(Request.Method.GET, url, null, { json ->
            try {
                AppConfig.saveConfig(json, context)
                // Both saves sit in one try. A config without a servers array throws here after
                // saveConfig has already stored its keys, so those keys remain while onError is
                // reported.
                AppConfig.saveServers(json.getJSONArray("servers"))
            } catch (e: JSONException) {
                listener.onError(e.message.toString())
                // Returning from the lambda skips the package check, so a failed save never also
                // calls onUpdate or onFinished.
                return@JsonObjectRequest
            }
            // optString does not throw on a missing PackageName. A missing name also differs from
            // the running package, so that config leads to onUpdate as well.
            if (json.optString("PackageName") != context.packageName) listener.onUpdate() else listener.onFinished()
        }, { error -> listener.onError(error.toString()) })
        // Each fetch creates its own request queue on the application context.
        Volley.newRequestQueue(context.applicationContext).add(request)
    }

    /** "main" is the one flag: on when the config's status is exactly "on". */
    fun getEnabledFlag(name: String) = name == "main" && storage.decodeString(AppConfig.mainStatus, "off") == "on"

    fun isEnabled() = getEnabledFlag("main")

    // Minutes
    fun getTimeLimit() = storage.decodeString(AppConfig.time, "60").toString().toLong()

    // Seconds
    fun getAdWaitTime() = storage.decodeString(AppConfig.adWaitTime, "0").toString().toInt()

    /** The part of total already counted down to current, in percent. */
    fun calculateDiscountPercent(total: Int, current: Int): Double =
        if (total <= 0) 100.0 else (total - current) * 100.0 / total

    fun formatTime(ms: Long): String {
        // Negative durations clamp to zero, and hours are not wrapped at 24. Example: 3,723,000 ms
        // is 3723 s, which is 1 h, 2 min and 3 s, giving "01:02:03".
        val seconds = ms.coerceAtLeast(0) / 1000
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** The flag of the country that the server's name names, else the speed icon. */
    fun getFlagResource(name: String): Int {
        // Splitting on runs of non-letters yields whole lower-case words. "US-West" gives us and
        // west and so matches us. "Russia 2" gives russia and 2 and matches no key, so it gets the
        // speed icon.
        val words = name.lowercase().split(Regex("[^a-z]+"))
        // mapOf keeps insertion order, so when a name holds two country words, the country listed
        // first in flags wins.
        return flags.entries.firstOrNull { it.key in words }?.value ?: R.drawable.speed
    }

    fun incrementRunCount() {
        // A missing count reads as 0, so the first call stores 1.
        storage.encode(AppConfig.runCount, storage.decodeInt(AppConfig.runCount, 0) + 1)
    }

    fun logMessage(message: String) {
        Log.d(TAG, message)
    }

    fun showDebugToast(message: String) {
        // Shows a toast only while logs are enabled in storage. Posting to the main looper lets
        // callers on any thread use it.
        if (storage.decodeBool(AppConfig.logsEnabled, false)) {
            HandlerProvider.getHandler().post { Toast.makeText(Main.main, message, Toast.LENGTH_LONG).show() }
        }
    }

    fun forceGc() {
        System.gc()
    }

    /** A rectangle in the theme's surface colour with the four corner radii given in px. */
    fun createShapeDrawable(type: Int, context: Context, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // GradientDrawable takes eight radii, an x and y pair per corner going clockwise from
            // top left, so each value is doubled. For example, (8, 8, 0, 0) becomes [8, 8, 8, 8,
            // 0, 0, 0, 0].
            cornerRadii = listOf(topLeft, topRight, bottomRight, bottomLeft)
                .flatMap { listOf(it.toFloat(), it.toFloat()) }.toFloatArray()
            // When the theme defines no colorSurface, the fallback colour 0 is fully transparent.
            setColor(MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, 0))
        }

    /** The theme's surface fading into a light tint of the app's gradient, from the top or the bottom. */
    fun createGradientBackground(context: Context, fromTop: Boolean): Drawable {
        val surface = MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, 0)
        // An alpha of 64 out of 255 is roughly a quarter of full opacity. Compositing the tint
        // over the surface gives an opaque end colour.
        val tint = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.cGrad), 64)
        return GradientDrawable(
            if (fromTop) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(surface, surface, ColorUtils.compositeColors(tint, surface))
        )
    }

    fun shakeView(view: View, listener: Animation.AnimationListener) {
        val shake = AnimationUtils.loadAnimation(view.context, R.anim.shake)
        // The listener is set before the animation starts, so it also receives onAnimationStart.
        shake.setAnimationListener(listener)
        view.startAnimation(shake)
    }

    fun openPlayStore(context: Context) = openStorePage(context, context.packageName)

    /**
     * Falls back to this app's own package when the config stored no appPackage.
     */
    fun openAppPackage(context: Context) =
        openStorePage(context, storage.decodeString(AppConfig.appPackage, context.packageName).toString())

    /**
     * The market scheme needs an app that handles it; without one, startActivity throws
     * ActivityNotFoundException.
     */
    private fun openStorePage(context: Context, packageName: String) =
        openUrl("market://details?id=$packageName", context)

    /** The privacy policy opens in AW; any other URL goes to whatever app views it. */
    fun openUrl(url: String, context: Context) {
        // The comparison is exact on the whole string, so a policy URL that differs in any way (a
        // trailing slash, another host) goes to the external viewer instead of AW.
        val intent = if (url == getPrivacyPolicyUrl()) Intent(context, AW::class.java)
        else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // screen.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Both URLs are rebuilt from AppConfig.host on every call, so openUrl's comparison follows any
     * change of host.
     */
    fun getPrivacyPolicyUrl() = "https://${AppConfig.host}/privacy"

    fun getTermsUrl() = "https://${AppConfig.host}/terms"

    fun notificationAboutTime() = showNotification()

    /** Tells that the connection ended; a tap opens AM marked as coming from the notification. */
    fun showNotification() {
        val context = Main.main
        // Channels exist only from API 26 on. Creating a channel with an id that already exists
        // only updates it, so this runs on every call.
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // NEW_TASK together with CLEAR_TASK leaves AM as the only screen in its task when the
        // notification is tapped.
        val intent = Intent(context, AM::class.java).putExtra("from", "NOT")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The PendingIntent uses FLAG_IMMUTABLE, which Android requires from API 31. Request code
        // 0 with an equal intent resolves to the same PendingIntent on each call.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.power)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.notConnected))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
            .build()
        try {
            // Posting again with the same NOTIFICATION_ID replaces the earlier notification
            // instead of adding a second one.
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // When the app may not post notifications, notify throws SecurityException; it is
            // logged here and the notification is dropped.
            logMessage("notification not allowed: ${e.message}")
        }
    }

    fun stopTimer(context: Context) {
        // stopService on a service that is not running has no effect.
        context.stopService(Intent(context, TimerV::class.java))
    }
}
