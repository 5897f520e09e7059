package com.im.halochat.ui.call

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.quick.stubs.RoomSignalingServer
import org.robolectric.Shadows.shadowOf

/** What the call tests share: the RTC room stand-in, and alice signed in with a chat with bob. */
object Calls {
    /** Before the app starts (its engine takes the room URL at start). */
    fun startRoom(): RoomSignalingServer = RoomSignalingServer().start().also { System.setProperty("halochat.rtc.roomUrl", it.roomUrl) }

    /** From the launcher through the real login; camera and microphone granted; with [open], in the chat Bob opened. */
    fun signInWithBob(open: Boolean = false): Pair<SignIn.Home, HaloImServer.Chat> {
        SignIn.servers()
        HaloImServer.addUser("bob", "Bob")
        val home = SignIn.newUser()
        val chat = if (open) ChatUi.chatWithBob(home.uid).also { ChatUi.click("Chat now") } else HaloImServer.singleChat(home.uid, "bob")
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        return home to chat
    }
}
