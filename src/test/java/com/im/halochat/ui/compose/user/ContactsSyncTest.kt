package com.im.halochat.ui.compose.user

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.group.GroupUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Contacts backed up to the cloud: a contact added from the contacts page, then deleted, is in and then out of the backup on Drive. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ContactsSyncTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun addAndDeleteSyncToCloud() {
        SignIn.newUser()
        ChatUi.skipProfileSetup()
        ChatUi.click("Chat now") // the new user's welcome sheet
        HaloImServer.addUser("bob", "Bob", "Ray", "bobray")
        ChatUi.clickTopLeft() // the drawer
        ChatUi.click("Filter search by contacts")
        ChatUi.await("Your contacts are stored local 574712 ")
        GroupUi.clickTopRight() // find a user
        ChatUi.awaitGone("Your contacts are stored local 574712 ")
        ChatUi.type("bobray")
        ChatUi.await("Bob Ray")
        ChatUi.tap("Bob Ray")
        ChatUi.await("Profile username")
        GroupUi.clickTopRight() // the profile's menu
        SignIn.await("the profile's menu") { runCatching { ChatUi.clickInPopup("Addcontacts") }.isSuccess.takeIf { it } }
        ChatUi.await("Done")
        ChatUi.clickLast("Done")
        ChatUi.awaitGone("Done") // the add page closes itself
        drive { it.contains("bob") }
        ChatUi.back() // to the search
        ChatUi.awaitGone("Profile username")
        ChatUi.back() // to my contacts, where Bob now is
        ChatUi.awaitGone("Addcontacts")
        ChatUi.click("Delete contact") // the delete action of Bob's row
        ChatUi.await("Delete backups synchronously")
        ChatUi.clickLast("Delete contact") // confirm
        drive { !it.contains("bob") }
    }

    /** Waits for the backup on Drive to hold contacts that pass [ok]. */
    private fun drive(ok: (String) -> Boolean) = SignIn.await("the contacts' backup on Drive") {
        HaloImServer.drain(); SignIn.drive.files.values.map { String(it.content) }.firstOrNull { it.contains("\"contacts\"") }?.substringAfter("\"contacts\"")?.takeIf(ok)
    }
}
