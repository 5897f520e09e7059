/*
 * Shows the wallet's node settings as a list of chain type names. On first composition the screen
 * sends LoadData to NodeSettingsViewModel, and once StateEffectScaffold reports LoadEnd it draws
 * one tappable row for each name in the view model's chainTypes. Tapping a row pushes the node
 * network settings route and passes the chosen name under "chainType". The back icon in the top
 * bar pops the stack. The rows sit in a RoundedContainer, with thin inset separators between
 * neighbours.
 */
package com.im.halochat.ui.compose.wallet.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.pop
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.profile.RoundedContainer
import com.im.halochat.ui.compose.wallet.settings.viewmodel.NodeSettingsViewModel

@Composable
fun NodeSettingsScreen(
    viewModel: NodeSettingsViewModel = hiltViewModel(),
) {
    val controller = LocalNavController.current
    // plain flag (not state): only guards the first load
    var isFirst = remember {
        true
    }
    // The effect is keyed on the flag, so it launches when it first enters composition with true.
    // Setting the flag to false inside it does not relaunch it.
    LaunchedEffect(key1 = isFirst) {
        if (isFirst) {
            viewModel.sendAction(CommonScreenAction.LoadData)
            isFirst = false
        }
    }
    StateEffectScaffold(
        viewModel = viewModel,
        content = { vm, state ->
            when (state) {
                // Only LoadEnd draws anything; Loading and Empty leave the scaffold's content
                // blank.
                CommonScreenState.Loading -> {}
                CommonScreenState.LoadEnd -> {
                    NodeSettingsContent(vm, controller)
                }

                CommonScreenState.Empty -> {}
            }
        },
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {

                }
                else -> {}
            }
        },
    )
}

@Composable
private fun NodeSettingsContent(viewModel: NodeSettingsViewModel, navController: NavController) {
    // Each entry is used directly as a row title and as the navigation payload, so entries are
    // plain strings.
    val chainTypes = viewModel.chainTypes
    // The back action uses this local controller, while row clicks use the navController parameter
    // that the caller read from the same composition local.
    val controller = LocalNavController.current
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        containerColor = LocalTheme.current.background,
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_wallet_node_setting),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = remember(controller) {
                    {
                        controller.pop()
                    }
                },
            )
        }
    ) {
        Spacer(modifier = Modifier.height(24.cdp()))
        RoundedContainer {
            chainTypes.value.forEachIndexed { index, it ->
                NodeSettingItem(
                    title = it,
                    onClick = remember(navController, it) {
                        {
                            // The route carries the tapped name under the key "chainType" for the
                            // node network settings screen to read.
                            navController.pushWithObject(
                                Destinations.NodeNetWorkSettingsScreen.route,
                                "chainType",
                                it
                            )
                        }
                    }
                )
                // Separators go only between rows. With three entries, indices 0 and 1 get one
                // each, so two are drawn; a single entry gets none; an empty list draws nothing
                // inside the container.
                if (index < chainTypes.value.size - 1) {
                    NodeSettingItemSpc()
                }
            }
        }
    }
}

@Composable
fun NodeSettingItemSpc(
    modifier: Modifier = Modifier
) {
    // Padding comes after height and before background, so the 1.cdp() line is painted only from
    // 16dp in. This leaves a gap at the start edge.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .height(1.cdp())
            .padding(start = 16.dp)
            .background(LocalTheme.current.background)
    )
}

@Composable
fun NodeSettingItem(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit = {}
) {
    // Modifier order matters here. The clip comes before clickable, so the press indication stays
    // inside the rounded corners. The padding comes before background, so the white fill is inset
    // by 14dp on each side while the whole 48dp row stays clickable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(10.crdp()))
            .clickable {
                onClick()
            }
            .padding(horizontal = 14.dp)
            .background(LocalTheme.current.white),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // The line height equals the font size, which keeps the single title line tight inside the
        // fixed-height row.
        Text(
            text = title, style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 13.csp(),
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center,
                lineHeight = 13.csp()
            )
        )
        // SpaceBetween in the outer row pushes this icon group to the end edge, opposite the
        // title.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_setting_action),
                contentDescription = "",
                modifier = Modifier.size(20.dp.scale())
            )
        }
    }
}
