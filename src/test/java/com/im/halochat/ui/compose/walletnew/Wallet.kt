package com.im.halochat.ui.compose.walletnew

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvStringByID
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi

/** The wallet tests' start: signed in, on the wallet tab. */
object Wallet {
    fun servers() {
        SignIn.servers()
        // What utilcode's own provider does at start (its manifest entry is not in the app's manifest yet).
        Utils.init(Screen.context as Application)
    }

    /** The new user's address on [chainType]. */
    fun address(chainType: String) = HaloWalletSdk.instance.currentAccount!!.seriesWallets[chainType]!!.walletAddress!!

    /** The balance the wallet home keeps for the current account's token "chainId_chainType_symbol". */
    fun balance(token: String): String? {
        val id = HaloWalletSdk.instance.getCurrentAccountId()
        return getKvStringByID(id, "${id}_$token")
    }

    /** From the launcher through sign-in to the wallet tab, its tokens shown. */
    fun open(beforeTab: () -> Unit = {}) {
        SignIn.newUser()
        ChatUi.skipProfileSetup()
        beforeTab()
        ChatUi.click("Wallet")
        ChatUi.await("TRX")
    }
}
