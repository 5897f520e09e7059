package com.im.halochat.ui.compose.message

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The chat list's long-press menu (pin, mute, read/unread, hide, delete) and a chat's draft shown in the list. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatListActionsTest {
    @Before
    fun setUp() = SignIn.servers()

    private lateinit var me: String

    private fun chatFrom(uid: String, first: String, text: String): HaloImServer.Chat {
        HaloImServer.addUser(uid, first, "X", uid)
        val chat = HaloImServer.singleChat(me, uid)
        HaloImServer.post { HaloImServer.send(uid, chat, """{"content":"$text"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("$first X")
        return chat
    }

    /** Long-presses the row of [name] and taps the menu's item that reads [item]. */
    private fun menu(name: String, item: String) {
        ChatUi.longClick(name)
        ChatUi.clickInPopup(item)
    }

    private fun until(what: String, done: () -> Boolean) = SignIn.await(what) { HaloImServer.drain(); done().takeIf { it } }

    @Test
    fun longPressMenuAndDraft() {
        me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        val bob = chatFrom("bob", "Bob", "from bob")
        val carol = chatFrom("carol", "Carol", "from carol")
        fun order() = ChatUi.texts().let { it.indexOf("Bob X") < it.indexOf("Carol X") }
        check(!order()) { "newest first" }

        menu("Bob X", "Pin") // Bob goes above the newer chat
        until("Bob pinned on top") { HaloImServer.view(me, bob.id).operate and (1 shl 6) != 0 && order() }
        menu("Bob X", "Read title ")
        until("Bob read") { HaloImServer.view(me, bob.id).lastRead == 1L }
        menu("Bob X", "Unread title ")
        until("Bob marked unread") { HaloImServer.view(me, bob.id).operate and 1 != 0 }
        menu("Bob X", "Hide")
        ChatUi.awaitGone("Bob X")
        until("Bob hidden") { HaloImServer.view(me, bob.id).removed == 1 }
        ChatUi.click("Carol X") // a draft typed in the chat shows in the list
        ChatUi.await("Today")
        ChatUi.type("half written")
        ChatUi.back()
        ChatUi.await("half written")
        until("the draft kept by the engine for the next start") { HaloImServer.view(me, carol.id).draft.contains("half written") }
        menu("Carol X", "Mute") // a single chat's also goes to the API
        until("Carol muted") { HaloImServer.view(me, carol.id).operate and (1 shl 2) != 0 }
        menu("Carol X", "Unmute")
        until("Carol unmuted") { HaloImServer.view(me, carol.id).operate and (1 shl 2) == 0 }
        menu("Carol X", "Delete chat") // confirmed in the sheet
        ChatUi.click("Buttons confirm")
        ChatUi.awaitGone("Carol X")
    }
}
