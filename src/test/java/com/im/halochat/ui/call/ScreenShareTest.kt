package com.im.halochat.ui.call

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.WindowManagerGlobal
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.sdk.bean.MediaCallBean
import com.quick.stubs.RoomSignalingServer
import com.quick.voice.api.CallAction
import com.quick.voice.api.ScreenForegroundService
import com.quick.voice.proto.RoomProto
import org.junit.Assert.assertArrayEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.webrtc.JavaI420Buffer
import voice_s.FrameConverter
import java.nio.ByteBuffer

/** In the meeting of a 1:1 call, the "more" sheet starts sharing the screen (its track in the RTC room, after the capture consent) and stops it; then the call is hung up. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // the phone of the report
class ScreenShareTest {
    companion object {
        lateinit var room: RoomSignalingServer

        @BeforeClass @JvmStatic
        fun startServer() {
            room = Calls.startRoom()
        }
    }

    @Test
    fun screenShareStartsAndStopsFromTheMoreSheet() {
        val (home, chat) = Calls.signInWithBob()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        ShadowSettings.setCanDrawOverlays(true)
        var intent: Intent? = null
        home.scenario.onActivity {
            CallActivity.startCallActivity(it, MediaCallBean(chat_id = chat.id, room_id = "", media_type = 110, isSender = true,
                isGroupCall = false, target_id = "bob", name = "Bob", avatar = ""))
            intent = shadowOf(it).nextStartedActivity
        }
        Screen.idle(100)
        var screen: CallActivity? = null
        ActivityScenario.launch<CallActivity>(intent!!).onActivity { screen = it }
        val roomId = SignIn.await("the call to ring bob") { HaloImServer.rooms.values.firstOrNull { it.caller == home.uid }?.roomId }
        SignIn.await("alice in the RTC room") { room.rooms[roomId]?.members?.get(home.uid) }
        room.join(roomId, "bob")

        // the meeting's "more" button opens the sheet; its share row starts (or stops) the screen share
        fun tapShare() {
            Thread.sleep(600) // one tap per 500 ms (wall clock)
            Calls.tap(SignIn.await("the meeting screen") { screen!!.supportFragmentManager.findFragmentByTag("meeting")?.takeIf { it.isVisible } }
                .requireView().findViewById(R.id.iv_more_meeting))
            Calls.tap(SignIn.await("the share row") {
                WindowManagerGlobal.getInstance().viewRootNames.firstNotNullOfOrNull {
                    WindowManagerGlobal.getInstance().getRootView(it).findViewById<View>(R.id.tv_share)?.takeIf { v -> v.isShown }
                }
            })
        }
        // the screen track stays published once shared; the member's call action tells whether it is on
        fun sharing() = room.rooms[roomId]!!.members[home.uid]!!.let { me ->
            me.tracks.values.any { it.type == RoomProto.TrackType.Screen } && me.callAction and CallAction.ScreenEnable.value != 0
        }
        tapShare()
        val consent = SignIn.await("the screen-capture consent") { shadowOf(screen).nextStartedActivityForResult }
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        // the system starts the screen-capture foreground service the room asks for
        val service = SignIn.await("the screen-share service") {
            generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == ScreenForegroundService::class.java.name }
        }
        Robolectric.buildService(ScreenForegroundService::class.java, service).create().startCommand(0, 1)
        SignIn.await("the screen track in the room") { sharing().takeIf { it } }
        tapShare()
        SignIn.await("the screen share off") { (!sharing()).takeIf { it } }
        Calls.hangUp(screen!!, room, roomId, home.uid)

        // a frame whose rows are padded (4 pixels in a stride of 6) packs to its pixels alone
        val padded = JavaI420Buffer.wrap(4, 2, ByteBuffer.wrap(byteArrayOf(1, 2, 3, 4, 0, 0, 5, 6, 7, 8, 0, 0)), 6,
            ByteBuffer.wrap(byteArrayOf(9, 10)), 2, ByteBuffer.wrap(byteArrayOf(11, 12)), 2, null)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), FrameConverter.packI420(padded, ByteArray(12)))
    }
}
