/*
 * Stand-in for min.ng's VPN service: the tunnel and its core cannot run here, so this service
 * carries no traffic. It counts as running from its start until it is stopped, and tells listeners
 * (MainViewModel.startListenBroadcast) each change.
 */
package min.ng.service

import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class V2RayVpnService : VpnService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        report(this, true)
        return START_STICKY
    }

    override fun onDestroy() {
        report(this, false)
        super.onDestroy()
    }

    companion object {
        const val ACTION_STATE = "min.ng.action.SERVICE_STATE"

        @Volatile
        var running = false
            private set

        private fun report(context: Context, isRunning: Boolean) {
            running = isRunning
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(ACTION_STATE).putExtra("running", isRunning))
        }
    }
}
