/*
 * Imports a second wallet through the wallet tab's add flow, once from a seed phrase and once from
 * a private key, and reads the result from the wallet SDK's account list. The first import in each
 * test sets the security code with Wallet.setCode and is awaited until a second Ethereum address
 * appears. Importing the same key again for Tron only asks for the code now set, through
 * Wallet.password.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.TronNodeServer
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Import a wallet from the wallet tab by its seed phrase, or by a private key. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletImportTest {
    @Before
    fun setUp() = Wallet.servers()

    /**
     * These are the lowercased addresses of chainType across every derived wallet of every wallet,
     * in list order, so index 1 is the imported one after the default.
     */
    private fun addresses(chainType: String) = HaloWalletSdk.instance.walletListAccount!!
        .flatMap { it.derivedWallets }.mapNotNull { it.seriesWallets[chainType]?.walletAddress?.lowercase() }

    @Test
    fun importSeedPhrase() {
        Wallet.open()
        Wallet.click("Halo Wallet - Account 01")
        Wallet.click("Add a wallet")
        Wallet.click("Import an existing wallet")
        Wallet.type(Wallet.screen(), "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about")
        Wallet.click("Add a wallet")
        Wallet.setCode()
        SignIn.await("the seed phrase wallet") { addresses("Ethereum").takeIf { it.size == 2 } }
        assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", addresses("Ethereum")[1])
    }

    @Test
    fun importPrivateKey() {
        Wallet.open()
        Wallet.click("Halo Wallet - Account 01")
        Wallet.click("Add a wallet")
        Wallet.click("Import an existing wallet")
        importKey("EVM-compatible network")
        Wallet.setCode()
        SignIn.await("the private key wallet") { addresses("Ethereum").takeIf { it.size == 2 } }
        assertEquals("0x2c7536e3605d9c16a7a3d7b1898e529396a65c23", addresses("Ethereum")[1])
        // The same key again: only its chains not yet added are offered, and the code set now is asked for.
        ChatUi.awaitGone("Enter seed phrase or private key")
        Wallet.click("Add a wallet")
        Wallet.click("Import an existing wallet")
        importKey("Tron")
        Wallet.password()
        // The expected Tron address is the Base58 form of "41" followed by the same 20 bytes as
        // the Ethereum address asserted above.
        SignIn.await("the key's Tron wallet") { addresses("Tron").takeIf { TronNodeServer.toBase58("412c7536e3605d9c16a7a3d7b1898e529396a65c23").lowercase() in it } }
    }

    private fun importKey(network: String) {
        Wallet.type(Wallet.screen(), "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318")
        Wallet.click("Add a wallet")
        // In the Select Network dialog, the network row is tapped first and then Confirm, and the
        // dialog's nodes are read afresh for each tap.
        Wallet.tap(Wallet.dialog("Select Network")) { Wallet.text(it, network) }
        Wallet.tap(Wallet.dialog("Select Network")) { Wallet.text(it, "Confirm") }
    }
}
