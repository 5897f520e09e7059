package com.im.halochat.ui.compose.chat

import android.Manifest
import android.app.Application
import android.os.SystemClock
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A voice message recorded from the input bar's mic in a chat with Bob (after a file of mine) reaches him with its recording, as long as the time recorded; Bob's "hi" is then forwarded from its menu. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class VoiceMessageTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun recordsAndSendsAVoiceMessage() {
        val me = SignIn.newUser().uid
        val chat = ChatUi.chatWithBob(me)
        shadowOf(Screen.context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ChatUi.pick("File", File(System.getProperty("java.io.tmpdir"), "packing-list.txt").apply { writeText("tent, stove") })
        ChatUi.await("packing-list.txt")

        val start = SystemClock.uptimeMillis()
        ChatUi.clickDesc("mic")
        SignIn.idle(1500)
        val recorded = SystemClock.uptimeMillis() - start // on the clock the app measures with
        ChatUi.clickAfter(Regex("\\d+:\\d\\d"), 2) // the recording panel under its timer: delete, pause, send
        val m = SignIn.await("the voice message at the server") { HaloImServer.drain(); chat.messages.firstOrNull { it.owner == me && it.payloadType == 4 } }
        // its length as sent and as stored (a 44-byte header, 44.1 kHz 16-bit mono) is the time recorded, less the recorder's start
        val stored = (File(HaloImServer.files[m.fileId]!!.path).length() - 44) * 1000 / 88200
        for (ms in listOf(JSONObject(m.payload).getLong("duration"), stored)) {
            assert(ms in recorded - 500..recorded) { "$ms ms of voice sent for $recorded ms recorded (${m.payload})" }
        }
        ChatUi.longClick("hi") // its menu stays open as messages come in below it (the voice message, Bob's next one)
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"see you"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("see you")
        ChatUi.clickInPopup("forward")
        SignIn.await("Bob in the chat picker") { runCatching { ChatUi.clickInPopup("Bob B") }.isSuccess.takeIf { it } }
        SignIn.await("send, \"hi\" over the input bar") { runCatching { ChatUi.clickDesc("send") }.isSuccess.takeIf { it } }
        SignIn.await("\"hi\" forwarded") { HaloImServer.drain(); chat.messages.firstOrNull { it.owner == me && it.payload.contains("\"hi\"") } }
    }
}
