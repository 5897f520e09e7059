/*
 * Shows the login devices screen. DevicesScreen runs a load-then-show flow through
 * StateEffectScaffold and turns toast effects into ToastUtil calls. DevicesPage collects the view
 * model's devices and expireToken flows and splits the devices into current and others by
 * comparing each deviceId with newUniqueId. It builds its sections from the private
 * DevicesSectionTitle, DevicesCard and DeviceRow helpers. Ending one or all other sessions is sent
 * to the view model as an action, while picking a logout period launches expireTokenAndRefresh in
 * a scope tied to the page.
 */
package com.im.halochat.ui.compose.user.devices

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.im.halochat.R
import com.im.halochat.base.newUniqueId
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.launch

/** 自动登出时长（毫秒），与 DevicesViewModel.expireToken 同单位 */
private val expireOptions = listOf(
    7L * 24 * 60 * 60 * 1000 to R.string.a_1_week,
    30L * 24 * 60 * 60 * 1000 to R.string.a_1_month,
    90L * 24 * 60 * 60 * 1000 to R.string.a_3_months,
    180L * 24 * 60 * 60 * 1000 to R.string.a_6_months,
)

/**
 * 登录设备管理：当前设备、其他设备（可逐个或全部下线）、自动登出时长
 */
@Composable
fun DevicesScreen(viewModel: DevicesViewModel = hiltViewModel()) {
    // Toast effects are shown at once; NavigateTo is accepted but does nothing here. The content
    // lambda gets the view model as vm along with the current state.
    StateEffectScaffold(viewModel, sideEffect = { _, effect ->
        when (effect) {
            is DevicesEffect.ShowToast -> ToastUtil.show(effect.content)
            is DevicesEffect.NavigateTo -> {}
        }
    }) { vm, state ->
        when (state) {
            // Loading asks the view model for the list and the expiry setting; setParams moves to Empty.
            DevicesState.Loading -> LaunchedEffect(Unit) { vm.setParams() }
            // DevicesPage is given only the view model and reads its lists from the view model's
            // flows, so the Empty state passes no data to it.
            DevicesState.Empty -> DevicesPage(vm)
        }
    }
}

/**
 * Recomposes whenever devices or expireToken emit; with collectAsStateWithLifecycle, collection
 * pauses while the lifecycle is below STARTED.
 */
@Composable
fun DevicesPage(viewModel: DevicesViewModel) {
    val theme = LocalTheme.current
    val devices by viewModel.devices.collectAsStateWithLifecycle()
    val expireToken by viewModel.expireToken.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // The two filters split the list by deviceId. If several devices match newUniqueId, all of
    // them show as current rows. If none matches, the current-device card is drawn empty.
    val current = devices.filter { it.deviceId == newUniqueId }
    val others = devices.filter { it.deviceId != newUniqueId }
    Scaffold(
        topBar = DevicesScreenSingletons.topBar,
        containerColor = theme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = scale(16.dp))
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(scale(16.dp)))
            Image(
                painter = painterResource(R.drawable.bg_devices),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(scale(16.dp)))
            DevicesSectionTitle(LanguageUtils.getUiString(R.string.a_current_device))
            DevicesCard {
                // Current rows get a no-op onTerminate; DeviceRow hides the terminate icon for
                // them in any case.
                current.forEach { DeviceRow(it, isCurrent = true, onTerminate = {}) }
            }
            // The terminate-all card and the active sessions section appear only when at least one
            // other device exists.
            if (others.isNotEmpty()) {
                Spacer(modifier = Modifier.height(scale(12.dp)))
                DevicesCard {
                    // clickable comes before padding, so the whole 16dp padding is part of the tap
                    // target for ending all other sessions.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.sendAction(DevicesAction.TerminateAll) }
                            .padding(scale(16.dp)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(painter = painterResource(R.drawable.icon_terminate), contentDescription = null)
                        Spacer(modifier = Modifier.width(scale(8.dp)))
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_terminate_all_other_sessions),
                            style = TextStyle(color = Color(0xFFFF4D4F), fontSize = scale(15.sp), fontWeight = FontWeight.W500)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(scale(16.dp)))
                DevicesSectionTitle(LanguageUtils.getUiString(R.string.a_active_sessions))
                DevicesCard {
                    // Each row's lambda captures its own device.deviceId, so tapping a row's icon
                    // ends only that session.
                    others.forEachIndexed { index, device ->
                        DeviceRow(device, isCurrent = false, onTerminate = {
                            viewModel.sendAction(DevicesAction.TerminateDevice(device.deviceId))
                        })
                        // A divider follows every row except the last: with 3 other devices,
                        // indices 0 and 1 get one, giving 2 dividers.
                        if (index < others.size - 1) HorizontalDivider(thickness = 0.5.dp)
                    }
                }
            }
            Spacer(modifier = Modifier.height(scale(16.dp)))
            DevicesSectionTitle(LanguageUtils.getUiString(R.string.a_auto_logout_if_inactive))
            DevicesCard {
                // Each option is destructured into a duration in milliseconds and a label
                // resource. For the first option, 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
                expireOptions.forEachIndexed { index, (millis, label) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping the option that is already selected does nothing.
                                // Otherwise the change runs in the remembered scope, which is
                                // cancelled when this page leaves composition.
                                if (millis != expireToken) {
                                    // expireTokenAndRefresh is given an empty trailing callback,
                                    // so nothing more runs here after it returns.
                                    scope.launch { expireTokenAndRefresh(viewModel, millis) {} }
                                }
                            }
                            .padding(scale(16.dp)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = LanguageUtils.getUiString(label), style = TextStyle(color = theme.fontT1, fontSize = scale(15.sp)))
                        // The check mark needs an exact match with expireToken, so a stored value
                        // that is not one of the four options leaves every row unchecked.
                        if (millis == expireToken) {
                            Image(painter = painterResource(R.drawable.icon_checked), contentDescription = null, modifier = Modifier.size(scale(20.dp)))
                        }
                    }
                    // The same divider rule applies here: the four options give three dividers.
                    if (index < expireOptions.size - 1) HorizontalDivider(thickness = 0.5.dp)
                }
            }
            Spacer(modifier = Modifier.height(scale(30.dp)))
        }
    }
}

@Composable
private fun DevicesSectionTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = scale(4.dp), bottom = scale(8.dp)),
        style = TextStyle(color = LocalTheme.current.fontT3, fontSize = scale(12.sp), fontWeight = FontWeight.W500)
    )
}

/**
 * Clipping comes before the background, so the white fill takes the 12dp rounded corners. Rows
 * stack in the Column in the order the caller emits them.
 */
@Composable
private fun DevicesCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(scale(12.dp)))
            .background(Color.White)
    ) { content() }
}

/**
 * Draws one device as an icon, a weighted column of three text lines and, for other devices only,
 * a terminate button.
 */
@Composable
private fun DeviceRow(device: DeviceData, isCurrent: Boolean, onTerminate: () -> Unit) {
    val theme = LocalTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(scale(16.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // isCurrent is checked first, so the current device always gets its own icon whatever its
        // type. Other devices get the desktop icon only for DeviceType.mac and the phone icon
        // otherwise.
        val icon = when {
            isCurrent -> R.drawable.icon_current_device
            device.deviceType == DeviceType.mac -> R.drawable.icon_devices_desk
            else -> R.drawable.icon_devices_tele
        }
        Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(scale(36.dp)))
        Spacer(modifier = Modifier.width(scale(12.dp)))
        // Weight 1f lets the text take the remaining width, which pushes the terminate icon to the
        // end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = device.deviceName, style = TextStyle(color = theme.fontT1, fontSize = scale(15.sp), fontWeight = FontWeight.W500))
            Text(text = device.deviceVersion, style = TextStyle(color = theme.fontT3, fontSize = scale(12.sp)))
            // The location is trimmed, and blank parts are dropped before joining: "A" and "B"
            // give "A · B", a blank location gives just "B", and two blanks give an empty line.
            Text(
                text = listOf(device.deviceLogInLocation.trim(), device.deviceConversationTime).filter { it.isNotBlank() }.joinToString(" · "),
                style = TextStyle(color = theme.fontT3, fontSize = scale(12.sp))
            )
        }
        // Only non-current rows get the 24dp terminate icon, and tapping it calls onTerminate.
        if (!isCurrent) {
            Image(
                painter = painterResource(R.drawable.icon_terminate),
                contentDescription = null,
                modifier = Modifier
                    .size(scale(24.dp))
                    .clickable { onTerminate() }
            )
        }
    }
}
