/*
 * Pairs a title with a list of node links and their states.
 */
package com.im.halochat.ui.compose.wallet.settings

data class NodeNetWorkBean(
    val title:String,
    val nodeList:List<NodeNetworkLink>
)
