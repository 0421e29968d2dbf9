/*
 * Firebase messaging service whose token callback only delegates to its base class.
 */
package belvavio.prepen.ink.me.app

import com.google.firebase.messaging.FirebaseMessagingService

class MyFCM : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
