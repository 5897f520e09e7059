package com.im.halochat.ui.compose.group

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** From a 1:1 chat's settings, Add: a new group with the peer, more members picked in the picker, all of them members on the server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GroupMemberPickerTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun picksMembersFromChatSettings() {
        val me = SignIn.newUser().uid
        HaloImServer.addUser("carol", "Carol", "C", "carol")
        HaloImServer.user(me).contacts["carol"] = "" to ""
        ChatUi.chatWithBob(me)
        ChatUi.click("Chat now") // the new user's welcome sheet
        ChatUi.click("bob") // the chat's title opens its settings
        SignIn.await("bob's profile in the settings") { GroupUi.texts().takeIf { "Bob B" in it && "Buttons add" in it } }
        ChatUi.click("Buttons add") // a new group with bob
        ChatUi.await("Action new group")
        GroupUi.type("Hikers")
        GroupUi.click("Action add members")
        ChatUi.await("Carol C") // the picker's contacts, bob already picked
        GroupUi.click("Carol C")
        ChatUi.await("Group members 2")
        GroupUi.click("Done")
        ChatUi.awaitGone("Done")
        GroupUi.clickTopRight() // create
        SignIn.await("the group with both on the server") { HaloImServer.drain(); HaloImServer.groups.values.firstOrNull { it.name == "Hikers" && it.roles == mapOf(me to 1, "bob" to 3, "carol" to 3) } }
    }
}
