package com.im.halochat.ui.compose.walletnew

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.wallet.TronNodeServer
import com.fenrovio.chat.stubs.wallet.WalletLedger
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.bitcoinj.core.Base58
import org.robolectric.annotation.Config
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Send ETH, then SOL and TRX (its address pasted from the clipboard), from the wallet tab: token, address and amount, fee, the security code, then the status; and the sent ETH in the token history and its details (fee, time). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletSendTest {
    private val TO = "0x2c7536e3605d9c16a7a3d7b1898e529396a65c23"

    @Before
    fun setUp() = Wallet.servers()

    @Test
    fun sendEthSolTrx() {
        val solTo = Base58.encode(ByteArray(32) { (it + 1).toByte() })
        val trxTo = TronNodeServer.toBase58("41" + TO.drop(2))
        Wallet.open {
            WalletStandIns.fund("Ethereum", Wallet.address("Ethereum"), "2")
            WalletStandIns.fund("Solana", Wallet.address("Solana"), "2")
            WalletStandIns.fund("Tron", Wallet.address("Tron"), "2")
        }
        SignIn.await("the ETH balance", 30_000) { Wallet.balance("1_Ethereum_ETH").takeIf { it == "2" } }
        send("ETH", "Ethereum", TO)
        assertTrue(ChatUi.texts().toString(), ChatUi.texts().any { it == "0.0002 ETH ($ 0.57)" })
        Wallet.click("Buttons confirm")
        Wallet.setCode()
        ChatUi.await("Wallet status success")
        // The node took the signed transaction: 0.5 ETH moved, and the sender paid the gas of a plain transfer.
        assertEquals(BigInteger("500000000000000000"), WalletLedger.balance("Ethereum", TO))
        assertEquals(BigInteger("1499979000000000000"), WalletLedger.balance("Ethereum", Wallet.address("Ethereum")))
        // SOL and TRX the same way from the wallet tab, each fee in its own coin and price; the code is set now, so it is only asked for.
        for ((chain, token, to, units, fee) in listOf(
            listOf("Solana", "SOL", solTo, "500000000", "< 0.0001 SOL ($ < 0.01)"), listOf("Tron", "TRX", trxTo, "500000", "1 TRX ($ 0.13)")
        )) {
            // The status screen's back icon (text-less, top left) returns to the wallet tab.
            val icon = Wallet.screen().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width in 1f..200f }
                .minBy { it.boundsInRoot.top + it.boundsInRoot.left }
            Wallet.tap(listOf(icon)) { true }
            ChatUi.await("TRX")
            send(token, chain, to, paste = chain == "Tron")
            ChatUi.await(fee)
            Wallet.click("Buttons confirm")
            Wallet.password()
            ChatUi.await("Wallet status success")
            assertEquals(chain, BigInteger(units), WalletLedger.balance(chain, to))
        }
        // The sent ETH shows in the token's history (wallet tab -> ETH), and its row opens the details.
        val icon = Wallet.screen().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width in 1f..200f }
            .minBy { it.boundsInRoot.top + it.boundsInRoot.left }
        Wallet.tap(listOf(icon)) { true }
        ChatUi.await("Wallet send")
        Wallet.click("ETH")
        ChatUi.await("- 0.5 ETH")
        Wallet.click("- 0.5 ETH")
        ChatUi.await("History detail")
        val sent = WalletLedger.transfers().first()
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(sent.time / 1000 * 1000))
        assertTrue(ChatUi.texts().toString(), ChatUi.texts().containsAll(listOf("Successfully", TO, sent.hash, "0.000021 ETH", time)))
    }

    /** From the wallet tab: token, network, 0.5, the address (typed, or copied and pasted with [paste]), up to the confirm screen. */
    private fun send(token: String, network: String, to: String, paste: Boolean = false) {
        Wallet.click("Wallet send")
        Wallet.pickToken(token, network)
        listOf("0", ".", "5").forEach { Wallet.click(it) }
        Wallet.click("Wallet next btn")
        if (paste) {
            Screen.context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("address", to))
            Wallet.click("Paste")
        } else Wallet.type(Wallet.screen(), to)
        Wallet.click("Buttons confirm")
        ChatUi.await("Wallet send btn")
    }
}
