package com.im.halochat.ui.call

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import bralavik.SignalingClient
import com.im.halochat.Screen
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.quick.stubs.RoomSignalingServer
import com.quick.voice.api.CallOptions
import com.quick.voice.api.CallType
import com.quick.voice.api.ErrorCode
import com.quick.voice.api.IRoomInfo
import com.quick.voice.api.SimpleRoomListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The signalling rules of the RTC engine the app creates at start (QuickVOListener.initEngine, pre-connected
 * by HaloApplication) against the room signalling stand-in: join and publish, reconnect and rejoin, token
 * expiry, heartbeat timeout.
 */
@RunWith(AndroidJUnit4::class)
class RoomSignalingTest {
    companion object {
        lateinit var server: RoomSignalingServer

        /** Before the app starts (its engine takes the room URL at start). */
        @BeforeClass @JvmStatic
        fun startServer() {
            server = RoomSignalingServer().start()
            System.setProperty("halochat.rtc.roomUrl", server.roomUrl)
        }
    }

    private var destroyed: ErrorCode? = null
    private val listener = object : SimpleRoomListener() {
        override fun onDestroyed(roomId: String, code: ErrorCode) { destroyed = code }
    }

    @Before
    fun joinAlice() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        assertTrue(until { SignalingClient.instance.isConnected })
        QuickVOListener.roomService.addListener(listener)
        var joined: IRoomInfo? = null
        QuickVOListener.roomService.join("room-1", "alice:1", "alice", CallOptions(CallType.Normal, false, true, true, false), { joined = it })
        assertTrue(until { joined != null })
        assertEquals("alice", joined!!.self!!.id)
        assertTrue("microphone published", until { server.rooms["room-1"]?.members?.get("alice")?.isPublished == true })
        // the audio device records into the app's capture (CustomRtcHelper) while the call sends audio
        assertTrue("audio device recording", until { org.webrtc.audio.CustomRtcHelper.flushData(0, 0) })
    }

    @After
    fun quit() {
        QuickVOListener.roomService.removeListener(listener)
        QuickVOListener.roomService.quit(null, false)
        until { !SignalingClient.instance.isConnected } // the room's answer to the quit closes the socket
    }

    private fun until(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) { Screen.idle(100); Thread.sleep(50) }
        return done()
    }

    private fun captureLoops() = Thread.getAllStackTraces().keys.count { it.name == "AudioRecordJavaThread" && it.isAlive }

    @Test
    fun reconnectRejoinsThenTokenExpiryEndsTheRoom() {
        // the microphone muted and unmuted in quick turns: one capture loop runs, and a mute stops it
        repeat(10) { QuickVOListener.roomService.setMicEnabled(false) {}; QuickVOListener.roomService.setMicEnabled(true) {} }
        assertTrue("one capture loop: ${captureLoops()}", until { captureLoops() == 1 })
        QuickVOListener.roomService.setMicEnabled(false) {}
        assertTrue("no capture loop while muted: ${captureLoops()}", until { captureLoops() == 0 })
        QuickVOListener.roomService.setMicEnabled(true) {}

        server.received.clear()
        server.kick("alice", 1001, "going away")
        assertTrue("rejoined after reconnect: ${server.received}", until { "syncRoomInfo" in server.received })
        Screen.idle(500)
        assertEquals("room-1", QuickVOListener.roomService.getRoomInfo()?.id)

        server.expireToken("room-1", "alice", already = true)
        assertTrue(until { destroyed != null })
        assertEquals(ErrorCode.TokenExpired, destroyed)
    }

    @Test
    fun heartbeatTimeoutEndsTheRoom() {
        // the socket drops and no heartbeat reaches the server for a minute; the client rejoins
        server.kick("alice", 1001, "going away")
        Thread.sleep(300)
        server.rooms["room-1"]!!.members["alice"]!!.lastBeat = System.currentTimeMillis() - 60_000
        assertTrue(until { destroyed != null })
        assertEquals(ErrorCode.HeartbeatTimeout, destroyed)
    }
}
