package com.im.halochat.ui.compose.walletnew

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.navhost.Destinations
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Wallets from the wallet tab: create one (the security code is set on the way), switch to it, rename it, delete it. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletAccountsTest {
    @Before
    fun setUp() = Wallet.servers()

    private fun names() = HaloWalletSdk.instance.walletListAccount!!.map { it.name }

    @Test
    fun createSwitchRenameDeleteWallet() {
        Wallet.open()
        Wallet.click("Halo Wallet - Account 01")
        Wallet.click("Add a wallet")
        Wallet.click("Create new wallet")
        // The code's dialog closes with its close icon (top right).
        Wallet.tap(listOf(Wallet.dialog("Wallet security code knowledge confirm").filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.maxBy { it.boundsInRoot.right - it.boundsInRoot.top })) { true }
        SignIn.await("the code's dialog closed") { ShadowDialog.getLatestDialog()?.isShowing?.not()?.takeIf { it } }
        Thread.sleep(600) // the row takes a tap 600 ms (wall clock) after the last one
        Wallet.click("Create new wallet")
        Wallet.setCode()
        ChatUi.await("Wallet 2")
        assertEquals(listOf("Halo Wallet", "Wallet 2"), names())

        // The second wallet's account: home shows it.
        Wallet.tap(Wallet.screen().filter { Wallet.text(it, "Account 01") }.drop(1)) { true }
        Wallet.settle()
        ChatUi.await("Wallet 2 - Account 01")

        Wallet.click("Wallet 2 - Account 01")
        Wallet.go(Destinations.EditWalletScreen.route)
        ChatUi.await("Wallet switch account manage wallet")
        Wallet.tap(Wallet.screen().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Edit") }.drop(1)) { true }
        Wallet.settle()
        Wallet.click("Wallet name")
        Wallet.type(Wallet.dialog("Please enter the wallet name"), "Savings")
        // The dialog's confirm is its top bar's right icon (no text).
        Wallet.tap(Wallet.dialog("Wallet name").filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.SetText) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null }.takeLast(1)) { true }
        ChatUi.await("Savings")
        assertEquals(listOf("Halo Wallet", "Savings"), names())
        // The page's close icon (top right) leaves it; the wallet's edit icon opens it again.
        Wallet.tap(listOf(Wallet.screen().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.maxBy { it.boundsInRoot.right - it.boundsInRoot.top })) { true }
        ChatUi.awaitGone("Delete wallet")
        Wallet.tap(Wallet.screen().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Edit") }.drop(1)) { true }
        Wallet.settle()

        Wallet.click("Delete wallet")
        Wallet.tap(Wallet.dialog("Yes")) { Wallet.text(it, "Yes") }
        SignIn.await("the wallet deleted") { names().takeIf { it == listOf("Halo Wallet") } }
    }
}
