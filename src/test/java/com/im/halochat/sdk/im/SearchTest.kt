/*
 * Seeds three messages from bob and carol into alice's chats, then calls the search methods the
 * search screens use and reads the results with their parsers. messagesSearchByKey is tried across
 * all chats and then limited to bob's chat by a JSON list of chat ids. searchInChatByKey with an
 * empty key finds the single message with a URL. oneSearchByKey and sessionSearchByKey find bob by
 * a partial handle and by his display name.
 */
package com.im.halochat.sdk.im

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.message.bean.CompexSearchResultBean
import com.im.halochat.ui.compose.message.bean.InChatSearchResultBean
import com.im.halochat.ui.compose.search.MessagesSearchResultParser
import com.im.halochat.utils.GsonTools
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Search as the global and in-chat search screens call it, read with their parsers. */
@RunWith(AndroidJUnit4::class)
class SearchTest {
    @Before
    fun setUp() = SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    @Test
    fun messagesUsersAndLinks() {
        val alice = Im.signedIn()
        val chatId = Im.sendFrom("bob", Im.me, "lunch at noon")
        Im.sendFrom("bob", Im.me, "menu https://food.test/menu")
        Im.sendFrom("carol", Im.me, "lunch tomorrow")
        val cm = alice.connectionsManager

        // "LUNCH" matches both lower-case lunch messages, so the key is matched regardless of
        // case. The menu message has no "lunch" and is not counted.
        val all = Im.call { cm.messagesSearchByKey("LUNCH", 0, 0, 0, 20, payload_types_json = "[1,7]") }
        val (hits, total) = MessagesSearchResultParser.parseMessagesSearchPayload(all.data)
        assertEquals(2 to 2, hits.size to total)
        // Limited to bob's chat, only his lunch message is found, not carol's.
        val inChat = Im.call { cm.messagesSearchByKey("lunch", 0, 0, 0, 20, chat_ids_json = """["$chatId"]""") }
        assertEquals(listOf("bob"), MessagesSearchResultParser.parseMessagesSearchPayload(inChat.data).first.map { it.owner_id })

        val links = Im.call { cm.searchInChatByKey("", chatId, "link_in_chat", 0, 0, 0, 20) }
        assertEquals(1, GsonTools.parseResponseBean2<InChatSearchResultBean>(links.data)!!.total)

        val top = GsonTools.parseResponseBean2<CompexSearchResultBean>(Im.call { cm.oneSearchByKey("bo", """["user_not_in_contact"]""") }.data)!!
        assertEquals(listOf("bob"), top.results.user_not_in_contact.map { it.user_id })
        assertEquals(listOf("bob"), Im.call { cm.sessionSearchByKey("Bob", false) }.data!!.map { it.user_id })
    }
}
