package com.im.halochat.ui.compose

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File

/** The shown activity's Compose screen as the chat tests use it: wait for a text, tap, long-press, type. */
object ChatUi {
    val activity: Activity get() = ActivityTaskManager.getInstance().currentShowActivity!!

    /** The texts shown, after a layout pass (under Robolectric no drawing asks Compose for one). */
    fun texts(): List<String> {
        windows().forEach { w -> roots(w).forEach { it.measureAndLayoutForTest() } }
        return windows().flatMap { Screen.texts(it) }
    }

    /** Waits (engine and main looper running) until [text] shows. */
    fun await(text: String) = SignIn.await("\"$text\" to show") { HaloImServer.drain(); texts().any { it == text }.takeIf { it } }

    /** A new user lands on the profile set-up first: skip it to reach home. */
    fun skipProfileSetup() {
        await("Skip")
        click("Skip")
        awaitGone("Skip")
    }

    /** Past the new user [me]'s profile set-up, Bob (added) says [first] in a chat with me, which opens unless [open] is false. */
    fun chatWithBob(me: String, first: String = "hi", open: Boolean = true): HaloImServer.Chat {
        skipProfileSetup()
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        val chat = HaloImServer.singleChat(me, "bob")
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"$first"}""", 1, 0, "", emptyList(), "", "") }
        await("Bob B")
        if (open) { click("Bob B"); await("Today") }
        return chat
    }

    fun awaitGone(text: String) = SignIn.await("\"$text\" to go") { HaloImServer.drain(); texts().none { it == text }.takeIf { it } }

    fun click(text: String) = act(SemanticsActions.OnClick) { it.shows(text) }

    /** Taps the [index]-th item of the popup (menu) open over the activity. */
    fun clickInPopup(index: Int) {
        val popup = windows().drop(1).last()
        val items = roots(popup).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        items[index].config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Touches [text] with a finger (down, up), for rows that take taps as pointer input, not as a click action. */
    fun tap(text: String) {
        val (root, node) = windows().flatMap { roots(it) }.firstNotNullOf { r ->
            r.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
                .firstOrNull { it.shows(text) }?.let { r to it }
        }
        val c = node.boundsInRoot.center
        val t = SystemClock.uptimeMillis()
        (root as View).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        Screen.idle(50)
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        idle()
    }

    /** Taps what shows at the screen's top left (a text-less icon, such as home's own avatar). */
    fun clickTopLeft() {
        val node = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.left >= 0 && it.boundsInRoot.width > 0 }
            .minBy { it.boundsInRoot.top + it.boundsInRoot.left }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun clickDesc(desc: String) = act(SemanticsActions.OnClick) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(desc) == true }

    /** The system back, as the phone's back key sends it. */
    fun back() {
        (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /** Types [text] into the first text field. */
    fun type(text: String) {
        val node = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Puts the cursor of the first text field at [at]. */
    fun cursor(at: Int) {
        nodes().first { it.config.getOrNull(SemanticsActions.SetSelection) != null }.config[SemanticsActions.SetSelection].action!!.invoke(at, at, false)
        idle()
    }

    private fun roots(v: View): List<RootForTest> = (if (v is RootForTest) listOf(v) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    /** The activity's window, then the popups and dialogs opened over it (added to the window manager after it). */
    private fun windows(): List<View> {
        val all = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
            .get(WindowManagerGlobal.getInstance()) as List<*>
        val decor = activity.window.decorView
        return listOf(decor) + all.drop(all.indexOf(decor) + 1).filterIsInstance<View>().filter { it.isAttachedToWindow && all.indexOf(decor) >= 0 }
    }

    /** Whether this node shows [text] (one of its texts is exactly it). */
    private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    private fun nodes(): List<SemanticsNode> = windows().flatMap { roots(it) }.flatMap {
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

    /** Long-presses the last node showing [text] (the open chat lies over the chat list). */
    fun longClick(text: String) = invoke(nodes().last { it.shows(text) }, SemanticsActions.OnLongClick)

    /** Taps [label] (a text or content description) in a window over the activity (a menu, a popup). */
    fun clickInPopup(label: String) {
        val g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = (g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<*>).filterIsInstance<View>()
        val popups = views.filter { it !== activity.window.decorView }.flatMap { roots(it) }
            .flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
        invoke(popups.lastOrNull { n -> n.shows(label) ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true } ?: throw AssertionError("no \"$label\" in a popup"), SemanticsActions.OnClick)
    }

    /** Waits until a node described as [desc] shows. */
    fun awaitDesc(desc: String) = SignIn.await("\"$desc\" to show") {
        HaloImServer.drain(); nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(desc) == true }.takeIf { it }
    }

    /** Taps the [nth] tappable node after the one whose text matches [text] (a picture in a grid under its title). */
    fun clickAfter(text: Regex, nth: Int = 0) {
        val all = nodes()
        val at = all.indexOfLast { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> text.matches(t.text) } == true }
        invoke(all.drop(at + 1).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }[nth], SemanticsActions.OnClick)
    }

    private fun invoke(node: SemanticsNode, action: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>>) {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(action) == null) n = n.parent
        n!!.config[action].action!!.invoke()
        idle()
    }

    /** Taps the lowest right-most small clickable (a text-less icon at the bottom right, such as a sheet's send). */
    fun clickBottomRight() {
        val node = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width > 0 && it.boundsInRoot.width < it.boundsInRoot.height * 3 }
            .maxBy { it.boundsInRoot.bottom + it.boundsInRoot.right }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Opens "more", taps [item], and answers the picker the app starts with [files]. */
    fun pick(item: String, vararg files: File) {
        clickDesc("file")
        click(item)
        val shadow = shadowOf(activity)
        val request = shadow.nextStartedActivityForResult ?: throw AssertionError("no picker started")
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(files.first())))
    }

    /** Where the node showing [text] lies in its window (px). */
    fun bounds(text: String) = nodes().first { it.shows(text) }.boundsInRoot

    /** Clicks the last [text] shown (the one in a sheet over a screen that shows it too). */
    fun clickLast(text: String) = invoke(nodes().last { it.shows(text) }, SemanticsActions.OnClick)

    /** The keyboard's action key (search, send) on the first text field. */
    fun imeAction() {
        nodes().first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }.config[SemanticsActions.OnImeAction].action!!.invoke()
        idle()
    }
}
