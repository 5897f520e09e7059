/*
 * Renders the shorts screen. ShortsScreen gets a ShortsViewModel and hands it to
 * StateEffectScaffold with a side-effect handler, and the scaffold's content draws
 * UserQrcodeContent. That content puts a full-size background image under a transparent Scaffold.
 * The Scaffold's body is a padded column holding one row with a circular image.
 */
package com.im.halochat.ui.compose.shorts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CircleImage
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.noRippleClickable
import com.im.halochat.ui.compose.compositionLocal.LocalNavController

/**
 * By default the view model comes from hiltViewModel(), and a caller may pass its own instance
 * instead.
 */
@Composable
fun ShortsScreen(
    model: ShortsViewModel = hiltViewModel()
) {
    // Effects arrive in the sideEffect lambda, and the content lambda gets the view model back to
    // render the body.
    StateEffectScaffold(model, sideEffect = { _, effect ->
        when(effect){
            is CommonScreenEffect.ShowToast -> {

            }
            else -> {}
        }
    }) { vm, _ ->
        UserQrcodeContent(vm)
    }
}

@Composable
fun UserQrcodeContent(
    vm: ShortsViewModel
) {
    val context = LocalContext.current
    // collectAsState subscribes to ThemeManager.themeState, so this composable recomposes whenever
    // the theme state changes.
    val themeState by ThemeManager.themeState.collectAsState()
    val scope = rememberCoroutineScope()
    val navController = LocalNavController.current
    // Box stacks its children in order, so the image declared first is drawn underneath the
    // Scaffold.
    Box(modifier = Modifier.fillMaxSize()) {
        // matchParentSize sizes the image to the Box without taking part in the Box's measurement.
        // FillBounds stretches the image to fill it, so its aspect ratio can change.
        Image(
            painter = painterResource(R.mipmap.ic_chat_bg),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds
        )

        // 2. Scaffold 设置为透明背景，以便显示底下的 Image
        Scaffold(
            topBar = {

            },

            containerColor = Color.Transparent, // 关键：设置为透明
            content = { padding ->

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                ) {
                    // The 15 dp padding insets the row from the Scaffold's content padding, and
                    // its children are centered vertically.
                    Row(
                        Modifier.padding(15.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircleImage(
                            imageUrl = "a",
                            size = 60.dp,
                            modifier = Modifier.noRippleClickable {

                            }
                        )
                    }
                }
            }
        )

    }
}
