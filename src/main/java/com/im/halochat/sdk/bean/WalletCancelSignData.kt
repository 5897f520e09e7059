/*
 * Carries a trace_id only and is passed to WalletEvent.cancelWalletSignData; its one field has a
 * default.
 */
package com.im.halochat.sdk.bean

data class WalletCancelSignData(
    val trace_id:String?=""
)
