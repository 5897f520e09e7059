package com.im.halochat.ui.compose.message

import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.HomeActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.im.halochat.ui.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** Text shared from another app (ACTION_SEND to the launcher) goes to the chat picked; a halochat:// link opens the page it names. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShareAndLinksTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun shareSheetAndLink() {
        val me = SignIn.newUser().uid
        val chat = ChatUi.chatWithBob(me, open = false)

        val share = Intent(Intent.ACTION_SEND).setComponent(Screen.launcherIntent().component).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "shared words")
        Robolectric.buildActivity(LoginActivity::class.java, share).setup()
        Robolectric.buildActivity(HomeActivity::class.java, SignIn.await("home to open") { SignIn.started(HomeActivity::class.java.name) }).setup()
        ChatUi.await("Send to") // the share sheet over home, with the text to send
        ChatUi.await("shared words")
        ChatUi.clickInPopup("sort") // the sheet's sort: Group Chat leaves out the chat with Bob (still in the list under the sheet), All Chats brings it back
        ChatUi.clickInPopup("Group Chat")
        SignIn.await("Bob left out of the sheet") { ChatUi.texts().count { it == "Bob B" }.takeIf { it == 1 } }
        ChatUi.clickInPopup("sort")
        ChatUi.clickInPopup("All Chats")
        SignIn.await("Bob back in the sheet") { ChatUi.texts().count { it == "Bob B" }.takeIf { it == 2 } }
        ChatUi.clickLast("Bob B") // the chat picked in the sheet
        ChatUi.clickBottomRight() // the sheet's send
        SignIn.await("the shared text at the server") {
            HaloImServer.drain(); chat.messages.firstOrNull { it.owner == me && it.payload.contains("shared words") }
        }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("halochat://h/dl")).setPackage(Screen.context.packageName)
        Robolectric.buildActivity(HomeActivity::class.java, link).setup()
        ChatUi.await("Auto logout if inactive") // the devices page the link names
    }
}
