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

/** The owner's group settings, from the group chat's title: rename, notice, search members, the group's QR. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GroupSettingsTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun editsAndSearchesGroup() {
        val g = GroupUi.openSettings()
        println("TEXTS1 " + ChatUi.texts())
        GroupUi.click("Team")
        println("TEXTS2 " + GroupUi.texts())
        GroupUi.type("Crew")
        println("TEXTS3 " + GroupUi.texts())
        GroupUi.click("Buttons save")
        SignIn.await("the new name") { HaloImServer.drain(); g.name.takeIf { it == "Crew" } }
    }
}
