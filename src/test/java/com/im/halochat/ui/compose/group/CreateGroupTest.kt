package com.im.halochat.ui.compose.group

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** From the drawer's contacts to my groups, create a group there with a name: the server holds it under that name, I own it, and its chat opens. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreateGroupTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun createsGroupFromMyGroups() {
        val me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        ChatUi.click("Filter search by contacts")
        ChatUi.await("Chat group chat")
        ChatUi.click("Chat group chat")
        ChatUi.await("Joined 0")
        GroupUi.clickTopRight() // "+"
        ChatUi.await("Action new group")
        GroupUi.type("Hikers")
        GroupUi.clickTopRight() // the check mark: create
        SignIn.await("my group on the server") { HaloImServer.drain(); HaloImServer.groups.values.firstOrNull { it.name == "Hikers" && it.roles == mapOf(me to 1) } }
        ChatUi.await("Message") // the new group's chat
    }
}
