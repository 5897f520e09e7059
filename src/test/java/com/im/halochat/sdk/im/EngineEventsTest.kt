/*
 * Feeds raw payloads through the stub engine client and checks what MessageManager hands to
 * registered listeners, then checks how failures show up. A shared ChatMessageEvent listener turns
 * each callback into a short string in a list, so the asserts compare event text in order. The
 * first test checks four things: a malformed batch is skipped entry by entry, removing the
 * listener stops delivery, and a network drop reaches both the connect listener and
 * HaloUtils.isConnected. The others cover an engine that cannot start, calls that fail with code
 * 1, a forced offline and a 401 that ends in logout.
 */
package com.im.halochat.sdk.im

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.account.AccountHelper
import com.im.halochat.account.UserConfigBean
import com.im.halochat.sdk.bean.DeleteMessagesBean
import com.im.halochat.sdk.bean.FileTransferProgress
import com.im.halochat.sdk.bean.MessagesBean
import com.im.halochat.sdk.bean.PackageError
import com.im.halochat.sdk.bean.PingBean
import com.im.halochat.sdk.event.ChatConnectEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/** How the engine's events reach the app (MessageManager.notify) and what its failures do (code != 0, 401 -> logout). */
@RunWith(AndroidJUnit4::class)
class EngineEventsTest {
    /**
     * Callbacks write to this list and the test thread reads it, which is why it is copy-on-write.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : ChatMessageEvent {
        override fun receiveMessage(messages: MessagesBean) { events += "received ${messages.messages.size}" }
        override fun deleteMessages(msgs: DeleteMessagesBean) { events += "deleted ${msgs.cli_msg_ids}" }
        override fun updateSessionUnreadCount(chat_id: String, unread_count: Int) { events += "unread $unread_count" }
        override fun fileTransferError(bean: FileTransferProgress) { events += "file error ${bean.progress}" }
    }

    @Before
    fun setUp() = SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    /**
     * Returns the stub server's connected engine client for a user. single() fails if that user
     * has none or more than one.
     */
    private fun engine(uid: String) = HaloImServer.clients.single { it.uid == uid }

    @Test
    fun eventsAreDispatchedInOrderAndBadEntriesSkipped() {
        val alice = Im.signedIn()
        val connected = CopyOnWriteArrayList<Boolean>()
        alice.messageManager.setConnectEvent(object : ChatConnectEvent {
            override fun connectStatus(isConnect: Boolean) { connected += isConnect }
            override fun ping(pingBean: PingBean) {}
            override fun packageError(list: List<PackageError>) {}
        })
        alice.messageManager.setMessageEvent(listener)
        assertEquals(true, HaloUtils.isConnected) // the engine's first WsStateChanged after the start
        // A payload that is not JSON at all must produce no event.
        engine(Im.me).deliver("not json")
        // Of the six entries, the test expects only the last two to produce events. The unknown
        // event name, the string where an object belongs and the bare number are skipped. The
        // NewMessages entry with no messages is not reported either.
        engine(Im.me).deliver(
            """[{"event":"Unknown","data":{}},{"event":"DeleteMessages","data":"x"},42,
               |{"event":"NewMessages","data":{"chat_id":"c","messages":[]}},
               |{"event":"DeleteMessages","data":{"chat_id":"c","cli_msg_ids":["m1"]}},
               |{"event":"SessionUnreadCountUpdated","data":{"chat_id":"c","unread_count":3}}]""".trimMargin()
        )
        assertEquals(listOf("deleted [m1]", "unread 3"), events)
        alice.messageManager.removeMessageEvent(listener)
        // With the listener removed, a real message from bob gives no callback, so the count stays
        // at two.
        Im.sendFrom("bob", Im.me, "gone unheard")
        assertEquals(2, events.size)

        // Reporting the network as down makes the engine push a disconnected state. until waits
        // for the last status to be false.
        Im.call { alice.connectionsManager.setNetworkStatus(false) }
        Im.until({ connected }) { connected.lastOrNull() == false }
        assertEquals(false, HaloUtils.isConnected)
    }

    @Test
    fun failedCallsReportTheirCode() {
        val zed = AccountHelper.getInstance("zed")
        // With an empty token, init reports false to its callback. until waits for that before the
        // assert.
        zed.userConfigManager.setUserConfig(UserConfigBean("zed", "", "")) // no token: the engine does not start
        val started = AtomicReference<Boolean?>()
        zed.init { started.set(it) }
        Im.until { started.get() != null }
        assertEquals(false, started.get())

        val alice = Im.signedIn()
        alice.messageManager.setMessageEvent(listener)
        // Adding an unknown user fails with code 1.
        assertEquals(1, Im.call { alice.connectionsManager.contactsAdd("nobody") }.code)
        // Downloading an unknown message fails with code 1. It also fires fileTransferError with
        // progress -1, which is the only event recorded here.
        assertEquals(1, Im.call { alice.messageManager.fileTransferDownload("P_alice_bob", "m9", "", "x") }.code)
        assertEquals(listOf("file error -1.0"), events)
    }

    @Test
    fun forcedOfflineLogsOutToLogin() {
        Im.signedIn()
        // The server uses the device id to find the session to drop. The request is posted from
        // another device of the same user.
        val device = engine(Im.me).deviceId
        HaloImServer.post { HaloImServer.http(Im.me, "other", "/api/v1/user/devices/force/offline", "POST", """{"device_id":"$device"}""".toByteArray()) }
        // Logout clears the user id. After that, the saved token reads back empty instead of the
        // default "x", and the login screen opens.
        Im.until { HaloUtils.getUserId().isEmpty() }
        assertEquals("", LocalDataHelper.getInstance(Constance.context).getString("halo_token", "x"))
        SignIn.await("the login screen") { SignIn.started(LoginActivity::class.java.name) }
    }

    @Test
    fun unauthorisedRequestAsksToSignInAgain() {
        val alice = Im.signedIn()
        // With the user's devices cleared on the server, the test expects the next HTTP call to
        // answer 401.
        HaloImServer.post { HaloImServer.user(Im.me).devices.clear() }
        assertEquals(401, Im.call { alice.connectionsManager.haloGet("/api/v1/user/card", mapOf("user_id" to Im.me)) }.code)
        // The 401 raises a dialog. Pressing its positive button signs out, which until sees as an
        // empty user id.
        Im.until { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Im.until { HaloUtils.getUserId().isEmpty() }
    }
}
