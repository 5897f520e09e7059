/*
 * Rates a node's connection as excellent, good or bad, or marks it as still loading.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel

enum class NetworkState{
    excellent,
    good,
    bad,
    loading
}
