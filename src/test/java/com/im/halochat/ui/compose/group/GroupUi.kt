package com.im.halochat.ui.compose.group

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi

/** The group screens as the group tests reach them: a group on the IM server, opened from the chat list. */
object GroupUi {
    /** Signs a new user in, makes them the owner of group "Team" (Bob and Carol members), opens its settings from my groups. */
    fun openSettings(): HaloImServer.Group {
        val me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        HaloImServer.addUser("carol", "Carol", "C", "carol")
        val g = HaloImServer.Group("GN_team", "bob", HaloImServer.now()).apply { name = "Team"; roles[me] = 1; roles["bob"] = 3; roles["carol"] = 3; options["info_edit"] = 2 }
        HaloImServer.groups[g.gid] = g
        HaloImServer.post { HaloImServer.send("bob", HaloImServer.groupChat(g), """{"content":"hi"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.click("Filter search by contacts")
        ChatUi.await("Chat group chat")
        click("Chat group chat") // my groups
        ChatUi.await("Group manage 1")
        click("Team")
        ChatUi.await("Today")
        click("Team") // the chat's title opens the settings
        ChatUi.await("Search group")
        return g
    }

    /** Presses the phone's back key until [shown] shows and [left] (a text of the screen being left) is gone. */
    fun back(shown: String, left: String) = SignIn.await("back to \"$shown\"", 10_000) {
        texts().takeIf { shown in it && left !in it } ?: run {
            (ChatUi.activity as ComponentActivity).onBackPressedDispatcher.onBackPressed(); SignIn.idle(1000); null
        }
    }

    /** Taps the last node showing [text] (screens under the top one stay composed while it opens), or the first. */
    fun click(text: String, first: Boolean = false) {
        val shown = nodes().filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        var n: SemanticsNode? = if (first) shown.first() else shown.last()
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        SignIn.idle(300)
    }

    /** Taps the top bar's right-most icon (icon buttons show no text). */
    fun clickTopRight() {
        val all = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val top = all.minOf { it.boundsInRoot.top }
        all.filter { it.boundsInRoot.top < top + 200 }.maxBy { it.boundsInRoot.right }.config[SemanticsActions.OnClick].action!!.invoke()
        SignIn.idle(300)
    }

    /** Scrolls the screen's list to its end (rows below the screen are not composed until then). */
    fun scrollDown() {
        nodes().last { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 5000f)
        SignIn.idle(300)
    }

    /** Types [text] into the last text field shown (a sheet's or dialog's, when one is open). */
    fun type(text: String) {
        nodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        SignIn.idle(300)
    }

    /** Every text shown, in all windows. */
    fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** The nodes on screen (a screen the top one covered slides off to the left and stays composed a while). */
    private fun nodes() = windows().flatMap { roots(it) }.flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }.filter { it.boundsInRoot.right > 0f }

    /** Taps the clickable nearest to the right of [text] (an icon beside a label, that shows no text). */
    fun clickBeside(text: String) {
        val nodes = nodes()
        val label = nodes.first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInRoot
        nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.left >= label.right }
            .minBy { Math.abs(it.boundsInRoot.center.y - label.center.y) }.config[SemanticsActions.OnClick].action!!.invoke()
        SignIn.idle(300)
    }

    /** The root views of every window (dialogs and sheets have their own). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> = Class.forName("android.view.WindowManagerGlobal").let { c ->
        (c.getDeclaredField("mViews").apply { isAccessible = true }.get(c.getMethod("getInstance").invoke(null)) as List<View>).toList()
    }

    private fun roots(v: View): List<RootForTest> = (if (v is RootForTest) listOf(v) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())
}
