package com.im.halochat.ui.compose.walletnew

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.blankj.utilcode.util.Utils
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvStringByID
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The wallet tests' start (signed in, on the wallet tab) and the wallet's dialog windows. */
object Wallet {
    const val CODE = "246810"

    fun servers() {
        SignIn.servers()
        // What utilcode's own provider does at start (its manifest entry is not in the app's manifest yet).
        Utils.init(Screen.context as Application)
    }

    /** The new user's address on [chainType]. */
    fun address(chainType: String) = HaloWalletSdk.instance.currentAccount!!.seriesWallets[chainType]!!.walletAddress!!

    /** The balance the wallet home keeps for the current account's token "chainId_chainType_symbol". */
    fun balance(token: String): String? {
        val id = HaloWalletSdk.instance.getCurrentAccountId()
        return getKvStringByID(id, "${id}_$token")
    }

    /** From the launcher through sign-in to the wallet tab, its tokens shown. */
    fun open(beforeTab: () -> Unit = {}) {
        SignIn.newUser()
        ChatUi.skipProfileSetup()
        beforeTab()
        ChatUi.click("Wallet")
        ChatUi.await("TRX")
    }

    /** Lets screen transitions finish: frames come as the clock moves on (bounded, so a spinner cannot keep the looper busy). */
    fun settle() = repeat(10) { ChatUi.texts(); SignIn.idle(100) }

    /** Taps [text] on the screen, then lets the screen it opens settle. */
    fun click(text: String) {
        ChatUi.click(text)
        settle()
    }

    private fun roots(v: View): List<RootForTest> = (if (v is RootForTest) listOf(v) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    /** The nodes of the latest dialog window (once it shows [text]). */
    fun dialog(text: String): List<SemanticsNode> = SignIn.await("a dialog showing \"$text\"") {
        val view = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        view?.let { roots(it) }?.flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            ?.takeIf { n -> n.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true } }
    }

    /** The nodes on the shown activity's screen. */
    fun screen(): List<SemanticsNode> = roots(ChatUi.activity.window.decorView)
        .flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /** Opens [route] as the screen's own icon (which shows no text) does. */
    fun go(route: String) {
        ChatUi.activity.runOnUiThread { HaloNavControllerHolder.navController!!.navigate(route) }
        settle()
    }

    /** Taps the first node of [nodes] matching [match] (or its clickable parent). */
    fun tap(nodes: List<SemanticsNode>, match: (SemanticsNode) -> Boolean) {
        var n: SemanticsNode? = nodes.first(match)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        SignIn.idle(300)
    }

    /** Types [text] into the first text field of [nodes]. */
    fun type(nodes: List<SemanticsNode>, text: String) {
        nodes.first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        SignIn.idle(300)
    }

    fun text(n: SemanticsNode, text: String) = n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    /** Sets the security code in the dialog that asks for it first (new code, confirm, I know, confirm). */
    fun setCode(code: String = CODE) {
        val nodes = dialog("Wallet security code knowledge confirm")
        nodes.filter { it.config.getOrNull(SemanticsActions.SetText) != null }.forEach {
            it.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(code))
        }
        SignIn.idle(300)
        tap(nodes) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") && it.config.getOrNull(SemanticsActions.OnClick) != null }
        tap(nodes) { text(it, "Wallet confirm") }
    }

    /** Enters [code] in the password dialog after it has focused its field (100 ms after it opens: typing first races it), and confirms with its round icon (top right). */
    fun password(code: String = CODE) {
        dialog("Please enter the wallet password")
        SignIn.idle(200)
        type(dialog("Please enter the wallet password"), code)
        val ok = dialog("Please enter the wallet password").filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width in 1f..200f }
            .maxBy { it.boundsInRoot.left - it.boundsInRoot.top }
        tap(listOf(ok)) { true }
    }

    /** The address that made [signature] (65 bytes r, s, v, hex) over the prefixed [message] (personal_sign). */
    fun signer(message: String, signature: String): String {
        val b = org.web3j.utils.Numeric.hexStringToByteArray(signature)
        val sig = org.web3j.crypto.Sign.SignatureData(b[64], b.copyOfRange(0, 32), b.copyOfRange(32, 64))
        return "0x" + org.web3j.crypto.Keys.getAddress(org.web3j.crypto.Sign.signedPrefixedMessageToKey(message.toByteArray(), sig))
    }

    /** The wallet tab's settings icon (text-less, top right) opens the wallet settings. */
    fun settings() {
        settle()
        tap(listOf(screen().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width in 1f..200f }
            .minBy { it.boundsInRoot.top - it.boundsInRoot.right })) { true }
        ChatUi.await("Node setting")
    }

    /** Turned (or restored) while a dialog shows: the screen comes back without it, as its content can't be kept. */
    fun recreate() {
        val saved = Bundle()
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(ChatUi.activity, saved)
        val again = Robolectric.buildActivity(ChatUi.activity.javaClass, ChatUi.activity.intent).setup(saved)
        assertEquals(emptyList<Fragment>(), (again.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>())
        again.pause().stop().destroy()
    }

    /** On the send screen, picks [token] and its [network] in their sheets. */
    fun pickToken(token: String, network: String) {
        click("Wallet select token")
        tap(dialog(token)) { text(it, token) }
        settle()
        click("Wallet select network title")
        tap(dialog(network)) { text(it, network) }
        settle()
    }
}
