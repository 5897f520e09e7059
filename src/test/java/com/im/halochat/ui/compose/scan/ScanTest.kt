package com.im.halochat.ui.compose.scan

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.walletnew.Wallet
import com.quick.stubs.BackCamera
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home's drawer -> Scan -> a QR image picked from the gallery: a user's QR opens their page, a group's the join page, a wallet address the send screen, a PC login the confirmation. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ScanTest {
    @Before
    fun setUp() {
        Wallet.servers()
        // What the system does at the app's start for ML Kit's provider in the manifest.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java)
    }

    @Test
    fun scansToProfileGroupWalletAndLogin() {
        val me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        BackCamera.install(Screen.context)
        shadowOf(Screen.context as Application).grantPermissions(Manifest.permission.CAMERA)
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        scan(share("""{"user_id":"bob"}"""))
        ChatUi.await("Bob B")
        val g = HaloImServer.Group("GN_team", "bob", HaloImServer.now()).apply { name = "Team"; description = "Fridays at five"; roles["bob"] = 1 }
        HaloImServer.groups[g.gid] = g
        back("Bob B")
        scan(share("""{"group_id":"${g.gid}"}"""))
        ChatUi.await("Fridays at five")
        ChatUi.await("Buttons join")
        back("Fridays at five")
        // A web page's login QR: the confirmation names the device; confirmed, the page gets my account.
        scan(HaloImServer.webLoginQr("Windows"))
        ChatUi.await("Windows")
        ChatUi.click("Login login button")
        ChatUi.awaitGone("Windows")
        val web = HaloImServer.webLogins.values.single()
        assertTrue(web.scanned && web.account().contains("\"uid\":\"$me\""))
        // A receive QR as the wallet shows it (ReceiveScreen), of another wallet's ETH address.
        val to = "0x2c7536e3605d9c16a7a3d7b1898e529396a65c23"
        WalletStandIns.fund("Ethereum", Wallet.address("Ethereum"), "2")
        ChatUi.click("Wallet")
        ChatUi.await("TRX")
        SignIn.await("the ETH balance", 30_000) { Wallet.balance("1_Ethereum_ETH").takeIf { it == "2" } }
        scan("https://link.example/w/r/$to")
        ChatUi.await("Wallet next btn")
        Wallet.pickToken("ETH", "Ethereum")
        listOf("0", ".", "5").forEach { Wallet.click(it) }
        Wallet.click("Wallet next btn")
        ChatUi.await(to)
    }

    /** The phone's back key, back to home once the page showing [left] is gone. */
    private fun back(left: String) {
        ChatUi.back()
        ChatUi.awaitGone(left)
    }

    /** The share link Bob's app gets (and shows as its QR) for [body]'s user or group. */
    private fun share(body: String) = Regex("\"url\":\"([^\"]+)\"")
        .find(HaloImServer.http("bob", "b1", "/api/v1/user/share", "POST", body.toByteArray()).second)!!.groupValues[1]

    /** Opens Scan from home's drawer, taps the album button and picks a picture of [content]'s QR code. */
    private fun scan(content: String) {
        ChatUi.click("Scan")
        ChatUi.awaitGone("Filter search by contacts") // home's drawer
        // The album button: the bottom-right round button (it shows no text).
        Wallet.screen().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.right > 0 }
            .maxBy { it.boundsInRoot.bottom + it.boundsInRoot.right }.config[SemanticsActions.OnClick].action!!.invoke()
        val bits = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400)
        val png = File(Screen.context.cacheDir, "qr.png")
        ImageIO.write(BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until 400) for (y in 0 until 400) setRGB(x, y, if (bits[x, y]) 0 else 0xFFFFFF)
        }, "png", png)
        val picker = shadowOf(ChatUi.activity).nextStartedActivityForResult.intent
        shadowOf(ChatUi.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }
}
