package com.im.halochat.ui.compose

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.SignIn
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Home after login: the Wallet and Message tabs, and the drawer (opened from the avatar) opening its screens. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeTest {
    @Before
    fun setUp() = SignIn.servers()

    private fun drawer(item: String, shows: String) {
        ChatUi.clickTopLeft()
        ChatUi.click(item)
        ChatUi.await(shows)
        ChatUi.back()
        ChatUi.awaitGone(shows)
        ChatUi.await("Search")
    }

    @Test
    fun tabsAndDrawer() {
        SignIn.newUser()
        ChatUi.skipProfileSetup()
        ChatUi.click("Chat now") // the new user's welcome sheet
        ChatUi.click("Wallet")
        ChatUi.await("Transfer token")
        ChatUi.click("Message")
        ChatUi.awaitGone("Transfer token")
        drawer("Settings", "Settings security")
        drawer("Filter search by contacts", "Your contacts are stored local 574712 ")
    }
}
