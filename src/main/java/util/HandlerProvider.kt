/*
 * Hands out a new Handler bound to the main looper on every call.
 */
package util

import android.os.Handler
import android.os.Looper

object HandlerProvider {
    /** A handler on the main looper, for work that touches views or must run in order there. */
    fun getHandler() = Handler(Looper.getMainLooper())
}
