package com.im.halochat.ui.compose.web

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.mine.AboutActivity
import com.im.halochat.ui.mine.WebViewActivity
import androidx.compose.ui.node.RootForTest
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.web.bridge.DocsBridgeHandler
import com.im.halochat.utils.web.HaloWebView
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A docs link from a chat's links opens in the in-app browser; "Minimize" leaves it as the floating button, whose tap
 * brings the same page back; the page's script asks the docs bridge for the chats. Settings > About > the user
 * agreement opens its page in WebViewActivity. The pages' hosts are this machine (no page is fetched under Robolectric).
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BrowserTest {
    @Before
    fun setUp() = SignIn.servers()

    private val decor get() = ChatUi.activity.window.decorView

    /** The browser's WebView on screen, after a layout pass (which only a test asks Compose for under Robolectric). */
    private fun web(): HaloWebView? = nodes().let { find(decor) as? HaloWebView }

    private fun find(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun nodes(v: View = decor): List<SemanticsNode> =
        (if (v is RootForTest) v.also { it.measureAndLayoutForTest() }.semanticsOwner.getAllSemanticsNodes(false) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { nodes(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun opensMinimisesRestoresAndBridges() {
        val site = MockWebServer().apply { start() }
        System.setProperty("halo.docs.base_url", site.url("/docs/").toString())
        System.setProperty("halo.web.base_url", site.url("/").toString().trimEnd('/'))
        val me = SignIn.newUser().uid
        val page = site.url("/docs/d/42").toString()
        val chat = ChatUi.chatWithBob(me, "notes $page")
        ChatUi.click("Chat now") // the new user's welcome sheet
        ChatUi.click("bob") // the chat's title
        ChatUi.await("Search tab links")
        ChatUi.tap("Search tab links") // search in the chat, its links tab
        ChatUi.awaitGone("Gp in common")
        ChatUi.await(page)
        ChatUi.tap(page)
        val opened = SignIn.await("the page in the browser") { web()?.takeIf { shadowOf(it).lastLoadedUrl == page } }
        ChatUi.clickDesc("More")
        ChatUi.click("Minimize")
        val button = SignIn.await("the floating button") {
            nodes().lastOrNull { SemanticsActions.OnClick in it.config && it.boundsInRoot.right >= decor.width - 1 }?.takeIf { web() == null }
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        SignIn.await("the same page back") { web()?.takeIf { it === opened } }
        // the restored page follows a link: the new page's progress stands, no finished load is reported for it
        val model = ViewModelProvider(HaloNavControllerHolder.navController!!.currentBackStackEntry!!)[WebViewModel::class.java]
        SignIn.await("the restored page's progress") { web()?.let { model.uiStateFlow.value.realProgress }?.takeIf { it == 100 } }
        val next = site.url("/docs/d/43").toString()
        opened.loadUrl(next)
        opened.webViewClient.onPageStarted(opened, next, null)
        opened.webChromeClient!!.onProgressChanged(opened, 30)
        SignIn.await("the new page's progress") { web()?.let { model.uiStateFlow.value.realProgress }?.takeIf { it == 30 } }
        SignIn.idle(1000)
        assertEquals(listOf(30, next), listOf(model.uiStateFlow.value.realProgress, web()?.let { shadowOf(it).lastLoadedUrl }))
        (shadowOf(opened).getJavascriptInterface(DocsBridgeHandler.BRIDGE_NAME) as DocsBridgeHandler)
            .send("""{"type":"request","id":"7","method":"getSessions"}""")
        val reply = SignIn.await("the bridge's answer") { shadowOf(opened).lastEvaluatedJavascript?.takeIf { "response" in it } }
        assertTrue(reply, "\"id\":\"7\"" in reply && "\"chat_id\":\"${chat.id}\",\"name\":\"Bob B\"" in reply)
        // Settings > About > the user agreement: a plain page in WebViewActivity
        HaloNavControllerHolder.navController!!.push(Destinations.SettingScreen.route)
        ChatUi.await(Screen.context.getString(R.string.settings_aboutHaloChat))
        ChatUi.click(Screen.context.getString(R.string.settings_aboutHaloChat))
        val about = Robolectric.buildActivity(AboutActivity::class.java, SignIn.await("About") { SignIn.started(AboutActivity::class.java.name) }).setup().get()
        about.findViewById<View>(R.id.htv_agreement).performClick()
        val terms = Robolectric.buildActivity(WebViewActivity::class.java, SignIn.await("the terms") { SignIn.started(WebViewActivity::class.java.name) }).setup().get()
        assertEquals(Screen.context.getString(R.string.settings_userAgreement), terms.title)
        assertEquals(site.url("/terms").toString(), shadowOf(find(terms.window.decorView)).lastLoadedUrl)
        System.clearProperty("halo.docs.base_url")
        System.clearProperty("halo.web.base_url")
        site.shutdown()
    }
}
