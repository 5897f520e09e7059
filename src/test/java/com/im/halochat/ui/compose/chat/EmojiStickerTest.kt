/*
 * Seeds two sticker sets at the stub server, opens a chat with Bob, and sends the seeded emoji
 * from the emoji panel and the seeded sticker from its Stickers tab. Each send is confirmed by
 * reading the chat's messages at the server. The emoji arrives inside a payloadType 1 message, and
 * the sticker arrives as a payloadType 6 message naming its id.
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

/** The input bar's emoji panel in a chat with Bob: an emoji is typed into a text, a sticker is sent as one. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EmojiStickerTest {
    @Before
    fun setUp() = SignIn.servers()

    /**
     * Type 1 makes every item an emoji and any other type makes it a sticker; count follows the
     * item list, and each item's id is also its hover title.
     */
    private fun set(id: String, type: Int, title: String, items: List<String>) {
        HaloImServer.stickerSets += mapOf("set_id" to id, "set_type" to type, "title" to title, "short_name" to id, "logo" to "", "parent_set_id" to "",
            "remote_version" to "1", "version" to "1", "sub_set_type" to 0, "count" to items.size)
        items.forEach {
            HaloImServer.stickers += mapOf("id" to it, "set_id" to id, "extra" to "", "emoji_id" to "", "category" to if (type == 1) "emoji" else "sticker",
                "render_data" to "", "hover_title" to it, "direct_show" to 0, "direct_show_id" to "", "relate_sticker_items" to "", "copywriter" to "")
        }
    }

    @Test
    fun sendsAnEmojiAndASticker() {
        set("smileys", 1, "Smileys", listOf("1f600"))
        set("cats", 2, "Cats", listOf("c1"))
        val me = SignIn.newUser().uid
        val chat = ChatUi.chatWithBob(me)

        ChatUi.clickDesc("emoji")
        ChatUi.await("\uD83D\uDE00")
        ChatUi.click("\uD83D\uDE00")
        ChatUi.clickDesc("send")
        // The block yields null until one of my messages holding the emoji is found, so the wait
        // ends on the first match.
        SignIn.await("the emoji at the server") { HaloImServer.drain(); chat.messages.firstOrNull { it.owner == me && it.payloadType == 1 && it.payload.contains("\uD83D\uDE00") } }

        ChatUi.click("Stickers")
        ChatUi.await("Cats")
        ChatUi.clickAfter(Regex("Cats"))
        SignIn.await("the sticker at the server") { HaloImServer.drain(); chat.messages.firstOrNull { it.owner == me && it.payloadType == 6 && it.payload.contains("\"c1\"") } }
    }
}
