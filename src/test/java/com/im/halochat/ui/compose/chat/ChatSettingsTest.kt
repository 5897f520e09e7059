package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A single chat's settings (tapping the chat's title): the groups in common, and the search in the chat finding a word sent in it. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatSettingsTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun settingsGroupsInCommonAndSearch() {
        val me = SignIn.newUser().uid
        val g = HaloImServer.Group("GN_team", "bob", HaloImServer.now()).apply { name = "Team"; roles["bob"] = 1; roles[me] = 2 }
        HaloImServer.groups[g.gid] = g
        ChatUi.chatWithBob(me, "the blue door")
        ChatUi.click("Chat now") // the new user's welcome sheet
        ChatUi.click("bob") // the chat's title
        ChatUi.await("Gp in common")
        ChatUi.click("Gp in common")
        ChatUi.await("Team") // the groups page, with the one group both are in
        ChatUi.back()
        ChatUi.awaitGone("Team")
        ChatUi.tap("Buttons messages") // search in the chat, its messages tab
        ChatUi.await("Filter from") // the search page, with its sender filter
        ChatUi.awaitGone("the blue door")
        ChatUi.type("blue")
        ChatUi.imeAction() // the keyboard's search key
        ChatUi.await("the blue door") // the message found in the chat
    }
}
