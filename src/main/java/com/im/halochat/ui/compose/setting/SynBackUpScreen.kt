/*
 * Renders the sync-and-backup settings page, with two switch rows for backing up contacts and
 * wallet plus an optional Google Drive warning banner above them. SynBackUpScreen obtains the view
 * model through Hilt and passes it via StateEffectScaffold to SynBackUpScreenContent, which lays
 * out the page. Switch state is read from SynBackUpViewModel properties, and each toggle sends the
 * new value back through that view model's click methods. GoogleHeaderView reads an integer error
 * state from the shared user view model and, when it is non-zero, shows a banner whose tap either
 * calls clickAuth or navigates to the Drive error screen.
 */
package com.im.halochat.ui.compose.setting

import com.im.halochat.ui.compose.common.HaloTopBar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.theme.typography
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.navhost.Destinations

@Composable
fun SynBackUpScreen(viewModel: SynBackUpViewModel = hiltViewModel()) {
  // StateEffectScaffold receives both a side-effect handler and a content lambda, and the content
  // lambda receives the view model back as vm, which is passed on to SynBackUpScreenContent.
  StateEffectScaffold(
    viewModel = viewModel,
    sideEffect = { _, effect ->
      when (effect) {
        is CommonScreenEffect.ShowToast -> {
        }
        else -> {}
      }
    }
  ) { vm, _ ->
    SynBackUpScreenContent(vm)
  }
}

@Composable
fun SynBackUpScreenContent(vm: SynBackUpViewModel) {
  Scaffold(
    topBar = { HaloTopBar(title = stringResource(R.string.settings)) },
  ) { padding ->
    val themeState by ThemeManager.themeState.collectAsState()
    val context = LocalContext.current
    // Only the Scaffold's top inset is applied, so the content starts below the top bar while the
    // bottom padding stays at zero, with a fixed 16dp of horizontal margin on each side.
    Column(
      modifier =
        Modifier
          .fillMaxSize()
          .padding(start = 16.dp, end = 16.dp, top = padding.calculateTopPadding(), bottom = 0.dp)
          .verticalScroll(rememberScrollState())
          .background(MaterialTheme.colorScheme.background),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // GoogleHeaderView is placed first so that any Drive warning appears above the section
      // label, and it adds no layout when the error state is 0.
      GoogleHeaderView(vm)
      Text(
        LanguageUtils.getUiString(R.string.settings_syncAndBackup),
        style =
          typography.bodySmall.copy(
            color = themeState.fontGrayColor,
            fontSize = 12.sp.scale(),
          ),
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp.scale()),
      )
      // This cell rounds only its top corners and draws a divider, and the wallet cell below
      // rounds only its bottom corners, so the two rows read as a single rounded group. Changing
      // either shape breaks that grouping.
      CommonCell(
        title = LanguageUtils.getUiString(R.string.a_extracted_sync_backup_contacts),
        leftImage = painterResource(R.drawable.icon_contacts),
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomEnd = 0.dp.roundedScale(), bottomStart = 0.dp.roundedScale()),
        showDivider = true,
        rightContent = {
          CustomSwitch(
            isChecked = vm.isBackUpContacts,
            onCheckedChange = { vm.clickBackUpContacts(it) },
            modifier = Modifier.size(40.dp.scale(), 26.dp.scale()),
          )
        },
      )
      CommonCell(
        title = LanguageUtils.getUiString(R.string.a_extracted_sync_backup_wallet),
        leftImage = painterResource(R.drawable.icon_wallet),
        shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 10.dp.roundedScale(), bottomStart = 10.dp.roundedScale()),
        showDivider = false,
        rightContent = {
          CustomSwitch(
            isChecked = vm.backUpWallet,
            onCheckedChange = { vm.clickBackUpWallet(it) },
            modifier = Modifier.size(40.dp.scale(), 26.dp.scale()),
          )
        },
      )
    }
  }
}

@Composable
fun GoogleHeaderView(vm: SynBackUpViewModel) {
  val navController = LocalNavController.current
  val userViewModel = LocalUserViewModel.current
  // Collecting as state makes the banner recompose whenever the user view model publishes a new
  // error code.
  val roomHeaderState = userViewModel.isGoogleDriveError.collectAsState()
  // A code of 0 hides the banner entirely. For example, a code of 2 shows the banner with the
  // abnormal-space text and a forward arrow, and tapping it pushes the GoogleDriveErrorScreen
  // route.
  if (roomHeaderState.value != 0) {
    Row(
      modifier =
        Modifier
          .fillMaxWidth()
          .background(LocalTheme.current.halo_red.copy(alpha = 0.1f))
          .padding(horizontal = 16.dp, vertical = 12.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The clickable inner row has weight 1f, so the tap target spans the banner's width inside
      // its padding.
      Row(
        modifier =
          Modifier
            .weight(1f)
            .clickable {
              // 1 means the Google Drive authorization expired; anything else opens the error screen
              if (roomHeaderState.value == 1) {
                vm.clickAuth()
              } else {
                navController.push(Destinations.GoogleDriveErrorScreen.route)
              }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
      ) {
        Image(
          painter = painterResource(R.drawable.ic_file_download_failed),
          contentDescription = "show pop icon",
          modifier = Modifier.size(14.dp.scale()),
        )
        Spacer(Modifier.width(6.dp))
        // The message is chosen using the same test as the click handler: 1 selects the
        // expired-authorization text, and any other non-zero code selects the abnormal-space text.
        val string = if (roomHeaderState.value == 1) "Google drive authorization has expired." else "Backup space is abnormal."
        Text(
          string,
          modifier = Modifier.weight(1f),
          style =
            TextStyle(
              color = LocalTheme.current.fontT1,
              fontSize = 13.sp.scale(),
              fontWeight = FontWeight.W500,
            ),
        )
        // The trailing element follows the click behaviour, showing a Retry label when a tap will
        // re-authorize and an arrow when a tap will navigate.
        if (roomHeaderState.value == 1) {
          Text(
            LanguageUtils.getUiString(R.string.a_extracted_retry),
            style =
              TextStyle(
                color = LocalTheme.current.fontRed,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.W500,
              ),
          )
        } else {
          Image(
            painter = painterResource(R.drawable.ic_add_arrow_forward),
            contentDescription = "show pop icon",
            modifier = Modifier.size(14.dp.scale()),
          )
        }
      }
    }
  }
}

@Preview(showBackground = true)
@Composable
fun SynBackUpScreenPreview() {
  PreviewFunc {
  }
}
