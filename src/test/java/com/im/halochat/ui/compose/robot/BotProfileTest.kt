package com.im.halochat.ui.compose.robot

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A bot found in the global search opens its bot page, with the wallet bot's title, handle and description. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BotProfileTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun walletBotPage() {
        SignIn.newUser()
        ChatUi.skipProfileSetup()
        ChatUi.click("Chat now") // the new user's welcome sheet
        HaloImServer.addUser("bot1", "Halo", "Wallet", "HaloWallet").accountType = "robot"
        ChatUi.click("Search")
        SignIn.await("the search box") { runCatching { ChatUi.type("halowallet") }.isSuccess.takeIf { it } }
        ChatUi.imeAction()
        ChatUi.await("Halo Wallet")
        ChatUi.click("Filter search by global") // the tab
        ChatUi.awaitGone("Filter members not in contacts")
        ChatUi.await("Halo Wallet")
        ChatUi.tap("Halo Wallet")
        ChatUi.await("Wallet transactions")
        ChatUi.await("Wallet bot desc")
    }
}
