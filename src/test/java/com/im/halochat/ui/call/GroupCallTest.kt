package com.im.halochat.ui.call

import android.Manifest
import android.app.Application
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.group.GroupUi
import com.lzf.easyfloat.EasyFloat
import com.quick.stubs.RoomSignalingServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Bob calls group "Team": alice answers the banner into the group meeting, sees who is in the call, invites Carol and hangs up. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // the phone of the report
class GroupCallTest {
    companion object {
        lateinit var room: RoomSignalingServer

        @BeforeClass @JvmStatic
        fun startServer() {
            room = Calls.startRoom()
        }
    }

    @Test
    fun groupCallIsJoinedShowsItsParticipantsAndInvitesAMember() {
        SignIn.servers()
        HaloImServer.addUser("bob", "Bob", "", "bob")
        HaloImServer.addUser("carol", "Carol", "", "carol")
        val me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        // Camera and microphone are granted before the call so answering is not held up by a
        // permission request.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The roles map is filled for all three users, so each is a member of the group.
        val g = HaloImServer.Group("GN_team", "bob", HaloImServer.now()).apply { name = "Team"; roles["bob"] = 1; roles[me] = 3; roles["carol"] = 3 }
        HaloImServer.groups[g.gid] = g
        // Runs the send through HaloImServer.post, the server's own queue.
        HaloImServer.post { HaloImServer.send("bob", HaloImServer.groupChat(g), """{"content":"hi"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("Team")
        // bob calls the group: the IM server rings the members, his client joins the RTC room
        HaloImServer.post {
            // The room already lists bob as joined and rings alice only, as his client would have
            // left it.
            HaloImServer.rooms["room_g"] = HaloImServer.Room("room_g", g.gid, 110, "bob", listOf(me)).apply { joined.add("bob") }
            // target_ids is a JSON array inside a string.
            HaloImServer.push(me, "MediaCall", mapOf("chat_id" to g.gid, "room_id" to "room_g", "media_type" to 110, "sender_id" to "bob", "target_ids" to "[\"$me\"]"))
        }
        room.join("room_g", "bob")
        val banner = SignIn.await("the incoming-call banner") { EasyFloat.getFloatView("float_tag_call") }
        Calls.tap(banner.findViewById(R.id.iv_answer))
        val intent = SignIn.await("the call screen") { SignIn.started(CallActivity::class.java.name) }
        Screen.idle(100)
        var screen: CallActivity? = null
        ActivityScenario.launch<CallActivity>(intent).onActivity { screen = it }
        SignIn.await("alice in the RTC room") { room.rooms["room_g"]?.members?.get(me) }
        // drain runs the server's pending work before each check, so alice's join request is
        // handled.
        SignIn.await("alice joined at the IM server") { HaloImServer.drain(); HaloImServer.rooms["room_g"]?.joined?.contains(me)?.takeIf { it } }
        val meeting = SignIn.await("the meeting screen") { screen?.supportFragmentManager?.findFragmentByTag("meeting")?.takeIf { it.isVisible } }
        // The count label must read "2": bob and alice.
        SignIn.await("two in the call") { meeting.requireView().findViewById<TextView>(R.id.tv_group_num).text.takeIf { it == "2" } }

        Thread.sleep(600) // one tap per 500 ms (wall clock)
        Calls.tap(meeting.requireView().findViewById(R.id.iv_meeting_add)) // the call's members, and the group's others to invite
        ChatUi.await("@bob")
        GroupUi.clickBeside("Chat groupmemberstitle")
        ChatUi.await("Carol")
        GroupUi.click("Carol")
        ChatUi.await("1 Buttons confirm")
        GroupUi.click("1 Buttons confirm")
        // Each try drains first, then waits until carol is among the room's targets.
        val r = SignIn.await("carol rung into the call") { HaloImServer.drain(); HaloImServer.rooms["room_g"]?.takeIf { "carol" in it.targets } }
        // Inviting only rings carol, so the joined set is unchanged.
        assertEquals(setOf("bob", me), r.joined)
        // The shared hang-up waits for the screen to close and for alice to leave the RTC room.
        Calls.hangUp(screen!!, room, "room_g", me)
    }
}
