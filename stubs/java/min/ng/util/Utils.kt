/* Stand-in for min.ng, a VPN client library that no registry serves: the helpers that the app
 * calls. */
package min.ng.util

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Base64
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import min.ng.service.V2RayVpnService

object Utils {

    /** Base64 in the standard or the URL-safe alphabet, padded or not; "" when it is neither. */
    fun decode(text: String): String = try {
        String(Base64.decode(text.trim().replace('-', '+').replace('_', '/'), Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        ""
    }

    fun isValidUrl(url: String?): Boolean = try {
        val parsed = URL(url)
        (parsed.protocol == "http" || parsed.protocol == "https") && parsed.host.isNotEmpty()
    } catch (e: Exception) {
        false
    }

    fun userAssetPath(context: Context): String =
        File(context.filesDir, "assets").apply { mkdirs() }.absolutePath

    fun getDarkModeStatus(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    fun getUrlContentWithCustomUserAgent(url: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.setRequestProperty("User-Agent", "min.ng")
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        try {
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    fun stopVService(context: Context) {
        context.stopService(Intent(context, V2RayVpnService::class.java))
    }
}
