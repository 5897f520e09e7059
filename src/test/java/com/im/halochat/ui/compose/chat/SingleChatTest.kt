package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A chat with one person, opened from the chat list: a text goes to the peer, the peer's answer shows. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SingleChatTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun sendsAndReceivesText() {
        val me = SignIn.newUser().uid
        val chat = ChatUi.chatWithBob(me)

        ChatUi.type("hello bob")
        ChatUi.clickDesc("emoji") // the full input bar (with send) opens with a panel or the keyboard
        ChatUi.clickDesc("send")
        SignIn.await("the text at the server") {
            HaloImServer.drain(); chat.messages.firstOrNull { it.owner == me && it.payload.contains("hello bob") }
        }
        ChatUi.await("hello bob")
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"how are you"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("how are you")
    }
}
