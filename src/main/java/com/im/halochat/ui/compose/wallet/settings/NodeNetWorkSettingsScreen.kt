/*
 * Renders the wallet node network settings screen for one chain. It reads the chain type passed
 * through navigation, asks NodeSettingsViewModel to load node data, and draws content only once
 * the scaffold state reaches LoadEnd. The data flows down as a list of NodeNetworkBean groups,
 * each drawn as a card of NodeNetworkLink rows. Tapping a row sends that row's link string back up
 * to viewModel.selectNode, together with the chain type. Each row shows either a spinning icon
 * while its state is loading or a colored latency label, plus a check mark when the link is
 * selected.
 */
package com.im.halochat.ui.compose.wallet.settings

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halo_c12
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.wallet.settings.viewmodel.NetworkState
import com.im.halochat.ui.compose.wallet.settings.viewmodel.NodeNetworkBean
import com.im.halochat.ui.compose.wallet.settings.viewmodel.NodeNetworkLink
import com.im.halochat.ui.compose.wallet.settings.viewmodel.NodeSettingsViewModel

/**
 * @Description: 节点网络设置
 *
 */
@Composable
fun NodeNetWorkSettingsScreen(
    modifier: Modifier = Modifier,
    viewModel: NodeSettingsViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    // The chain type is read from the object stored on the nav controller under "chainType", and a
    // null value falls back to "Solana"; remember keeps this lookup from running again on
    // recomposition.
    val chainType = remember { navController.getObject("chainType") as String? ?: "Solana" }
    var isFirst = remember { true }

    // The key isFirst holds true on every composition pass, so this effect starts once when the
    // screen enters composition and is not restarted by later recompositions.
    LaunchedEffect(isFirst) {
        if (isFirst) {
            viewModel.loadNodeNetworkData(chainType)
            isFirst = false
        }
    }

    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { baseViewModel, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {

                }
                else -> {}
            }
        },
        content = { uiModel, state ->
            when (state) {
                // While the scaffold reports Loading, a load for the same chain type is launched;
                // keying on Unit makes it run once each time this branch enters composition rather
                // than on every recomposition.
                CommonScreenState.Loading -> {
                    LaunchedEffect(Unit) {
                        uiModel.loadNodeNetworkData(chainType)
                    }
                }

                // The node list is drawn only in the LoadEnd state, so the other states never read
                // nodeNetworkData.
                CommonScreenState.LoadEnd -> {
                    NodeNetworkSettingsContent(
                        viewModel = uiModel,
                        chainType = chainType,
                    )
                }

                // Empty draws nothing inside the scaffold.
                CommonScreenState.Empty -> {

                }
            }
        }
    )
}

@Composable
private fun NodeNetworkSettingsContent(
    viewModel: NodeSettingsViewModel,
    chainType: String,
) {
    // Rows take their text and selection flag from nodeNetworkData.value, while selecting a node
    // only calls the view model, so a change in the check mark has to come from that value being
    // updated.
    val nodeNetworkData = viewModel.nodeNetworkData
    val navController = LocalNavController.current
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CustomTopBar(title = LanguageUtils.getUiString(R.string.a_wallet_node_setting), leftIconRes = R.drawable.ic_wallet_top_back, onLeftClick = {
                    navController.pop()
                })
        },
        containerColor = LocalTheme.current.background
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Each NodeNetworkBean becomes one card; the items carry no key, so Compose tracks
            // them by their position in the list.
            itemsIndexed(nodeNetworkData.value) { index, bean ->
                NodeNetworkItem(
                    nodeNetWorkBean = bean,
                    chainType = chainType,
                    onNodeSelected = { link ->
                        viewModel.selectNode(chainType, link)
                    }
                )
            }
        }
    }
}

@Composable
fun NodeNetworkItem(
    modifier: Modifier = Modifier,
    nodeNetWorkBean: NodeNetworkBean,
    chainType: String,
    onNodeSelected: (String) -> Unit,
) {
    // Modifier order matters here: the first horizontal padding acts as a 14dp outer margin, clip
    // then background paint a rounded white card inside it, and the last padding insets the
    // content within the card.
    Column(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .clip(RoundedCornerShape(10.crdp()))
            .background(LocalTheme.current.white)
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Text(
            text = nodeNetWorkBean.title, style = TextStyle(
            LocalTheme.current.fontT1,
            fontSize = 16.sp,
            fontWeight = FontWeight(700),
            textAlign = TextAlign.Center,
        )
        )
        Spacer(Modifier.height(8.dp))
        // Each row takes its check state from the link's isSelected flag and passes the raw link
        // string, not the NodeNetworkLink object, to onNodeSelected.
        nodeNetWorkBean.nodeList.forEachIndexed { index, link ->
            NodeNetworkLinkItem(nodeNetworkLink = link, checkState = link.isSelected, onClick = {
                onNodeSelected.invoke(link.link)
            })
            // The 8dp gap goes only between rows, so a group of three links gets two spacers and
            // none after the last; an empty nodeList leaves just the title.
            if (index != nodeNetWorkBean.nodeList.lastIndex) {
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

@Composable
fun NodeNetworkLinkItem(
    modifier: Modifier = Modifier,
    nodeNetworkLink: NodeNetworkLink,
    checkState: Boolean,
    onClick: () -> Unit,
) {
    // The transition is created for every row, whatever its state, but its rotation value is read
    // only by the loading icon.
    val infiniteTransition = rememberInfiniteTransition(label = "loadingRotation")

    // Rotation climbs linearly from 0 to 360 degrees over 3000 ms and then restarts, so the icon
    // turns at a steady 120 degrees per second.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = "rotation"
    )
    // The whole row is the click target, not just the check mark.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable{
                onClick.invoke()
            }
        ,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Long links are cut to one line of at most 200dp with an ellipsis, which leaves room on
        // the right for the status and the check mark.
        Text(
            text = nodeNetworkLink.link, style = TextStyle(
                LocalTheme.current.fontT5,
                fontSize = 12.sp,
                fontWeight = FontWeight(500)
            ), maxLines = 1, overflow = TextOverflow.Ellipsis,
            softWrap = false,
            modifier = Modifier.widthIn(max = 200.dp)
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // States other than loading, excellent, good and bad draw nothing here, so only the
            // spacer and the check area remain.
            when (nodeNetworkLink.state) {
                NetworkState.loading -> {
                    Image(
                        painter = painterResource(R.drawable.crypto),
                        contentDescription = "",
                        modifier = Modifier.graphicsLayer {
                            // Reading rotation inside the graphicsLayer block defers the read to
                            // the drawing phase, so each animation frame redraws the icon without
                            // recomposing the row.
                            rotationZ = rotation
                        }
                    )
                }

                NetworkState.excellent, NetworkState.good, NetworkState.bad -> {
                    NetworkTextState(networkState = nodeNetworkLink.state, delay = nodeNetworkLink.delay)
                }

                else -> {

                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            if (checkState) {
                Image(
                    painter = painterResource(id = R.drawable.icon_checked),
                    contentDescription = "",
                    modifier = Modifier
                        .size(16.cdp())
                        .clip(CircleShape)
                )
            } else {
                // An empty box of the same 16 size takes the check icon's place, so unselected
                // rows keep the same width and their status labels line up.
                Box(
                    Modifier
                        .size(16.cdp())
                        .clip(CircleShape)
                )
            }

        }
    }
}

@Composable
fun NetworkTextState(
    modifier: Modifier = Modifier,
    networkState: NetworkState, delay: String
) {
    // delay is shown as given with an ms suffix, for example "120" becomes "120ms"; no parsing or
    // formatting is done.
    val showText = "${delay}ms"
    // excellent maps to the theme green, good to halo_c12 and bad to the theme red; any other
    // state also gets green, although the row calls this only for those three states.
    val fontColor = when (networkState) {
        NetworkState.excellent -> {
            LocalTheme.current.green
        }

        NetworkState.good -> {
            halo_c12
        }

        NetworkState.bad -> {
            LocalTheme.current.fontRed
        }

        else -> {
            LocalTheme.current.green
        }
    }
    Text(
        text = showText,
        style = TextStyle(
            fontColor,
            fontSize = 12.sp,
            fontWeight = FontWeight(500)
        )
    )
}
