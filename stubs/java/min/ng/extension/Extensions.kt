/* Stand-in for min.ng, a VPN client library that no registry serves: the context extensions that
 * the app calls. */
package min.ng.extension

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
