/*
 * Builds a chat list with Bob and Carol, picks two of Bob's three texts in multi-select, and
 * forwards them to Carol through the chat picker. On the way, it switches the picker's sort to
 * group chats and back. It then checks that Carol's chat at the server holds exactly my two
 * forwards, in the order they were picked.
 */
package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Two of Bob's messages, picked in multi-select, are forwarded to the chat with Carol. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ForwardTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun forwardsSelectedMessagesToAnotherChat() {
        val me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        HaloImServer.addUser("carol", "Carol", "C", "carol")
        val bob = HaloImServer.singleChat(me, "bob")
        val carol = HaloImServer.singleChat(me, "carol")
        HaloImServer.post {
            // Carol's "hey" gives her chat a message, which is awaited once her chat opens after
            // the pick.
            HaloImServer.send("carol", carol, """{"content":"hey"}""", 1, 0, "", emptyList(), "", "")
            listOf("hi", "lunch?", "ok").forEach { HaloImServer.send("bob", bob, """{"content":"$it"}""", 1, 0, "", emptyList(), "", "") }
        }
        ChatUi.await("Bob B")
        ChatUi.click("Bob B")
        ChatUi.await("lunch?")

        ChatUi.longClick("hi")
        ChatUi.clickInPopup("select")
        ChatUi.click("lunch?")
        ChatUi.clickDesc("forward")
        ChatUi.await("Carol C")
        ChatUi.clickInPopup("sort") // the picker's sort: Group Chat leaves out the one-to-one chats, All Chats brings them back
        ChatUi.clickInPopup("Group Chat")
        ChatUi.awaitGone("Carol C")
        ChatUi.clickInPopup("sort")
        ChatUi.clickInPopup("All Chats")
        // clickInPopup fails while Carol's row is not yet shown; runCatching turns that into
        // false, and takeIf into null, so the block is tried again.
        SignIn.await("Carol in the chat picker") { runCatching { ChatUi.clickInPopup("Carol C") }.isSuccess.takeIf { it } }
        ChatUi.await("hey")
        ChatUi.await("2") // Carol's chat, the two messages waiting over the input bar
        ChatUi.clickDesc("send")
        SignIn.await("both at Carol's") {
            HaloImServer.drain()
            // Bob's "ok" was never picked, so the check needs exactly two payloads, "hi" and then
            // "lunch?".
            carol.messages.filter { it.owner == me }.map { it.payload }.takeIf { it.size == 2 && it[0].contains("hi") && it[1].contains("lunch?") }
        }
    }
}
