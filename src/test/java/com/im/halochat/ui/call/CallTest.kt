package com.im.halochat.ui.call

import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.quick.stubs.RoomSignalingServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Calls from the signed-in app: CallActivity (WaitingFragment, then MeetingFragment), CallManager, the IM call control and the RTC room. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // the phone of the report
class CallTest {
    companion object {
        lateinit var room: RoomSignalingServer

        @BeforeClass @JvmStatic
        fun startServer() {
            room = Calls.startRoom()
        }
    }

    private var screen: CallActivity? = null

    private fun shown(tag: String): Boolean = screen?.supportFragmentManager?.findFragmentByTag(tag)?.isVisible == true

    @Test
    fun oneToOneCallIsAnsweredThenHungUpByTheOtherSide() {
        val (home, chat) = Calls.signInWithBob(open = true)
        // the chat's title opens its settings, Bob there his page, whose call button rings him
        ChatUi.click("bob")
        ChatUi.await("Gp in common")
        ChatUi.await("Bob B")
        ChatUi.click("Bob B")
        ChatUi.await("Audio")
        ChatUi.click("Audio")
        val intent = SignIn.await("the call screen") { SignIn.started(CallActivity::class.java.name) }
        Screen.idle(100)
        val call = ActivityScenario.launch<CallActivity>(intent)
        call.onActivity { screen = it }
        val roomId = SignIn.await("the call to ring bob") { HaloImServer.rooms.values.firstOrNull { it.caller == home.uid }?.roomId }
        assertEquals(listOf("bob"), HaloImServer.rooms[roomId]!!.targets)
        SignIn.await("alice in the RTC room") { room.rooms[roomId]?.members?.get(home.uid) }
        assertTrue(shown("wait"))

        room.join(roomId, "bob")
        SignIn.await("the meeting screen") { shown("meeting").takeIf { it } }

        // bob hangs up: his client reports it to the IM server and leaves the room
        HaloImServer.rooms.remove(roomId)
        HaloImServer.push(home.uid, "MediaCallStatusChanged", mapOf("chat_id" to chat.id, "room_id" to roomId, "ope_type" to 112, "sender_id" to "bob"))
        room.quit(roomId, "bob")
        SignIn.await("the call screen to close") { screen!!.isFinishing.takeIf { it } }
        SignIn.await("alice's quit at the RTC room", 5_000) { (room.rooms[roomId]?.members?.containsKey(home.uid) != true && "quitRoom" in room.received).takeIf { it } }
    }
}
