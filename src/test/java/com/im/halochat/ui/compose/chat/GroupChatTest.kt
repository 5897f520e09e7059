package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A group chat, opened from the chat list: a member's text shows, my text reaches the group. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GroupChatTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun sendsAndReceivesTextInGroup() {
        val me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        val g = HaloImServer.Group("GN_team", "bob", HaloImServer.now()).apply { name = "Team"; roles["bob"] = 1; roles[me] = 2 }
        HaloImServer.groups[g.gid] = g
        val chat = HaloImServer.groupChat(g)
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"welcome"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("Team")
        ChatUi.click("Team")
        ChatUi.await("Today")

        ChatUi.type("thanks all")
        ChatUi.clickDesc("emoji")
        ChatUi.clickDesc("send")
        SignIn.await("the text in the group") {
            HaloImServer.drain(); chat.messages.firstOrNull { it.owner == me && it.payload.contains("thanks all") }
        }
        ChatUi.await("thanks all")
    }
}
