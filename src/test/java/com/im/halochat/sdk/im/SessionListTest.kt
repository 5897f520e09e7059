package com.im.halochat.sdk.im

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.sdk.bean.OperationType
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.SessionOperateChangedBean
import com.im.halochat.sdk.bean.isTrue
import com.im.halochat.sdk.event.ChatMessageEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CopyOnWriteArrayList

/** The chat list: updateSessions brings the engine's snapshot of the user's chats to the listeners; a chat muted. */
@RunWith(AndroidJUnit4::class)
class SessionListTest {
    @Before
    fun setUp() = SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    @Test
    fun snapshotListsTheChatsOfTheUser() {
        val alice = Im.signedIn()
        val chatId = Im.sendFrom("bob", Im.me, "hi")
        val seen = CopyOnWriteArrayList<List<Session>>() // the snapshots (home's chat list asks for its own too)
        val muted = CopyOnWriteArrayList<String>()
        alice.messageManager.setMessageEvent(object : ChatMessageEvent {
            override fun updateSession(session: List<Session>) { seen += session.toList() }
            override fun sessionOperateChanged(bean: SessionOperateChangedBean) { if (OperationType.MUTE.isTrue(bean.operate)) muted += bean.chat_id }
        })
        assertEquals(0, Im.call { alice.messageManager.updateSessions(true) }.code)
        Im.until { seen.isNotEmpty() }
        assertEquals(listOf(Triple(chatId, "Bob", 1)), seen.last().map { Triple(it.chat_id, it.name, it.unread_count) })
        assertEquals("""{"content":"hi","entities":[]}""", seen.last()[0].last_message?.payload)

        // muting a single chat (chat settings, the list's swipe): the server's flag, then the engine's
        assertEquals(0, Im.call { alice.messageManager.setSessionMuted(chatId, true, isSingle = true) }.code)
        assertTrue(HaloImServer.view(Im.me, chatId).muted)
        Im.until { muted.contains(chatId) }
    }
}
