/*
 * Builds the security settings screen in Compose on top of a SettingViewModel. SecurityScreen
 * wraps SecurityContent in StateEffectScaffold, and the content draws a grouped card of three rows
 * followed by a delete-account button. The blocked-users count is reloaded from the view model on
 * each resume. The auto-delete row opens TimeSelectActivity for a result and refreshes the view
 * model's destroyTime flow when that result comes back. The app-switcher switch keeps its value in
 * LocalDataHelper under a key made from the user id.
 */
package com.im.halochat.ui.compose.setting

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CommonTopAppBar
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.mine.TimeSelectActivity
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper

/**
 * Entry point for the screen. With no argument, the view model comes from Hilt, and
 * StateEffectScaffold hands it back as vm for the content to draw from.
 */
@Composable
fun SecurityScreen(
    viewModel: SettingViewModel = hiltViewModel()
) {
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { model: SettingViewModel, effect: CommonScreenEffect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {

                }
                else -> {}
            }
        }
    ) { vm, _ ->
        SecurityContent(vm)
    }
}

/**
 * Takes the view model directly rather than through the scaffold, so the preview can call it
 * without the effect wiring.
 */
@Composable
fun SecurityContent(
    mModel: SettingViewModel
) {
    Scaffold(
        topBar = {
            CommonTopAppBar(title = LanguageUtils.getUiString(R.string.Security))
        }
    ) { paddingValue ->
        val context = LocalContext.current
        // Safe cast, so this is null when the composition's context is not an Activity. It is
        // passed as the package context when building the Intent for TimeSelectActivity.
        val activity = LocalContext.current as? Activity
        // Collected so that the fontRed colour used by the delete button follows theme changes.
        val themeState by ThemeManager.themeState.collectAsState()
        val navController = LocalNavController.current
        // Text shown on the right of the auto-delete row. It recomposes whenever the view model
        // emits a new value, for example after updateDestroyTime.
        val destroyTime by mModel.destroyTime.collectAsState()
        // Read from storage once, when this state is first remembered, and true when the key has
        // never been written. The key is per user: a userId of "42" gives "42_background_hidden".
        // The switch below writes to the same key.
        var hideScreen by remember {
            mutableStateOf(
                LocalDataHelper.getInstance(context = context)
                    .getBoolean(HaloUtils.userId + "_background_hidden", true)
            )
        }
        // Starts at 0, which the blocked-users row shows as empty text until the first load
        // finishes.
        var blockedCount by remember { mutableIntStateOf(0) }
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so the observer is removed and added again if the owner
        // changes.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // A LifecycleEventObserver added while the owner is already resumed also
                    // receives ON_RESUME. The count therefore loads when the screen first appears,
                    // and again when the user comes back, for example from BlockedUsersScreen.
                    mModel.loadBlockedCount { count ->
                        blockedCount = count
                    }
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                // Removing the observer stops loadBlockedCount from writing into state after this
                // content leaves composition.
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        // Only a RESULT_OK result whose "type" extra equals "message" triggers a refresh. A
        // cancelled result, missing data or any other type leaves destroyTime unchanged.
        val launcher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = {
                if (it.resultCode == Activity.RESULT_OK) {
                    val data = it.data
                    if (data?.getStringExtra("type") != null) {
                        if (data?.getStringExtra("type") == "message") {
                            // Asks the view model to refresh destroyTime. The new value reaches
                            // the row through the collected flow, not through this result.
                            mModel.updateDestroyTime()
                        }
                    }
                }
            }
        )
        Spacer(Modifier.height(16.dp))
        // The padding is applied before verticalScroll, so the scrolling content starts below the
        // top bar supplied by the Scaffold.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValue)
                .verticalScroll(rememberScrollState())
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // First row of the grouped card: only the top corners are rounded, and the last
                // row rounds only the bottom ones. Together the three separate Columns read as one
                // card. A count of 0 shows no number, and 3 shows "3".
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.a_blocked_users),
                    leftImage = painterResource(R.drawable.ic_security_block),
                    rightText = if (blockedCount > 0) blockedCount.toString() else "",
                    shape = RoundedCornerShape(
                        topStart = roundedScale(26.dp),
                        topEnd = roundedScale(26.dp),
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    ),
                    onClick = {
                        navController.push(route = Destinations.BlockedUsersScreen.route)
                    }
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.settings_autoDeleteMessages),
                    leftImage = painterResource(R.drawable.ic_security),
                    rightText = destroyTime,
                    onClick = {
                        launcher.launch(
                            Intent(activity, TimeSelectActivity::class.java)
                                .putExtra("type", "message")
                        )
                    }
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // No arrow is shown because the row holds a switch instead of leading to another
                // page.
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.a_hide_screen_in_app_switcher),
                    leftImage = painterResource(R.drawable.icon_hide_screen),
                    showArrow = false,
                    shape = RoundedCornerShape(
                        bottomStart = roundedScale(26.dp),
                        bottomEnd = roundedScale(26.dp)
                    ),
                    rightContent = {
                        CustomSwitch(
                            isChecked = hideScreen,
                            onCheckedChange = {
                                hideScreen = it
                                LocalDataHelper.getInstance(context = context)
                                    .putBoolean(
                                        HaloUtils.userId + "_background_hidden",
                                        hideScreen
                                    )
                            },
                            modifier = Modifier.size(width = 40.dp.scale(), height = 26.dp.scale())
                        )
                    }
                )
            }
            Spacer(Modifier.weight(1f))
            // White fill with a red border and red text, both taken from the current theme. It
            // navigates to DeleteAccountScreen, which handles the deletion itself.
            GradientButton(
                text = LanguageUtils.getUiString(R.string.settings_deleteMyAccount),
                gradientColors = listOf(Color.White, Color.White),
                fontColor = themeState.fontRed,
                borderWidth = 1.dp.scale(),
                borderColor = themeState.fontRed,
                cornerRadius = 10.dp.scale(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(48.dp.scale()),
                onClick = {
                    navController.push(route = Destinations.DeleteAccountScreen.route)
                }
            )
            // Leaves room below the button at the end of the scrolling column.
            Spacer(Modifier.height(50.dp.scale()))
        }
    }
}

@Preview
@Composable
fun PreviewSecurityScreen() {
    // Calls SecurityContent directly, so the preview skips StateEffectScaffold and its side-effect
    // handling.
    PreviewFunc {
        SecurityContent(
            hiltViewModel()
        )
    }
}
