/*
 * Goes from the wallet tab to the default wallet's edit page and its Backup entry, which first
 * asks for a new security code through Wallet.setCode. The seed phrase page must then list every
 * word of the stored mnemonic, decrypted with that same code.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.navhost.Destinations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Back up a wallet: its seed phrase shows once the security code is given. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletBackupTest {
    @Before
    fun setUp() = Wallet.servers()

    @Test
    fun seedPhraseBehindSecurityCode() {
        Wallet.open()
        Wallet.click("Halo Wallet - Account 01")
        Wallet.go(Destinations.EditWalletScreen.route)
        // There is no filter here, so the first node described as Edit is tapped, taken as the
        // default wallet's edit icon.
        Wallet.tap(Wallet.screen()) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Edit") }
        Wallet.settle()
        Wallet.click("Backup")
        Wallet.setCode()
        ChatUi.awaitGone("Delete wallet")
        // takeLast(1) picks the last node with this text when more than one shows it.
        Wallet.tap(Wallet.screen().filter { Wallet.text(it, "View seed phrase") }.takeLast(1)) { true }
        // Decrypting with Wallet.CODE depends on setCode having just set it. The twelve words are
        // then each looked for among the screen's texts.
        val words = HaloWalletSdk.instance.decrypt(Wallet.CODE, HaloWalletSdk.instance.walletAccount!!.accounts.first().mnemonic ?: "").split(" ")
        assertEquals(12, words.size)
        assertTrue(ChatUi.texts().toString(), ChatUi.texts().containsAll(words))
    }
}
