package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.utils.HaloUtils
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A group chat with Bob, opened from the chat list, where I am a member: a member's text shows, my text reaches the group, a mention names Bob, Bob's text is deleted only for me. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GroupChatTest {
    private lateinit var home: SignIn.Home
    private lateinit var chat: HaloImServer.Chat

    @Before
    fun setUp() {
        SignIn.servers()
        home = SignIn.newUser()
        val me = home.uid
        ChatUi.skipProfileSetup()
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        val g = HaloImServer.Group("GN_team", "bob", HaloImServer.now()).apply { name = "Team"; roles["bob"] = 1; roles[me] = 3 }
        HaloImServer.groups[g.gid] = g
        chat = HaloImServer.groupChat(g)
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"welcome"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("Bob B:welcome") // the group's row in the list: its sender and text
        ChatUi.click("Team")
        ChatUi.await("Today")
    }

    @After
    fun tearDown() { // signs out, as a user does before the next account signs in
        HaloUtils.logOut()
        home.scenario.close()
    }

    private fun send(what: String): HaloImServer.Message {
        ChatUi.clickDesc("emoji")
        ChatUi.clickDesc("send")
        return SignIn.await("the text in the group") { HaloImServer.drain(); chat.messages.firstOrNull { it.owner == home.uid && it.payload.contains(what) } }
    }

    @Test
    fun sendsAndReceivesTextInGroup() {
        ChatUi.type("thanks all")
        send("thanks all")
        ChatUi.await("thanks all")
    }

    @Test
    fun offersAMemberToDeleteOthersTextOnlyForMe() {
        ChatUi.longClick("welcome")
        ChatUi.clickInPopup("delete")
        ChatUi.await("Del me")
        assert("Chat delete messages for everyone" !in ChatUi.texts()) { "a member may delete Bob's text for everyone" }
    }

    @Test
    fun mentionsAMember() {
        ChatUi.type("@")
        ChatUi.await("Bob B")
        ChatUi.click("Bob B")
        val sent = send("@Bob")
        assert(sent.atList == listOf("bob")) { "mentions ${sent.atList}" }
    }

    @Test
    fun mentionsAMemberMidTextKeepsTheRest() {
        ChatUi.type("hi @ there")
        ChatUi.cursor(4) // right after the '@'
        ChatUi.await("Bob B")
        ChatUi.click("Bob B")
        val sent = send(" there")
        assert(sent.payload.contains("hi @Bob")) { "sent ${sent.payload}" }
    }
}
