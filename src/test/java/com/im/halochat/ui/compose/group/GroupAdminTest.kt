package com.im.halochat.ui.compose.group

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The owner's group management: who may edit the group's info, a new admin, then the ownership handed over. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GroupAdminTest {
    @Before
    fun setUp() = SignIn.servers()

    private fun back() {
        (ChatUi.activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        SignIn.idle(1000)
    }

    @Test
    fun permissionsAdminsAndOwnership() {
        val g = GroupUi.openSettings()
        val me = g.roles.keys.first()
        GroupUi.click("Chat settings group management title")
        ChatUi.await("Chat settings edit group info")
        println("TEXTS1 " + GroupUi.texts())
        GroupUi.click("Chat settings edit group info")
        ChatUi.await("Filter everybody")
        GroupUi.click("Filter everybody")
        SignIn.await("edit info open to everybody") { HaloImServer.drain(); g.options["info_edit"]?.takeIf { it == 1 } }
        back()
        GroupUi.click("Chat settings group administrators title")
        SignIn.idle(1000)
        println("TEXTS1b " + GroupUi.texts())
        ChatUi.await("Add admin")
        GroupUi.click("Add admin")
        SignIn.idle(1000)
        println("TEXTS2 " + GroupUi.texts())
        GroupUi.click("Carol C")
        GroupUi.click("Done")
        SignIn.await("Carol an admin") { HaloImServer.drain(); g.roles["carol"]?.takeIf { it == 2 } }
        back()
        println("TEXTS2b " + GroupUi.texts())
        GroupUi.click("Chat settings transfer group owner")
        SignIn.idle(1000)
        println("TEXTS3 " + GroupUi.texts())
        GroupUi.click("Bob B")
        GroupUi.click("Buttons confirm")
        SignIn.await("Bob the owner") { HaloImServer.drain(); g.roles["bob"]?.takeIf { it == 1 } }
        println("ROLES " + g.roles + " me " + me)
    }
}
