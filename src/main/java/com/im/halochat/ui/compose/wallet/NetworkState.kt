/*
 * Network states in declared order: loading, then excellent, good and bad.
 */
package com.im.halochat.ui.compose.wallet

enum class NetworkState{
    loading,excellent,good,bad

}
