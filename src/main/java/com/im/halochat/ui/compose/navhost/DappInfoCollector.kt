/*
 * Collects DappInfo values from a flow and, for each emitted value, opens the web screen through
 * FloatWebManager using the held nav controller.
 */
package com.im.halochat.ui.compose.navhost

import androidx.navigation.NavHostController

import com.im.halochat.utils.DappInfo
import com.im.halochat.utils.FloatWebManager

import kotlinx.coroutines.flow.FlowCollector

class DappInfoCollector(
    private val navController: NavHostController
) : FlowCollector<DappInfo> {
    override suspend fun emit(value: DappInfo) {
        FloatWebManager.jumpToWebScreen(
            navController = navController,
            info = value
        )
    }
}
