package com.im.halochat.ui.call

import android.content.Intent
import android.widget.ImageView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.sdk.bean.MediaCallBean
import com.lzf.easyfloat.EasyFloat
import com.quick.stubs.RoomSignalingServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/** A call in progress is minimised to the floating window (the call screen closes, the call goes on), restored from it and hung up. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // the phone of the report
class CallFloatTest {
    companion object {
        /**
         * Set once per class in startServer, before any test signs in.
         */
        lateinit var room: RoomSignalingServer

        @BeforeClass @JvmStatic
        fun startServer() {
            room = Calls.startRoom()
        }
    }

    @Test
    fun meetingIsMinimisedToTheFloatAndRestored() {
        val (home, chat) = Calls.signInWithBob()
        // Overlay permission is granted so the float window can be shown.
        ShadowSettings.setCanDrawOverlays(true)
        // Lets pending main-thread work run before the activity is launched.
        fun open(intent: Intent): ActivityScenario<CallActivity> {
            Screen.idle(100)
            return ActivityScenario.launch(intent)
        }
        // Returns the meeting fragment once it is visible. Until then the lambda yields null and
        // await keeps trying.
        fun meeting(screen: CallActivity) = SignIn.await("the meeting screen") {
            screen.supportFragmentManager.findFragmentByTag("meeting")?.takeIf { it.isVisible }
        }
        var intent: Intent? = null
        home.scenario.onActivity {
            CallActivity.startCallActivity(it, MediaCallBean(chat_id = chat.id, room_id = "", media_type = 110, isSender = true,
                isGroupCall = false, target_id = "bob", name = "Bob", avatar = ""))
            // The intent is only recorded by the shadow, not started, so it is launched through
            // open.
            intent = shadowOf(it).nextStartedActivity
        }
        val call = open(intent!!)
        var screen: CallActivity? = null
        call.onActivity { screen = it }
        // The room whose caller is alice, found in the IM server's rooms.
        val roomId = SignIn.await("the call to ring bob") { HaloImServer.rooms.values.firstOrNull { it.caller == home.uid }?.roomId }
        SignIn.await("alice in the RTC room") { room.rooms[roomId]?.members?.get(home.uid) }
        room.join(roomId, "bob")

        Calls.tap(meeting(screen!!).requireView().findViewById(R.id.iv_back_call))
        // takeIf turns false into null so await keeps waiting until the activity is finishing.
        SignIn.await("the call screen to close") { screen!!.isFinishing.takeIf { it } }
        call.close()
        // A float view counts only once EasyFloat reports that tag as shown.
        val float = SignIn.await("the call float") { EasyFloat.getFloatView("meeting_float_tag")?.takeIf { EasyFloat.isShow("meeting_float_tag") } }
        // Minimising must not take alice out of the RTC room.
        assertTrue(room.rooms[roomId]!!.members.containsKey(home.uid))
        // bob has no avatar: the float's background falls back to the logo
        SignIn.await("the float's fallback avatar") { float.findViewById<ImageView>(R.id.iv_bg).drawable }

        Thread.sleep(600) // one tap per 500 ms (wall clock)
        Calls.tap(float.findViewById(R.id.cl_media))
        // Tapping the float starts CallActivity again, and the test launches the intent it
        // recorded.
        open(SignIn.await("the call screen again") { SignIn.started(CallActivity::class.java.name) }).onActivity { screen = it }
        meeting(screen!!)
        assertTrue(room.rooms[roomId]!!.members.containsKey(home.uid))
        Calls.hangUp(screen!!, room, roomId, home.uid)
    }
}
