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

/** The owner's group management: everybody may edit the info, Carol made admin, then the ownership handed to her; as a member I may still edit the info. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GroupAdminTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun permissionsAdminsAndOwnership() {
        val g = GroupUi.openSettings()
        val me = g.roles.keys.first()
        GroupUi.click("Chat settings group management title")
        ChatUi.await("Chat settings edit group info")
        GroupUi.click("Chat settings edit group info")
        ChatUi.await("Filter everybody")
        GroupUi.click("Filter everybody")
        SignIn.await("edit info open to everybody") { HaloImServer.drain(); g.options["info_edit"]?.takeIf { it == 1 } }
        GroupUi.back("Chat settings group administrators title", left = "Chat settings edit group info desc")
        GroupUi.click("Chat settings group administrators title")
        ChatUi.await("Add admin")
        GroupUi.click("Add admin")
        GroupUi.click("Carol C")
        GroupUi.click("Done")
        SignIn.await("Carol an admin") { HaloImServer.drain(); g.roles["carol"]?.takeIf { it == 2 } }
        GroupUi.back("Chat settings group administrators title", left = "Add admin")
        GroupUi.scrollDown()
        GroupUi.click("Chat settings transfer group owner")
        ChatUi.await("Chat group role admin")
        GroupUi.click("Carol C")
        GroupUi.click("Buttons confirm")
        SignIn.await("Carol the owner") { HaloImServer.drain(); g.roles.takeIf { it["carol"] == 1 && it[me] == 3 } }
        ChatUi.awaitGone("Chat group role admin") // the transfer screen leaves by itself once the server says yes
        GroupUi.back("Profile share link", left = "Chat settings transfer group owner")
        // Back in the chat, a draft goes to the engine once (each save came back as a session update that recomposed the input bar, which saved again).
        ChatUi.back()
        ChatUi.awaitGone("Search group")
        ChatUi.type("See you at 5")
        val draft = SignIn.await("the draft at the engine") { HaloImServer.drain(); HaloImServer.view(me, g.gid).draft.takeIf { "See you at 5" in it } }
        repeat(20) { HaloImServer.drain(); SignIn.idle(50) }
        assertEquals(draft, HaloImServer.view(me, g.gid).draft)
        GroupUi.click("Team") // the chat's title opens the settings again
        ChatUi.await("Search group")
        // A plain member now, I may still edit the group's info: everybody may.
        GroupUi.click("Team")
        SignIn.await("the info editor") { GroupUi.texts().takeIf { "Buttons save" in it } }
    }
}
