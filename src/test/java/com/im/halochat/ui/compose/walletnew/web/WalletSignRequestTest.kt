/*
 * Pushes a signMessage request as a WalletSignData IM event, approves it on the app's sheet, and
 * reads back the answer the app stores on the IM server. The request's content is JSON, and its
 * businessParams is itself JSON carried as a string. The answer is found by its trace id, and its
 * signature is checked by recovering the signer's address. A second push then recreates the screen
 * while its sheet is showing.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.walletnew.Wallet
import com.im.halochat.utils.HaloUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A sign request pushed from the web/PC side (IM event WalletSignData) shows the approve sheet; approved, the signature goes back to the requester. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletSignRequestTest {
    @Before
    fun setUp() = Wallet.servers()

    @Test
    fun approvePushedSignMessage() {
        Wallet.open()
        val uid = HaloUtils.getUserId()
        val me = Wallet.address("Ethereum")
        val business = JSONObject(mapOf("mainCoinSymbol" to "ETH", "protocolName" to "web.halo", "sender" to me, "receiver" to "", "contract" to "",
            "amountChanges" to emptyList<Any>(), "gasInfo" to mapOf("txFee" to "0", "isEip1559" to false)))
        // The !! throws if no wallet account is current, so this must come after Wallet.open.
        val content = JSONObject(mapOf("method" to "signMessage", "transaction" to "", "chainType" to "Ethereum", "chainId" to 1,
            "accountId" to HaloWalletSdk.instance.currentAccount!!.id, "businessParams" to business.toString(),
            "message" to "log in to web 42", "displayMessage" to "log in to web 42", "messageType" to 1))
        // The push runs through HaloImServer.post; trace_id "trace-1" is what names the answer's
        // key at the await below.
        HaloImServer.post { HaloImServer.push(uid, "WalletSignData", mapOf("trace_id" to "trace-1", "device_id" to "pc-1", "uid" to uid, "content" to content.toString())) }
        ChatUi.await("Wallet signature title")
        Wallet.click("Wallet confirm")
        // The code is set between the confirm and the wait for the answer, so the signature is
        // only read after this step.
        Wallet.setCode()
        // Polls until the user's props hold a value under the confirm path suffixed with
        // "#trace-1", then parses it as JSON.
        val answer = JSONObject(SignIn.await("the answer to the requester") { HaloImServer.user(uid).props["/api/v1/authorization/confirm#trace-1"] })
        ChatUi.awaitGone("Wallet signature title")
        assertEquals(9, answer.getInt("process_status"))
        // Recovering the address from the signature over "log in to web 42" must give the
        // account's own Ethereum address, the request's sender.
        assertEquals(me, Wallet.signer("log in to web 42", answer.getJSONObject("content").getString("signature")))
        // Turned while the next request's sheet shows: the screen comes back without it.
        HaloImServer.post { HaloImServer.push(uid, "WalletSignData", mapOf("trace_id" to "trace-2", "device_id" to "pc-1", "uid" to uid, "content" to content.toString())) }
        ChatUi.await("Wallet signature title")
        Wallet.recreate()
    }
}
