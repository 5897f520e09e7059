package com.im.halochat.ui.compose.group

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The owner's group settings, from my groups and the group chat's title: rename, notice, search members, the group's QR. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GroupSettingsTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun editsAndSearchesGroup() {
        val g = GroupUi.openSettings()
        // a member who joins is added to the members; the others stay
        ChatUi.await("3 Chat group members title")
        HaloImServer.addUser("dave", "Dave", "D", "dave")
        HaloImServer.post { HaloImServer.addMembers(g, listOf("dave")) }
        ChatUi.await("4 Chat group members title")
        GroupUi.click("Team")
        GroupUi.type("Crew")
        GroupUi.click("Buttons save")
        SignIn.await("the new name") { HaloImServer.drain(); g.name.takeIf { it == "Crew" } }
        SignIn.idle(1000)
        GroupUi.click("No description 818099")
        GroupUi.type("Fridays at five")
        GroupUi.click("Done")
        SignIn.await("the notice") { HaloImServer.drain(); g.description.takeIf { it == "Fridays at five" } }
        ChatUi.await("Fridays at five")
        // the members' search
        GroupUi.click("Chat groupmemberstitle")
        ChatUi.await("Chat group members title")
        GroupUi.type("car")
        SignIn.idle(1000)
        assertEquals(listOf(true, false), listOf("Carol C" in GroupUi.texts(), "Bob B" in GroupUi.texts()))
        GroupUi.back("Profile share link", left = "Chat group members title")
        // the group's QR and its link
        GroupUi.clickBeside("Profile share link")
        ChatUi.await("Profile qrcode")
        ChatUi.await(HaloImServer.SHARE_HOST + "/" + g.gid)
    }
}
