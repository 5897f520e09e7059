/*
 * Draws a troubleshooting screen for Google Drive backup failures. GoogleDriveErrorScreen gets its
 * view model from Hilt and passes it to StateEffectScaffold, which renders
 * GoogleDriveErrorScreenContent as its body. The content is a scrolling column with two titled
 * sections: the first two bullets send taps to the view model's clickAuth and clickClean, and the
 * rest are plain advice lines. SectionTitle and SimpleBullet are the shared pieces. All text comes
 * from LanguageUtils lookups, and most font sizes pass through scale().
 */
package com.im.halochat.ui.compose.setting

import com.im.halochat.ui.compose.common.HaloTopBar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.BulletText
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale

@Composable
fun GoogleDriveErrorScreen(
    viewModel: GoogleDriveErrorViewModel = hiltViewModel()
) {
    // The side-effect lambda only matches ShowToast. The content lambda ignores both of its
    // arguments and reads everything from the same view model instance.
    StateEffectScaffold(viewModel, sideEffect = { model, effect ->
        when (effect) {
            is CommonScreenEffect.ShowToast -> {
            }
            else -> {}
        }
    }) { _, _ ->
        GoogleDriveErrorScreenContent(viewModel)
    }
}

@Composable
fun GoogleDriveErrorScreenContent(vm: GoogleDriveErrorViewModel) {

    // Only the top of innerPadding is applied, so the column starts below HaloTopBar. The 16dp
    // side margins are fixed. Because padding comes before background in the modifier chain, the
    // background is drawn inside those margins.
    Scaffold(
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiString(R.string.profile_alert)
            )
        },
        content = { innerPadding ->
            val appThemeState by ThemeManager.themeState.collectAsState()
            val context = LocalContext.current
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = innerPadding.calculateTopPadding(), start = 16.dp, end = 16.dp)
                    .verticalScroll(rememberScrollState())
                    .background(MaterialTheme.colorScheme.background)
            ) {

                // The 8dp spacer here and the 24dp spacers further down combine with
                // SectionTitle's own 8dp vertical padding to set the gaps between sections.
                Spacer(modifier = Modifier.height(8.dp))

                SectionTitle(LanguageUtils.getUiString(R.string.a_google_drive_backup_title))
                // This screen keeps no state of its own. Tapping the clickable span only calls
                // vm.clickAuth(), so the view model decides what authorization does.
                BulletText(text = LanguageUtils.getUiString(R.string.a_please_check_whether_google_drive_backup_authorization_is_enabled_tap_to_authorize),
                    clickableText = LanguageUtils.getUiString(R.string.a_click_to_authorize),
                    onClick = {
                        vm.clickAuth()
                    })
                // This bullet has the same shape as the one above, but its tap goes to
                // vm.clickClean().
                BulletText(
                    text = LanguageUtils.getUiString(R.string.a_please_check_whether_google_drive_storage_is_full_tap_to_clear_up),
                    clickableText = LanguageUtils.getUiString(R.string.a_click_to_clean),
                    onClick = {
                        vm.clickClean()
                    }
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Unlike the bullets above, the items in this section take no taps and call
                // nothing on the view model.
                SectionTitle(LanguageUtils.getUiString(R.string.profile_other))
                SimpleBullet(
                    text = LanguageUtils.getUiString(R.string.a_please_update_to_the_latest_app_version_an_old_version_may_have_backup_compatibility_issues_that_were_not_upgraded)
                )
                SimpleBullet(LanguageUtils.getUiString(R.string.a_please_check_whether_the_network_is_stable_a_wi_fi_connection_is_recommended))
                SimpleBullet(LanguageUtils.getUiString(R.string.a_when_the_device_is_in_low_power_mode_backups_may_also_be_affected))
                SimpleBullet(LanguageUtils.getUiString(R.string.a_please_check_whether_the_device_is_not_certified_by_google_play_services))

                Spacer(modifier = Modifier.height(24.dp))
            }
        },
    )
}

@Composable
fun SectionTitle(title: String) {
    // The bold title size goes through scale(), so it follows the same scaling as the bullet text.
    Text(
        text = title,
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp.scale(),
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

@Composable
fun SimpleBullet(text: String) {
    // Alignment.Top keeps the bullet glyph level with the first line when long text wraps.
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The glyph uses a plain 14sp, while the text beside it uses 14.sp.scale(). This means
        // only the text follows the scaling.
        Text("• ", fontSize = 14.sp)
        Text(text = text, fontSize = 14.sp.scale(), color = LocalTheme.current.fontT1)
    }
}

@Composable
@Preview
fun GoogleDriveErrorScreenPreview() {
    PreviewFunc {
        // The preview builds the view model with the plain viewModel() factory rather than
        // hiltViewModel(), and it skips StateEffectScaffold by rendering the content directly.
        GoogleDriveErrorScreenContent(
            viewModel()
        )
    }
}
