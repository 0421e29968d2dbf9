/* Stand-in for min.ng, a VPN client library that no registry serves: it starts the VPN service
 * once a server is selected. */
package min.ng.service

import android.content.Context
import android.content.Intent
import min.ng.util.MmkvManager

object V2RayServiceManager {
    fun startV2Ray(context: Context) {
        MmkvManager.serverStorage.decodeString(MmkvManager.KEY_SELECTED_SERVER) ?: return
        context.startService(Intent(context, V2RayVpnService::class.java))
    }
}
