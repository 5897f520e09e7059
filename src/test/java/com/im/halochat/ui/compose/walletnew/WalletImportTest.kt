package com.im.halochat.ui.compose.walletnew

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.SignIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Import a wallet from the wallet tab by its seed phrase. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletImportTest {
    @Before
    fun setUp() = Wallet.servers()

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
}
