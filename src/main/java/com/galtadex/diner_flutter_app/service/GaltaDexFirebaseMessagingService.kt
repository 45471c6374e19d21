/*
 * Forwards Firebase token refreshes and incoming messages to Iterable's static handlers, so that
 * token registration and push handling go through the Iterable SDK.
 */
package com.galtadex.diner_flutter_app.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.iterable.iterableapi.IterableFirebaseMessagingService

class GaltaDexFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(s: String) {
        // The new token string is not passed on, because Iterable's handler is called without
        // arguments.
        IterableFirebaseMessagingService.handleTokenRefresh()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        IterableFirebaseMessagingService.handleMessageReceived(this, remoteMessage)
    }
}
