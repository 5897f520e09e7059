package com.im.halochat.ui.compose.walletnew

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Wallet settings > security code: set it, then change it (the current code checked); the seed phrase is re-encrypted under each. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletSecurityCodeTest {
    @Before
    fun setUp() = Wallet.servers()

    private fun seed(code: String) = HaloWalletSdk.instance.decrypt(code, HaloWalletSdk.instance.walletAccount!!.accounts.first { it.isDefault }.mnemonic!!)

    /** The set-code screen: [codes] into its fields in order, the box ticked, Confirm; it pops back to the security code screen. */
    private fun change(vararg codes: String) {
        Wallet.click("Change security code")
        ChatUi.await("New security code")
        Wallet.screen().filter { it.config.getOrNull(SemanticsActions.SetText) != null }.zip(codes).forEach { (f, c) ->
            f.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(c)); SignIn.idle(200)
        }
        val know = Wallet.screen().first { Wallet.text(it, "I already know the following a") }.boundsInRoot.top
        Wallet.tap(listOf(Wallet.screen().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .minBy { Math.abs(it.boundsInRoot.top - know) })) { true }
        Wallet.click("Confirm")
        ChatUi.awaitGone("New security code")
    }

    /** Waits until the backup's merge has run and the wallet holds [words] under [code] (edited [version] times). */
    private fun kept(code: String, version: Int, words: String) = SignIn.await("the seed under $code after the backup's merge", 30_000) {
        HaloWalletSdk.instance.walletAccount!!.takeIf { it.isChange && it.edited_version == version && seed(code) == words }
    }

    @Test
    fun setThenChangeSecurityCode() {
        Wallet.open()
        val words = seed(HaloWalletSdk.instance.walletAccount!!.password!!)
        Wallet.settings()
        Wallet.click("Wallet security code")
        change(Wallet.CODE, Wallet.CODE)
        kept(Wallet.CODE, 1, words)

        // A wrong current code is flagged; the right one changes the code.
        Wallet.click("Change security code")
        Wallet.type(Wallet.screen(), "135799")
        ChatUi.await("Incorrect security code")
        ChatUi.back()
        ChatUi.awaitGone("Incorrect security code")
        change(Wallet.CODE, "975310", "975310")
        kept("975310", 2, words)
        assertTrue(seed(Wallet.CODE).isEmpty())
    }
}
