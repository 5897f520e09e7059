package com.im.halochat.sdk.im

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.event.ChatMessageEvent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CopyOnWriteArrayList

/** The chat list: updateSessions brings the engine's snapshot of the user's chats to the listeners. */
@RunWith(AndroidJUnit4::class)
class SessionListTest {
    @Before
    fun setUp() = HaloImServer.reset()

    @Test
    fun snapshotListsTheChatsOfTheUser() {
        val alice = Im.signedIn("alice")
        val chatId = Im.sendFrom("bob", "alice", "hi")
        val seen = CopyOnWriteArrayList<Session>()
        alice.messageManager.setMessageEvent(object : ChatMessageEvent {
            override fun updateSession(session: List<Session>) { seen += session }
        })
        assertEquals(0, Im.call { alice.messageManager.updateSessions(true) }.code)
        Im.until { seen.isNotEmpty() }
        assertEquals(listOf(Triple(chatId, "Bob", 1)), seen.map { Triple(it.chat_id, it.name, it.unread_count) })
        assertEquals("""{"content":"hi","entities":[]}""", seen[0].last_message?.payload)
    }
}
