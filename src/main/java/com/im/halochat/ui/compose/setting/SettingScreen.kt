/*
 * Builds the settings page in Jetpack Compose, with a sign-out button at the bottom. SettingScreen
 * gets a Hilt view model and passes it through StateEffectScaffold into SettingContent.
 * SettingContent lays out a scrollable column of grouped CommonCell rows; each row either pushes a
 * Destinations route on the navigation controller or starts AboutActivity. TopHeaderView reads the
 * Google Drive error state from the shared user view model and shows a banner whose action depends
 * on that code. Sign-out goes through an XPopup LogoutView dialog, whose callback logs out through
 * the view model and then clears the floating web views.
 */
package com.im.halochat.ui.compose.setting

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.mine.AboutActivity
import com.im.halochat.ui.setting.dialog.LogoutView
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.Tools
import com.lxj.xpopup.XPopup

@Composable
fun SettingScreen(viewModel: SettingViewModel = hiltViewModel()) {
    // The side-effect handler matches ShowToast with an empty branch and drops every other effect,
    // so effects sent by the view model show nothing on this screen. The content lambda ignores
    // its second argument and renders SettingContent with the scaffold's view model.
    StateEffectScaffold(viewModel, sideEffect = { host, efect ->
        when (efect) {
            is CommonScreenEffect.ShowToast -> {
            }
            else -> {}
        }
    }) { vm, _ ->
        SettingContent(vm)
    }
}

@Composable
fun SettingContent(mModel: SettingViewModel) {
    // Called directly in the composable body rather than inside an effect, so it runs each time
    // SettingContent composes. The Devices cell further down reads mModel.devides.
    mModel.getUserDevices()


    // The topBar lambda is empty, so no bar is drawn. The paddingValues the Scaffold still
    // supplies are applied to the column below.
    Scaffold(topBar = {

    }) { paddingValues ->
        val ctx = LocalContext.current
        // The safe cast gives null when the context is not an Activity, and that value is what
        // XPopup.Builder receives.
        val activity = LocalContext.current as? Activity
        // Collected as Compose State, so every theme.value colour read below recomposes when
        // ThemeManager publishes a new theme.
        val theme = ThemeManager.themeState.collectAsState()
        val controller = LocalNavController.current
        // The column is scrollable, so all sections, the logout button and the trailing spacer
        // stay reachable on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .background(MaterialTheme.colorScheme.background),
            horizontalAlignment = Alignment.Start
        ) {

            // Draws nothing unless a Google Drive error code is set, so the first section heading
            // normally sits at the top.
            TopHeaderView(mModel)

            Spacer(
                modifier = Modifier.height(16.dp)
            )

            Text(
                text = LanguageUtils.getUiString(R.string.a_features),
                modifier = Modifier
                    .padding(start = scale(16.dp)),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = theme.value.fontGrayColor,
                    fontSize = scale(12.sp),
                    fontWeight = FontWeight.Medium
                )
            )
            Spacer(
                modifier = Modifier.height(10.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // This is the only cell in its group, so all four corners get the 10dp rounding
                // and it reads as its own card.
                CommonCell(LanguageUtils.getUiString(R.string.settings_general),
                    painterResource(R.drawable.icon_general),
                    shape = RoundedCornerShape(
                        roundedScale(10.dp),
                        roundedScale(10.dp),
                        roundedScale(10.dp),
                        roundedScale(10.dp)
                    ),
                    onClick = {
                        controller.push(Destinations.GeneralScreen.route)
                    })
            }
            Spacer(
                modifier = Modifier.height(16.dp)
            )
            Text(
                text = LanguageUtils.getUiString(R.string.a_data_and_privacy),
                modifier = Modifier
                    .padding(start = scale(16.dp)),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = theme.value.fontGrayColor,
                    fontSize = scale(12.sp),
                    fontWeight = FontWeight.Medium
                )
            )

            Spacer(
                modifier = Modifier.height(10.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The four cells below stack into one card. RoundedCornerShape takes topStart,
                // topEnd, bottomEnd, bottomStart, so this first cell rounds only its top corners.
                // The two middle cells stay square, and the last one rounds only its bottom
                // corners.
                CommonCell(LanguageUtils.getUiString(R.string.settings_security),
                    painterResource(R.drawable.ic_setting_security),
                    shape =  RoundedCornerShape(
                        roundedScale(10.dp),
                        roundedScale(10.dp),
                        roundedScale(0.dp),
                        roundedScale(0.dp)
                    ),
                    onClick = {
                        controller.push(Destinations.SecurityScreen.route)
                    })
                CommonCell(LanguageUtils.getUiString(R.string.settings_privacy),
                    painterResource(R.drawable.ic_setting_privacy),
                    shape =  RoundedCornerShape(
                        roundedScale(0.dp),
                        roundedScale(0.dp),
                        roundedScale(0.dp),
                        roundedScale(0.dp)
                    ),
                    onClick = {
                        controller.push(Destinations.PrivacyScreen.route)
                    })
                CommonCell(LanguageUtils.getUiString(R.string.settings_syncAndBackup),
                    painterResource(R.drawable.icon_syn),
                    shape = RoundedCornerShape(
                        roundedScale(0.dp),
                        roundedScale(0.dp),
                        roundedScale(0.dp),
                        roundedScale(0.dp)
                    ),
                    onClick = {
                        controller.push(Destinations.SynBackUpScreen.route)
                    })
                // The right-hand text shows the device count when mModel.devides is set. For
                // example, 3 becomes "3", and null becomes an empty string, so no count appears.
                CommonCell(
                    LanguageUtils.getUiString(R.string.settings_devices),
                    painterResource(R.drawable.icon_devices),
                    rightText = mModel.devides?.toString() ?: "",
                    shape = RoundedCornerShape(
                        roundedScale(0.dp),
                        roundedScale(0.dp),
                        roundedScale(10.dp),
                        roundedScale(10.dp)
                    ),
                    onClick = {
                        controller.push(Destinations.DevicesScreen.route)
                    })
            }
            Spacer(
                modifier = Modifier.height(16.dp)
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The single-radius overload of RoundedCornerShape rounds all four corners
                // equally, matching the four-argument form used for the other standalone cells.
                CommonCell(
                        LanguageUtils.getUiString(R.string.a_issue_escalation),
                        painterResource(R.drawable.ic_gray_warn),
                        shape = RoundedCornerShape(roundedScale(10.dp)),
                        onClick = {
                            controller.push(Destinations.IssueEscalationScreen.route)
                        })
            }
            Spacer(
                modifier = Modifier.height(16.dp)
            )
            Text(
                text = LanguageUtils.getUiString(R.string.a_support),
                modifier = Modifier
                    .padding(start = scale(16.dp)),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = theme.value.fontGrayColor,
                    fontSize = scale(12.sp),
                    fontWeight = FontWeight.Medium
                )
            )


            Spacer(
                modifier = Modifier.height(10.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The version label is built by prefixing "V" to Tools.getPackageVersionName(ctx).
                // For example, a version name of "2.1.0" is shown as "V2.1.0". Tapping the row
                // starts AboutActivity instead of using the nav controller.
                CommonCell(LanguageUtils.getUiString(R.string.settings_aboutHaloChat),
                    painterResource(R.drawable.ic_setting_about),
                    rightText = ("V" + Tools.getPackageVersionName(ctx)),
                    shape = RoundedCornerShape(
                        roundedScale(10.dp),
                        roundedScale(10.dp),
                        roundedScale(10.dp),
                        roundedScale(10.dp)
                    ),
                    onClick = { ctx.startActivity(Intent(ctx, AboutActivity::class.java)) })
            }

            Spacer(
                modifier = Modifier.weight(1f)
            )

            Spacer(
                modifier = Modifier.weight(1f)
            )

            // Giving both gradient colours as white produces a flat white fill, so the red border
            // and red text give the button its outlined look.
            GradientButton(
                LanguageUtils.getUiString(R.string.profile_logout),
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(scale(48.dp)),
                fontColor = theme.value.fontRed,
                gradientColors = listOf(Color.White, Color.White),
                borderWidth = scale(1.dp),
                borderColor = theme.value.fontRed,
                cornerRadius = scale(10.dp),
                leftIcon = painterResource(R.drawable.ic_logout)
            ) {
                // Tapping shows the LogoutView dialog through XPopup instead of logging out
                // directly. Sign-out happens only when the dialog calls the lambda passed to it.
                XPopup.Builder(activity)
                    .asCustom(
                        LogoutView(context = ctx) {
                            // This is a hard cast, unlike the safe cast used for activity above,
                            // so it requires ctx to be an Activity. Logout is called before the
                            // floating web views are cleared and hidden.
                            mModel.logout(ctx as Activity)
                            FloatWebManager.clearAllAndHide()
                        }
                    ).show()
            }

            Spacer(
                modifier = Modifier.height(scale(50.dp))
            )

        }

    }


}

/**
 * Pushes the TestScreen route on the given controller, in the same way the settings cells
 * navigate.
 */
private fun openTestScreen(controller: NavController) {
    controller.push(Destinations.TestScreen.route)
}


/**
 * Shows a banner only while isGoogleDriveError is non-zero. A value of 1 means authorization has
 * expired: the banner shows a retry label, and a tap calls mModel.clickAuth. Any other non-zero
 * value, for example 2, shows the abnormal-backup message with a forward arrow, and a tap pushes
 * GoogleDriveErrorScreen.
 */
@Composable
fun TopHeaderView(mModel: SettingViewModel){
    val controller = LocalNavController.current

    // The error state comes from the user view model in the composition local, not from
    // SettingViewModel, so it is shared with whatever provides that local.
    val errorVm = LocalUserViewModel.current
    val isError = errorVm.isGoogleDriveError.collectAsState()
    // A code of 0 means no error, and the whole banner is skipped.
    if (isError.value != 0) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalTheme.current.halo_red.copy(alpha = 0.1f))
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,

        ) {
            // The weight makes this inner row fill the banner's width, so the click target covers
            // the icon, the message and the trailing item.
            Row(modifier = Modifier
                .weight(1f)
                .clickable {
                    // The code is read when the tap happens, so the action follows the current
                    // value even if it changed after the banner was last composed.
                    if (isError.value == 1) {
                        mModel.clickAuth()
                    } else {
                        controller.push(Destinations.GoogleDriveErrorScreen.route)
                    }
                },
                verticalAlignment = Alignment.Top) {
                Image(
                    painter = painterResource(id = R.drawable.ic_file_download_failed),
                    contentDescription = "show pop icon",
                    modifier = Modifier.size(scale(14.dp))
                )
                Spacer(modifier = Modifier.width(6.dp))

                // The message is chosen by the same rule as the tap action: 1 picks the
                // expired-authorization text, and any other non-zero code picks the
                // abnormal-backup text.
                val showTips =
                    if (isError.value == 1) {
                        LanguageUtils.getUiString(R.string.a_google_drive_authorization_has_expired)
                    } else {
                        LanguageUtils.getUiString(R.string.a_backup_space_is_abnormal)

                    }

                // The weight lets the message take the remaining width and pushes the retry label
                // or arrow to the row's end edge.
                Text(
                    text = showTips,
                    modifier = Modifier
                        .weight(1f),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = scale(13.sp),
                        fontWeight = FontWeight.W500
                    )
                )

                // The trailing item tells the user what a tap will do: a red retry label when
                // re-authorizing, and an arrow when the tap opens the error screen.
                if (isError.value == 1) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_retry),
                        modifier = Modifier,
                        style = TextStyle(
                            color = LocalTheme.current.fontRed,
                            fontSize = scale(13.sp),
                            fontWeight = FontWeight.W500
                        )
                    )
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.ic_add_arrow_forward),
                        contentDescription = "show pop icon",
                        modifier = Modifier.size(scale(14.dp))
                    )
                }
            }

        }
    }
}

/**
 * Renders PreviewFunc with empty content, so the tooling preview does not show any part of the
 * settings page itself.
 */
@Composable
@Preview
fun Preview() {
    PreviewFunc {
    }
}
