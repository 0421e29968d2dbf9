/*
 * Saves fetched app, ad and server settings as key-value pairs in one MMKV store shared across
 * processes. saveConfig copies fields from a config JSON object under the key names declared
 * below, and saveServers replaces the stored server list with one string. The store is opened
 * lazily on first access.
 */
package adme.mediation

import android.content.Context
import com.tencent.mmkv.MMKV
import min.ng.util.MmkvManager
import org.json.JSONArray
import org.json.JSONObject

object AppConfig {

    /**
     * Reading this opens the store through storageLazy, so every caller shares one instance, and
     * MMKV must already be initialized by then.
     */
    val storage: MMKV
        get() = storageLazy.value

    /**
     * Multi-process mode lets other processes of the app read and write the same values.
     */
    val storageLazy = lazy { MMKV.mmkvWithID(storageId, MMKV.MULTI_PROCESS_MODE) }
    const val storageId = "STORAGE"

    const val host = "vpn-host.example"
    const val configUrl = "https://config-server.example/config5.php"
    /**
     * These constants are key names in the store, not the values themselves.
     */
    const val servers = "SERVERS"
    const val lastServerName = "LAST_SERVER_NAME"
    const val lastServerUpdate = "LAST_SERVER_UPDATE"
    const val serverUpdatedInSplash = "IS_SERVER_UPDATED_IN_SPL"
    const val dtInitDone = "IS_DT_INIT_DONE"
    const val lastConnectionVip = "IS_LAST_CONNECTION_IS_VIP"

    const val termsAccepted = "TERMS_ACCEPT"
    const val rated = "RATED"
    const val logsEnabled = "LOGS_ENABLED"

    const val appRunCount = "APP_RUN_COUNT"
    const val runCount = "RUN_COUNT"
    const val appApiKey = "APP_API_KEY"
    const val admobId = "ADMOB_ID"
    const val appPackage = "APP_PACKAGE"
    const val bmStatus = "BM_STATUS"
    const val bmSellerId = "BM_SELLER_ID"
    const val bmPriceFloor = "BM_PRICE_FLOOR"
    const val time = "TIME"
    const val bmPriceFloorStatus = "BM_PRICE_FLOOR_STATUS"
    const val adWaitTime = "AD_WAIT_TIME"
    const val mainStatus = "MAIN_STS"
    const val updateStatus = "UPDATE_STS"
    const val admobAppId = "ADMOB_APP_ID"
    const val interReward = "INTER_REWARD"
    const val interAc = "INTER_AC"
    const val interDc = "INTER_DC"
    const val dev = "DEV"
    const val splashStatus = "SPLASH_STS"

    /**
     * Each get throws JSONException on a missing key, so one absent field stops the method with
     * the earlier keys already written.
     */
    fun saveConfig(jsonObject: JSONObject, context: Context) {
        storage.encode(appPackage, jsonObject.get("PackageName").toString())
        storage.encode(time, jsonObject.get("time").toString())
        // Only the exact string "on" gives true, so "ON" or "off" stores false; other fields keep
        // toString text, with 5 stored as "5".
        storage.encode(bmStatus, jsonObject.get("BM_status").toString() == "on")
        storage.encode(bmSellerId, jsonObject.get("BM_sellerID").toString())
        storage.encode(bmPriceFloor, jsonObject.get("BM_ecpm_floor").toString())
        storage.encode(bmPriceFloorStatus, jsonObject.get("BM_ecpm_status").toString() == "on")
        storage.encode(adWaitTime, jsonObject.get("show_time").toString())
        storage.encode(mainStatus, jsonObject.get("status").toString())
        storage.encode(updateStatus, jsonObject.get("update").toString())

        storage.encode(admobAppId, jsonObject.get("admob-app-id").toString())
        storage.encode(interReward, jsonObject.get("reward").toString())
        storage.encode(interAc, jsonObject.get("ac").toString())
        storage.encode(interDc, jsonObject.get("dc").toString())
        storage.encode(appApiKey, jsonObject.get("app-id").toString())
    }


    // Stores every server's "config" entry as one newline-separated string.
    fun saveServers(array: JSONArray) {
        // The old entries are cleared first, so a throw in the loop leaves them removed but the
        // key below unchanged.
        MmkvManager.removeAllServer()
        val serversStr = StringBuilder();

        for (index in 0 until array.length()) {
            val server: JSONObject = array.getJSONObject(index)

            // Each entry is followed by a newline, so "a" and "b" store "a\nb\n", and an empty
            // array stores "".
            serversStr.append(server.get("config").toString() + "\n")
        }

        storage.encode(servers, serversStr.toString())
    }
}
