package com.im.halochat.ui.call

import android.Manifest
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.quick.stubs.RoomSignalingServer
import org.junit.Assert.assertTrue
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

    /** Alice hangs up with the meeting's end button: the call screen closes and she leaves the RTC room. */
    fun hangUp(screen: CallActivity, room: RoomSignalingServer, roomId: String, uid: String) {
        val meeting = SignIn.await("the meeting screen") { screen.supportFragmentManager.findFragmentByTag("meeting")?.takeIf { it.isVisible } }
        Thread.sleep(600) // one tap per 500 ms (wall clock)
        tap(meeting.requireView().findViewById(R.id.iv_reject))
        SignIn.await("the call screen to close") { screen.isFinishing.takeIf { it } }
        SignIn.await("alice out of the RTC room") { (room.rooms[roomId]?.members?.containsKey(uid) != true).takeIf { it } }
    }

    /** A finger on [view] where it shows: its centre inside its window, the touch sent through the window's root. */
    fun tap(view: View) {
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val name = view.resources.getResourceEntryName(view.id)
        assertTrue("$name shown at ($x, $y) in its ${root.width}x${root.height} window", view.isShown && view.width > 0 && view.height > 0 &&
            x >= 0 && y >= 0 && x < root.width && y < root.height && root.height <= root.resources.displayMetrics.heightPixels)
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        Screen.idle(100)
    }
}
