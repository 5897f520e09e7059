/*
 * Wallet signing listener. Signing data and cancellations arrive on separate methods, and both
 * have empty default bodies.
 */
package com.im.halochat.sdk.event

import com.im.halochat.sdk.bean.WalletCancelSignData
import com.im.halochat.sdk.bean.WalletSignData

interface WalletEvent {

    /**
     * 接收钱包签名数据
     */
    fun walletSignData (bean: WalletSignData) {

    }

    /**
     * 接收取消签名数据
     */
    fun cancelWalletSignData (bean: WalletCancelSignData) {

    }

}
