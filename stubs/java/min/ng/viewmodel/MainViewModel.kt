/*
 * Stand-in for min.ng's MainViewModel (a VPN client library that no registry serves): the server
 * list, a real TCP ping of each server and the VPN service's running state.
 */
package min.ng.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread
import min.ng.service.V2RayVpnService
import min.ng.util.AngConfigManager
import min.ng.util.MmkvManager
import org.json.JSONArray

class MainViewModel(application: Application) : AndroidViewModel(application) {
    var subscriptionId = ""
    val isRunning = MutableLiveData(false)
    val selectServerAction = MutableLiveData<Int>()
    var bestServerSelected = false
    var serverList = JSONArray()
        private set

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            isRunning.value = intent?.getBooleanExtra("running", false) == true
        }
    }

    fun reloadServerList() {
        serverList = MmkvManager.decodeServerList()
    }

    fun appendCustomConfigServer(server: String): Boolean =
        AngConfigManager.importBatchConfig(server, subscriptionId, true) > 0

    /**
     * Connects to each server over TCP off the main thread; the fastest that answers becomes the
     * selected server and selectServerAction gets its index, or -1 when none answers.
     */
    fun testAllRealPing() {
        val servers = MmkvManager.decodeServerList()
        thread {
            var best = -1
            var bestTime = Long.MAX_VALUE
            for (i in 0 until servers.length()) {
                val server = servers.getJSONObject(i)
                val start = System.nanoTime()
                try {
                    Socket().use { it.connect(InetSocketAddress(server.getString("host"), server.getInt("port")), PING_TIMEOUT_MS) }
                } catch (e: IOException) {
                    continue
                }
                val time = System.nanoTime() - start
                if (time < bestTime) {
                    best = i
                    bestTime = time
                }
            }
            if (best >= 0) {
                val server = servers.getJSONObject(best)
                MmkvManager.serverStorage.encode(MmkvManager.KEY_SELECTED_SERVER, server.getString("config"))
                MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE).encode("LAST_SERVER_NAME", server.getString("name"))
            }
            selectServerAction.postValue(best)
        }
    }

    fun startListenBroadcast() {
        LocalBroadcastManager.getInstance(getApplication())
            .registerReceiver(stateReceiver, IntentFilter(V2RayVpnService.ACTION_STATE))
        if (V2RayVpnService.running) isRunning.postValue(true)
    }

    override fun onCleared() {
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(stateReceiver)
        super.onCleared()
    }

    private companion object {
        const val PING_TIMEOUT_MS = 2000
    }
}
