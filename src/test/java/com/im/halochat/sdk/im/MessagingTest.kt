package com.im.halochat.sdk.im

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.sdk.bean.DeleteMessagesBean
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessagePayloadChanged
import com.im.halochat.sdk.bean.MessageReaction
import com.im.halochat.sdk.bean.MessageStatusChangedBean
import com.im.halochat.sdk.bean.MessagesBean
import com.im.halochat.sdk.bean.ReceiptStatusBean
import com.im.halochat.sdk.bean.SendIngMessageBean
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.utils.GsonTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CopyOnWriteArrayList

/** One chat between the signed-in user and another account: messages both ways, edits, reactions, deletes, receipts. */
@RunWith(AndroidJUnit4::class)
class MessagingTest {
    /**
     * Copy-on-write, so callbacks can append while the test thread polls and clears the list
     * without a concurrent-modification failure.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Each line is a kind word and then the value the tests compare. For example, a receiveMessage
     * with two messages adds two "received" lines, one per payload.
     */
    private val listener = object : ChatMessageEvent {
        override fun messageSendIng(message: SendIngMessageBean) { events += "sending ${message.message.payload}" }
        override fun messageStatusChange(messageStatusChangedBean: MessageStatusChangedBean) { events += "status ${messageStatusChangedBean.status}" }
        override fun receiveMessage(messages: MessagesBean) { messages.messages.forEach { events += "received ${it.payload}" } }
        override fun messagePayloadChanged(bean: MessagePayloadChanged) { events += "edited ${bean.new_payload}" }
        // User id and emoji id are joined with no separator, so alice's "like" shows as "[<her
        // id>like]".
        override fun messageReactionUpdate(messageReaction: MessageReaction) { events += "reactions ${messageReaction.reactions.map { it.user_id + it.emoji_id }}" }
        // Only the count of deleted client ids is kept, not which ones.
        override fun deleteMessages(msgs: DeleteMessagesBean) { events += "deleted ${msgs.cli_msg_ids.size}" }
        override fun receiptStatusChange(receiptStatusBean: ReceiptStatusBean) { events += "receipt ${receiptStatusBean.receipt_status}" }
    }

    @Before
    fun setUp() = SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    /**
     * Waits until every wanted line is present, in any order and with other lines between them.
     * Lines that arrived before the call count too. Because containsAll ignores repeats,
     * expect("x", "x") is met by a single "x".
     */
    private fun expect(vararg e: String) {
        Im.until({ events }) { events.containsAll(e.toList()) }
        events.clear()
    }

    /**
     * A non-zero result code fails the test here, and the !! fails it if the data does not parse
     * into a MessagesBean.
     */
    private fun messages(alice: com.im.halochat.account.AccountHelper, chatId: String): List<MessageItemBean> {
        val r = Im.call { alice.messageManager.loadMessage(chatId, 100, 0, 0, 100) }
        assertEquals(0, r.code)
        return GsonTools.parseResponseBean2<MessagesBean>(r.data)!!.messages
    }

    @Test
    fun sendReceiveEditReactDelete() {
        HaloImServer.addUser("bob", "Bob")
        val alice = Im.signedIn()
        alice.messageManager.setMessageEvent(listener)
        // Both the chat returned for bob and its chat_id must be non-null, or the test fails.
        val chatId = Im.call { alice.connectionsManager.createChat("bob") }!!.chat_id!!

        assertEquals(0, Im.call { alice.sendMessageHelper.sendChatMsg(Im.text("hello"), 1, chatId = chatId) }.code)
        // The sending line holds the payload in the form Im.text builds. The status line must
        // follow before the next step.
        expect("sending ${Im.text("hello")}", "status 103")
        Im.sendFrom("bob", Im.me, "hi alice")
        expect("received ${Im.text("hi alice")}")

        // Picks alice's own message, since the chat also holds bob's reply.
        val mine = messages(alice, chatId).first { it.owner_id == Im.me }
        assertEquals(0, Im.call { alice.sendMessageHelper.sendEditRemoteMessage(chatId, mine.message_id!!, Im.text("hello!"), "[]") }.code)
        expect("edited ${Im.text("hello!")}")
        assertEquals(0, Im.call { alice.sendMessageHelper.editEmojiReaction(chatId, mine.message_id!!, "like", true) }.code)
        expect("reactions [${Im.me}like]")
        // The true flag is what the last assertion relies on: the message must be marked deleted
        // for bob on the server as well.
        assertEquals(0, Im.call { alice.messageManager.deleteMessages(chatId, listOf(mine.cli_msg_id!!), true) }.code)
        expect("deleted 1")
        // Locally only bob's message is left after the delete.
        assertEquals(listOf(Im.text("hi alice")), messages(alice, chatId).map { it.payload })
        assertTrue(HaloImServer.findMessage(chatId, mine.cli_msg_id!!)!!.deletedFor.contains("bob"))
    }

    @Test
    fun readReceiptsGoBothWays() {
        val alice = Im.signedIn()
        alice.messageManager.setMessageEvent(listener)
        val chatId = Im.sendFrom("bob", Im.me, "ping")
        val theirs = messages(alice, chatId).single()
        // The receipt is checked only on the server side, by polling until its readers include
        // alice.
        alice.messageManager.sendReadReceipts(chatId, listOf(theirs.cli_msg_id!!))
        Im.until { HaloImServer.findMessage(chatId, theirs.cli_msg_id!!)!!.readers.contains(Im.me) }

        Im.call { alice.sendMessageHelper.sendChatMsg(Im.text("pong"), 1, chatId = chatId) }
        expect("status 103")
        // markRead runs through HaloImServer.post, and the receipt event alice gets must carry the
        // status value 2 passed here.
        HaloImServer.post { HaloImServer.markRead("bob", HaloImServer.chats[chatId]!!, 2) }
        expect("receipt 2")
    }
}
