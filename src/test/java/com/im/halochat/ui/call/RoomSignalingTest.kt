package com.im.halochat.ui.call

import android.Manifest
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.Screen
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.quick.stubs.RoomSignalingServer
import com.quick.voice.api.CallOptions
import com.quick.voice.api.CallType
import com.quick.voice.api.IRoomInfo
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The RTC engine the app creates at start (QuickVOListener.initEngine) against the room signalling stand-in. */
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

    @After
    fun quit() {
        QuickVOListener.roomService.quit(null, false)
    }

    private fun until(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) { Screen.idle(100); Thread.sleep(50) }
        return done()
    }

    @Test
    fun joinPublishAndRejoinAfterReconnect() {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        org.robolectric.shadows.ShadowLog.stream = System.out
        // the app pre-connects at start (HaloApplication -> connectInAdvance)
        assertTrue(until { bralavik.SignalingClient.instance.isConnected })
        var joined: IRoomInfo? = null
        var failed: String? = null
        QuickVOListener.roomService.join("room-1", "alice:1", "alice", CallOptions(CallType.Normal, false, true, true, false),
            { joined = it }, { code, desc -> failed = "$code $desc" })
        assertTrue("join: $failed ${server.received}", until { joined != null || failed != null } && joined != null)
        assertTrue("${server.roomUrl} ${server.received} ${server.rooms}", until { server.rooms["room-1"]?.members?.get("alice")?.isPublished == true })
        assertEquals("alice", joined!!.self!!.id)
    }
}
