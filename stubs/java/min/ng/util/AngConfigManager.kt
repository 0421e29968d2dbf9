/* Stand-in for min.ng, a VPN client library that no registry serves: it imports share links
 * (vmess, vless, trojan, ss) into the server list with their name, host and port. */
package min.ng.util

import android.content.Context
import java.net.URI
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

object AngConfigManager {

    /** Imports each link of the text and returns how many it took; anything else is skipped. */
    fun importBatchConfig(servers: String?, subid: String, append: Boolean): Int {
        if (servers.isNullOrBlank()) return 0
        val old = MmkvManager.decodeServerList()
        val list = JSONArray()
        for (i in 0 until old.length()) {
            if (append || old.getJSONObject(i).optString("subid") != subid) list.put(old.getJSONObject(i))
        }
        var count = 0
        for (link in servers.split(Regex("\\s+"))) {
            val server = parse(link.trim()) ?: continue
            list.put(server.put("subid", subid).put("config", link.trim()))
            count++
        }
        if (count > 0) MmkvManager.encodeServerList(list)
        return count
    }

    /** Nothing to migrate: this library keeps no older format. */
    fun migrateLegacyConfig(context: Context): Int? = null

    private fun parse(link: String): JSONObject? = try {
        when {
            link.startsWith("vmess://") -> {
                val json = JSONObject(Utils.decode(link.removePrefix("vmess://")))
                server(json.optString("ps"), json.getString("add"), json.get("port").toString().toInt())
            }
            link.startsWith("vless://") || link.startsWith("trojan://") -> fromUri(URI(link))
            link.startsWith("ss://") -> {
                val uri = URI(link)
                if (uri.host != null) fromUri(uri) else {
                    // The legacy form encodes method:password@host:port as a whole.
                    val hostPort = Utils.decode(link.removePrefix("ss://").substringBefore('#')).substringAfterLast('@')
                    server(name(uri), hostPort.substringBeforeLast(':'), hostPort.substringAfterLast(':').toInt())
                }
            }
            else -> null
        }
    } catch (e: Exception) {
        null
    }

    private fun fromUri(uri: URI): JSONObject? = uri.host?.let { server(name(uri), it, uri.port) }

    private fun name(uri: URI) = URLDecoder.decode(uri.rawFragment ?: "", "UTF-8")

    private fun server(name: String, host: String, port: Int): JSONObject? =
        if (host.isEmpty() || port !in 1..65535) null
        else JSONObject().put("name", name.ifEmpty { host }).put("host", host).put("port", port)
}
