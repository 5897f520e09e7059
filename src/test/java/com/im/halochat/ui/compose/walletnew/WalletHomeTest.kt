package com.im.halochat.ui.compose.walletnew

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The wallet tab from the app's start: the new user's wallet, its account and the market's tokens with prices. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletHomeTest {
    @Test
    fun walletTabShowsAccountTokensAndPrices() {
        val home = SignIn.newUser()
        home.scenario.use { sc ->
            // A new user first sees the profile step, then home.
            sc.onActivity { SignIn.click(it, Screen.context.getString(R.string.a_skip)) }
            val wallet = Screen.context.getString(R.string.a_wallet)
            SignIn.await("home's tabs") { var tabs: Boolean? = null; sc.onActivity { a -> tabs = (wallet in Screen.texts(a)).takeIf { it } }; tabs }
            sc.onActivity { SignIn.click(it, wallet) }
            val texts = SignIn.await("the wallet's tokens") {
                var shown: List<String>? = null
                sc.onActivity { a -> shown = Screen.texts(a).takeIf { "ETH" in it && "TRX" in it } }
                shown
            }
            assertTrue(texts.toString(), texts.any { it.endsWith("Account 01") })
            assertTrue(texts.toString(), listOf("SOL", "USDT", "\$3012.4").all { it in texts })
        }
    }
}
