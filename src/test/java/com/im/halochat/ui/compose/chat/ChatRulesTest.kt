package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.im.Im
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.MsgUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Calendar

/** The rules the chat view model rests on: paging by sequence, the shown send status, the day headers. */
@RunWith(AndroidJUnit4::class)
class ChatRulesTest {
    @Before
    fun setUp() = com.im.halochat.SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    /** A chat with Bob open in a view model, as the chat screen opens it (after Bob's [count] texts). */
    private fun openChat(count: Int): Pair<SingleChatViewModel, HaloImServer.Chat> {
        Im.signedIn()
        HaloImServer.addUser("bob", "Bob")
        val chat = HaloImServer.singleChat(Im.me, "bob")
        HaloImServer.post { repeat(count) { HaloImServer.send("bob", chat, Im.text("m$it"), 1, 1, "", emptyList(), "", "") } }
        HaloImServer.drain()
        val vm = SingleChatViewModel()
        // Both sequences are set to the chat's latest, as if every message of Bob's were already
        // read and held locally.
        vm.initSession(Session(chat_id = chat.id, last_read_sequence = chat.seq, local_sequence = chat.seq))
        Im.until({ "the first page" }) { !vm.loading.value }
        return vm to chat
    }

    @Test
    fun pagesOlderMessagesBySequenceWithoutDuplicates() {
        val (vm, chat) = openChat(120)
        // With 120 texts, the first page holds the newest 50, sequences 120 down to 71, newest
        // first.
        assertEquals((120L downTo 71L).toList(), vm.messages.map { it.sequence })
        // The older page is fetched from sequence 71 down to 22 (50 messages); 71 is already
        // shown, so only 49 are added.
        vm.loadHistory(chat.id)
        Im.until({ vm.messages.size }) { vm.messages.size > 50 }
        // the older page starts at the oldest shown message, which stays once
        assertEquals((120L downTo 22L).toList(), vm.messages.map { it.sequence })
        // Bob's new text takes sequence 121 and must lead the list, while 22 stays the oldest.
        HaloImServer.post { HaloImServer.send("bob", chat, Im.text("new"), 1, 1, "", emptyList(), "", "") }
        Im.until({ vm.messages.first().sequence }) { vm.messages.first().sequence == 121L }
        assertEquals((121L downTo 22L).toList(), vm.messages.map { it.sequence })
    }

    @Test
    fun showsTheEngineSendStatus() {
        val (vm, chat) = openChat(0)
        vm.sendText("one", emptyList())
        Im.until({ "my text" }) { vm.messages.firstOrNull()?.payload?.contains("one") == true }
        val sent = vm.messages.first()
        // A receipt_status of 2 means read, so this message counts as delivered but not yet read.
        assertTrue(MsgUtils.isSendSuccess(sent) && !MsgUtils.isSending(sent) && sent.receipt_status != 2) // delivered
        HaloImServer.post { HaloImServer.markRead("bob", chat, chat.seq) }
        Im.until({ "read" }) { vm.messages.first().receipt_status == 2 }

        vm.sendText("two", emptyList())
        Im.until({ "my second text" }) { vm.messages.firstOrNull()?.payload?.contains("two") == true }
        val second = vm.messages.first()
        // Status 904 is pushed with an empty message_id, so the view model can only find the
        // message by its cli_msg_id.
        HaloImServer.post {
            HaloImServer.push(Im.me, "MessageStatusChanged", mapOf(
                "chat_id" to chat.id, "message_id" to "", "cli_msg_id" to second.cli_msg_id, "status" to 904, "send_completed_at" to 0L
            ))
        }
        Im.until({ "failed" }) { vm.messages.first().status == 904 }
        val failed = vm.messages.first()
        assertEquals(second.message_id, failed.message_id)
        assertFalse(MsgUtils.isSendSuccess(failed) || MsgUtils.isSending(failed))
    }

    @Test
    fun groupsMessagesByDay() {
        // Today at 00:01; two minutes earlier is 23:59 of the day before, and 20 hours later is
        // 20:01 of the same day.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 1) }.timeInMillis
        val lateYesterday = today - 2 * 60_000L
        // the screen puts a header over a message whose older neighbour is of another day
        assertFalse(DateUtils.isSameDay(today, lateYesterday))
        assertTrue(DateUtils.isSameDay(today, today + 20 * 3_600_000L))
        assertEquals("Today", DateUtils.formatMessageTimeDivider(today))
        assertEquals("Yesterday", DateUtils.formatMessageTimeDivider(lateYesterday))
    }
}
