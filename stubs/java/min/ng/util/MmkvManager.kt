/* Stand-in for min.ng, a VPN client library that no registry serves: the server list, kept as a
 * JSON array in MMKV "SERVER_LIST", with the selected server's link under SELECTED_SERVER. */
package min.ng.util

import com.tencent.mmkv.MMKV
import org.json.JSONArray

object MmkvManager {
    const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    private const val KEY_SERVERS = "SERVERS"

    val serverStorage: MMKV
        get() = MMKV.mmkvWithID("SERVER_LIST", MMKV.MULTI_PROCESS_MODE)

    fun decodeServerList() = JSONArray(serverStorage.decodeString(KEY_SERVERS) ?: "[]")

    fun encodeServerList(servers: JSONArray) {
        serverStorage.encode(KEY_SERVERS, servers.toString())
    }

    fun removeAllServer() {
        serverStorage.removeValueForKey(KEY_SERVERS)
        serverStorage.removeValueForKey(KEY_SELECTED_SERVER)
    }
}
