/*
 * Collects deep-link Uris from a flow and passes each one to handleDeepLink, together with the
 * held nav controller and activity.
 */
package com.im.halochat.ui.compose.navhost

import android.app.Activity
import android.net.Uri

import androidx.navigation.NavHostController

import kotlinx.coroutines.flow.FlowCollector

class DeepLinkCollector(
    private val activity: Activity?,
    private val navController: NavHostController
) : FlowCollector<Uri> {
    override suspend fun emit(value: Uri) {
        // When the activity is null, the Uri is dropped and no navigation happens.
        activity?.let { realActivity ->
            handleDeepLink(
                uri = value,
                navController = navController,
                activity = realActivity
            )
        }
    }
}
