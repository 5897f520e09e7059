package com.im.halochat.ui.compose.walletnew

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.WalletLedger
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.math.BigInteger

/** Send ETH from the wallet tab: token, address and amount, fee, the security code, then the status. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletSendTest {
    private val TO = "0x2c7536e3605d9c16a7a3d7b1898e529396a65c23"

    @Before
    fun setUp() = Wallet.servers()

    @Test
    fun sendEth() {
        Wallet.open { WalletStandIns.fund("Ethereum", Wallet.address("Ethereum"), "2") }
        SignIn.await("the ETH balance", 30_000) { Wallet.balance("1_Ethereum_ETH").takeIf { it == "2" } }
        Wallet.click("Wallet send")
        Wallet.click("Wallet select token")
        Wallet.tap(Wallet.dialog("ETH")) { Wallet.text(it, "ETH") }
        Wallet.settle()
        Wallet.click("Wallet select network title")
        Wallet.tap(Wallet.dialog("Ethereum")) { Wallet.text(it, "Ethereum") }
        Wallet.settle()
        listOf("0", ".", "5").forEach { Wallet.click(it) }
        Wallet.click("Wallet next btn")
        Wallet.type(Wallet.screen(), TO)
        Wallet.click("Buttons confirm")
        ChatUi.await("Wallet send btn")
        assertTrue(ChatUi.texts().toString(), ChatUi.texts().any { it.trim() == "0.0002 ETH" })
        Wallet.click("Buttons confirm")
        Wallet.setCode()
        ChatUi.await("Wallet status success")
        // The node took the signed transaction: 0.5 ETH moved, and the sender paid the gas of a plain transfer.
        assertEquals(BigInteger("500000000000000000"), WalletLedger.balance("Ethereum", TO))
        assertEquals(BigInteger("1499979000000000000"), WalletLedger.balance("Ethereum", Wallet.address("Ethereum")))
    }
}
