/*
 * Opens a chat with Bob after seeding one emoji, then drives the long-press menu on Bob's "hi" or
 * on my own texts, checking the stub server's record of each action. setUp keeps the server's own
 * message object for "hi" in a field, so replies, deletions and reactions are read straight off
 * it. send types a text, sends it and returns the server's copy, which the edit and read-receipt
 * tests then follow.
 */
package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.utils.HaloUtils
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A chat with Bob, who wrote "hi": reply, edit, react, delete (for me, for both) from the menu a long press opens; Bob reads what I sent. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MessageMenuTest {
    private lateinit var me: String
    private lateinit var chat: HaloImServer.Chat
    private lateinit var hi: HaloImServer.Message
    private lateinit var home: SignIn.Home

    @Before
    fun setUp() {
        SignIn.servers()
        // The single emoji set, holding a single item, gives the reaction picker its one entry.
        HaloImServer.stickerSets += mapOf("set_id" to "smileys", "set_type" to 1, "title" to "Smileys", "short_name" to "smileys", "logo" to "",
            "parent_set_id" to "", "remote_version" to "1", "version" to "1", "sub_set_type" to 0, "count" to 1)
        HaloImServer.stickers += mapOf("id" to "1f600", "set_id" to "smileys", "extra" to "", "emoji_id" to "", "category" to "emoji", "render_data" to "",
            "hover_title" to "", "direct_show" to 0, "direct_show_id" to "", "relate_sticker_items" to "", "copywriter" to "")
        home = SignIn.newUser()
        me = home.uid
        chat = ChatUi.chatWithBob(me)
        // Bob's "hi" is the chat's last message once it opens; this same object is later read for
        // deletedFor and reactions, never fetched again.
        hi = chat.messages.last()
    }

    @After
    fun tearDown() { // signs out, as a user does before the next account signs in
        HaloUtils.logOut()
        home.scenario.close()
    }

    private fun send(text: String): HaloImServer.Message {
        ChatUi.type(text)
        ChatUi.clickDesc("emoji")
        ChatUi.clickDesc("send")
        // lastOrNull picks my newest message holding the text, which is the one just sent.
        return SignIn.await("\"$text\" at the server") {
            HaloImServer.drain(); chat.messages.lastOrNull { it.owner == me && it.payload.contains(text) }
        }
    }

    @Test
    fun repliesToAMessage() {
        ChatUi.longClick("hi")
        ChatUi.clickInPopup("reply")
        val answer = send("hello bob")
        // Either of the two ids of "hi" is accepted as the reply's link.
        assert(answer.linkId == hi.messageId || answer.linkId == hi.cliMsgId) { "reply links ${answer.linkId}" }
    }

    @Test
    fun editsMyMessage() {
        val sent = send("helo")
        ChatUi.await("helo")
        ChatUi.longClick("helo")
        ChatUi.clickInPopup("edit")
        send("hello")
        // sent is the server's object for "helo"; the edit must show on that same object, with
        // edit set to 1 and the text now holding "hello".
        SignIn.await("the edit at the server") { HaloImServer.drain(); (sent.edit == 1 && sent.payload.contains("hello")).takeIf { it } }
        ChatUi.await("hello")
    }

    /** Bob writes on, so that the chat list's row shows his new text and "hi" shows only in the chat; the menu deletes "hi" with [choice]. */
    private fun deleteHi(choice: String) {
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"how are you"}""", 1, 0, "", emptyList(), "", "") }
        SignIn.await("Bob's new text in the list and the chat") { HaloImServer.drain(); (ChatUi.texts().count { it == "how are you" } == 2).takeIf { it } }
        ChatUi.longClick("hi")
        ChatUi.clickInPopup("delete")
        ChatUi.await(choice) // the sheet asks: for me, for both
        ChatUi.clickInPopup(choice)
    }

    @Test
    fun deletesAMessageForMe() {
        deleteHi("Del me")
        SignIn.await("the delete at the server") { HaloImServer.drain(); hi.deletedFor.contains(me).takeIf { it } }
        ChatUi.awaitGone("hi")
    }

    @Test
    fun deletesAMessageForEveryone() {
        deleteHi("Chat delete messages for everyone")
        // Deleting for everyone needs both my uid and Bob's in deletedFor, while deleting for me
        // checks only mine.
        SignIn.await("the delete for both at the server") { HaloImServer.drain(); hi.deletedFor.containsAll(listOf(me, "bob")).takeIf { it } }
        ChatUi.awaitGone("hi")
    }

    @Test
    fun showsWhenThePeerHasRead() {
        val sent = send("are you there")
        ChatUi.awaitDesc("delivered")
        // Bob reads up to the sequence number of my text, which should turn its mark from
        // delivered to read.
        HaloImServer.post { HaloImServer.markRead("bob", chat, sent.seq) }
        ChatUi.awaitDesc("read")
    }

    @Test
    fun reactsToAMessage() {
        ChatUi.longClick("hi")
        ChatUi.clickInPopup("react")
        SignIn.await("the reaction picker") { runCatching { ChatUi.clickInPopup("\uD83D\uDE00") }.isSuccess.takeIf { it } }
        // Reactions are keyed by the emoji's id and then by user, so the block stays null until my
        // entry is there.
        SignIn.await("the reaction at the server") { HaloImServer.drain(); hi.reactions["1f600"]?.containsKey(me)?.takeIf { it } }
        ChatUi.await("\uD83D\uDE00 1")
    }
}
