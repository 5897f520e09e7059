package com.im.halochat.ui.compose.message

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Home after login: the title tells the engine is connected, a new chat shows in the list with its preview and unread count, opening it reads it. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatListTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun newChatShowsUnreadUntilOpened() {
        val me = SignIn.newUser().uid
        val chat = ChatUi.chatWithBob(me, "hello there", open = false)
        val shown = ChatUi.texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Chats", "hello there", "Message", "Wallet"))) // "Chats": the engine is connected
        assertEquals(2, shown.count { it == "1" }) // unread: the row and the Message tab

        ChatUi.click("Bob B")
        ChatUi.await("Today")
        SignIn.await("the chat read") { HaloImServer.drain(); HaloImServer.view(me, chat.id).lastRead.takeIf { it == 1L } }
    }
}
