package com.im.halochat.ui.compose

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.ActivityTaskManager
import org.robolectric.shadows.ShadowChoreographer

/** The shown activity's Compose screen as the chat tests use it: wait for a text, tap, long-press, type. */
object ChatUi {
    val activity: Activity get() = ActivityTaskManager.getInstance().currentShowActivity!!

    /** The texts shown, after a layout pass (under Robolectric no drawing asks Compose for one). */
    fun texts(): List<String> {
        roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        return Screen.texts(activity)
    }

    /** Waits (engine and main looper running) until [text] shows. */
    fun await(text: String) = SignIn.await("\"$text\" to show") { HaloImServer.drain(); texts().any { it == text }.takeIf { it } }

    /** A new user lands on the profile set-up first: skip it to reach home. */
    fun skipProfileSetup() {
        await("Skip")
        click("Skip")
        awaitGone("Skip")
    }

    fun awaitGone(text: String) = SignIn.await("\"$text\" to go") { HaloImServer.drain(); texts().none { it == text }.takeIf { it } }

    fun click(text: String) = act(SemanticsActions.OnClick) { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }

    fun clickDesc(desc: String) = act(SemanticsActions.OnClick) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(desc) == true }

    /** Types [text] into the first text field. */
    fun type(text: String) {
        val node = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    private fun roots(v: View): List<RootForTest> = (if (v is RootForTest) listOf(v) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun nodes(): List<SemanticsNode> = roots(activity.window.decorView).flatMap {
        it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
    }

    private fun act(action: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>>, match: (SemanticsNode) -> Boolean) {
        var n: SemanticsNode? = nodes().firstOrNull(match) ?: throw AssertionError("not on screen; shown: ${texts()}")
        while (n != null && n.config.getOrNull(action) == null) n = n.parent
        n!!.config[action].action!!.invoke()
        idle()
    }

    /** Lets the main looper run a moment with frames paused (as SignIn.await does), so no animation keeps it busy. */
    private fun idle() {
        ShadowChoreographer.setPaused(true)
        try { Screen.idle(300) } finally { ShadowChoreographer.setPaused(false) }
    }
}
