package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** My share link sent to me in a chat shows as my card, which opens my profile. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShareCardTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun myCardOpensMyProfile() {
        val me = SignIn.newUser().uid
        HaloImServer.user(me).apply { firstName = "Ann"; lastName = "Lee"; username = "annlee" }
        ChatUi.chatWithBob(me, "this is you ${HaloImServer.SHARE_HOST}/annlee")
        ChatUi.await("@annlee") // the card
        // the card may still move as the chat settles: tap again until my profile opens
        SignIn.await("my profile") { if ("Action edit" !in ChatUi.texts()) { ChatUi.tap("@annlee"); SignIn.idle(1500) }; ("Action edit" in ChatUi.texts()).takeIf { it } }
    }
}
