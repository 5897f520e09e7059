package com.im.halochat.ui.compose.chat

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.R
import com.im.halochat.ui.compose.ChatUi
import com.weigan.loopview.LoopView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A single chat's settings (tapping the chat's title): the groups in common, the search in the chat finding a word sent in it, the auto-delete timer's wheel, clearing the history. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatSettingsTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun settingsGroupsInCommonAndSearch() {
        val me = SignIn.newUser().uid
        val g = HaloImServer.Group("GN_team", "bob", HaloImServer.now()).apply { name = "Team"; roles["bob"] = 1; roles[me] = 2 }
        HaloImServer.groups[g.gid] = g
        val chat = ChatUi.chatWithBob(me, "the blue door")
        ChatUi.click("Chat now") // the new user's welcome sheet
        val said = listOf("the blue door", "see you at noon", "bring the map")
        said.drop(1).forEach { HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"$it"}""", 1, 0, "", emptyList(), "", "") } }
        ChatUi.await("bring the map")
        ChatUi.click("bob") // the chat's title
        // auto-delete: the row opens the timer's wheel; dragged two rows up from "Off" and Set, the chat deletes after an hour
        ChatUi.await("Settings auto delete messages")
        ChatUi.click("Settings auto delete messages")
        fun find(v: View): LoopView? = if (v is LoopView && v.isShown) v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val wheel = SignIn.await("the timer's wheel") {
            org.robolectric.util.ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").firstNotNullOfOrNull { find(it) }
        }
        val row = wheel.resources.displayMetrics.density * 40
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to row, MotionEvent.ACTION_UP to 2 * row).forEach { (action, dy) ->
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, wheel.width / 2f, wheel.height / 2f - dy, 0))
        }
        wheel.rootView.findViewById<View>(R.id.tv_set).performClick()
        ChatUi.await("Chat settings auto delete messages hour1")
        assertEquals(3_600_000L, HaloImServer.user(me).views[chat.id]!!.expire)
        ChatUi.await("Gp in common")
        ChatUi.click("Gp in common")
        ChatUi.await("Team") // the groups page, with the one group both are in
        ChatUi.back()
        ChatUi.awaitGone("Team")
        ChatUi.tap("Buttons messages") // search in the chat, its messages tab
        ChatUi.await("Filter from") // the search page, with its sender filter
        ChatUi.awaitGone("the blue door")
        ChatUi.type("blue")
        ChatUi.imeAction() // the keyboard's search key
        ChatUi.await("the blue door") // the message found in the chat
        ChatUi.back() // clear history: cleared at the server; back in the chat, none of the three shows (it threw walking the list it removed from, and kept them)
        ChatUi.await("Chat settings clear chat history")
        ChatUi.click("Chat settings clear chat history")
        ChatUi.await("Buttons clear all")
        ChatUi.click("Buttons clear all")
        SignIn.await("the history cleared") { HaloImServer.drain(); HaloImServer.visible(chat, me).isEmpty().takeIf { it } }
        ChatUi.back()
        ChatUi.await("Message") // the chat's input bar
        said.forEach { ChatUi.awaitGone(it) }
    }
}
