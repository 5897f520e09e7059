package com.im.halochat.ui.call

import android.content.Intent
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.lzf.easyfloat.EasyFloat
import com.quick.stubs.RoomSignalingServer
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A call coming in while home shows: ChatListViewModel (the engine's media-call listener) shows the incoming-call banner; decline, then answer into the meeting and hang up. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // the phone of the report
class IncomingCallTest {
    companion object {
        lateinit var room: RoomSignalingServer

        @BeforeClass @JvmStatic
        fun startServer() {
            room = Calls.startRoom()
        }
    }

    @Test
    fun incomingCallIsDeclinedThenAnotherAnsweredIntoTheMeeting() {
        val (home, chat) = Calls.signInWithBob()
        // bob calls: his engine opens the room and the IM server rings alice's devices; his client joins the RTC room
        fun ring(roomId: String): View {
            HaloImServer.post {
                HaloImServer.rooms[roomId] = HaloImServer.Room(roomId, chat.id, 110, "bob", listOf(home.uid)).apply { joined.add("bob") }
                HaloImServer.push(home.uid, "MediaCall", mapOf("chat_id" to chat.id, "room_id" to roomId, "media_type" to 110, "sender_id" to "bob", "target_ids" to "[\"${home.uid}\"]"))
            }
            room.join(roomId, "bob")
            return SignIn.await("the incoming-call banner laid out") { EasyFloat.getFloatView("float_tag_call")?.takeIf { it.isLaidOut && it.rootView.width > 0 } }
        }

        Calls.tap(ring("room_a").findViewById(R.id.iv_disconnect))
        SignIn.await("the decline at the IM server") { HaloImServer.drain(); (HaloImServer.rooms["room_a"] == null).takeIf { it } }
        assertFalse(EasyFloat.isShow("float_tag_call"))
        room.quit("room_a", "bob")

        Thread.sleep(600) // the banner takes one tap per 500 ms (wall clock)
        Calls.tap(ring("room_b").findViewById(R.id.iv_answer))
        val intent: Intent = SignIn.await("the call screen") { SignIn.started(CallActivity::class.java.name) }
        Screen.idle(100) // the frame the banner's dismissal asked for, before the call screen opens
        val call = ActivityScenario.launch<CallActivity>(intent)
        var screen: CallActivity? = null
        call.onActivity { screen = it }
        SignIn.await("alice in the RTC room") { room.rooms["room_b"]?.members?.get(home.uid) }
        SignIn.await("the meeting screen") { screen?.supportFragmentManager?.findFragmentByTag("meeting")?.isVisible?.takeIf { it } }
        assertFalse(EasyFloat.isShow("float_tag_call"))
        Calls.hangUp(screen!!, room, "room_b", home.uid)
    }
}
