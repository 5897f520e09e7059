/*
 * Renders the QR code screen from a UserQrcodeViewModel. A full-screen background image lies under
 * a transparent Scaffold, whose top bar holds a scan icon and whose scrolling body shows one QR
 * code composable above a logo. The view model is only passed through to the chosen QR code
 * composable, and the screen reads nothing from it directly.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel

// QR code screen layout: a top bar with a scan shortcut, and a scrollable body
// that shows either the user's or the wallet's QR code.
@Composable
fun QrcodeContent(vm: UserQrcodeViewModel) {
	// Read from the composition local, so this screen must be composed under a provider of
	// LocalNavController.
	val navController = LocalNavController.current
	Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
		// Drawn first so it sits behind the Scaffold. matchParentSize gives it the Box's size
		// without changing that size, and FillBounds stretches it whatever its aspect ratio.
		Image(painter = painterResource(R.mipmap.ic_chat_bg), contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.FillBounds)
		// The transparent container color lets the background image show through the Scaffold.
		Scaffold(topBar = {
			HaloTopBar(title = LanguageUtils.getUiString(R.string.profile_qrcode), rightContent = {
				Image(painter = painterResource(R.drawable.ic_pop_scan), contentDescription = "", modifier = Modifier
					.size(26.dp.scale())
					.clickable {
						navController.push(Destinations.ScanScreen.route)
					})
			})
		}, containerColor = Color.Transparent) { innerPadding ->
			Column(modifier = Modifier
				.fillMaxSize()
				.padding(innerPadding)
				.verticalScroll(rememberScrollState())
				.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
				// Kept with rememberSaveable, so the choice survives configuration changes. It
				// starts false, so the user QR code shows first.
				var isWallet by rememberSaveable { mutableStateOf(false) }
				Spacer(Modifier.height(16.dp))
				if (isWallet) WalletQrcodeContent(vm)
				else UserQrcodeContent(vm)
				Spacer(Modifier.weight(1f))
				// The logo closes the column below the QR code. Its bottom gap is the 10 dp spacer
				// plus the column's 20 dp padding, 30 dp in all.
				Image(painter = painterResource(R.drawable.ic_qr_logo), contentDescription = "", modifier = Modifier
					.width(85.dp.scale())
					.height(28.dp.scale()))
				Spacer(Modifier.height(10.dp))
			}
		}
	}
}
