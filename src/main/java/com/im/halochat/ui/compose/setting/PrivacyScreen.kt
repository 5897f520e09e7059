/*
 * Renders a privacy settings page with two cells for choosing who may send messages and who may
 * call, plus a switch for appearing in global search. PrivacyScreen gets the view model from Hilt
 * and, through StateEffectScaffold, hands a model to PrivacyContent. PrivacyContent reads the
 * current values from LocalDataHelper under keys prefixed with the model's userId. When a choice
 * comes back from WhiteListSelectActivity, or the switch is toggled, the value is written to
 * LocalDataHelper first. The local Compose state is then updated so the cell redraws, and the
 * matching view model method is called last.
 */
package com.im.halochat.ui.compose.setting

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.theme.Typography
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.mine.WhiteListSelectActivity
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil

@Composable
fun PrivacyScreen(
    viewModel: PrivacyViewModel = hiltViewModel()
) {
    // Side effects from the view model arrive in the first lambda, and only ShowToast is matched,
    // with an empty branch. The content lambda receives the model and renders the page from it.
    StateEffectScaffold(viewModel, sideEffect = { screenEffect, effect ->
        when (effect) {
            is CommonScreenEffect.ShowToast -> {

            }
            else -> {}
        }
    }) { model, _ ->
        PrivacyContent(model)
    }
}



@Composable
fun PrivacyContent(mModel: PrivacyViewModel) {
    // The top bar slot is empty, and only the top inset from paddingValues is applied to the
    // column below.
    Scaffold(topBar = {
    }) { paddingValues ->
        val themeState = ThemeManager.themeState.collectAsState().value
        val context = LocalContext.current
        // The localized everybody label is the default when nothing is stored for this user yet.
        // The elvis falls back to an empty string only if getString itself returns null.
        val messageDefault = LanguageUtils.getUiString(R.string.filter_everybody)
        // remember has no keys, so storage is read once when this enters composition. Afterwards
        // the value changes only through the launcher result below.
        var message by remember {
            mutableStateOf(
                LocalDataHelper.getInstance(context).getString(
                    "${mModel.userId}_message_in",
                    messageDefault
                ) ?: ""
            )
        }
        val callsDefault = LanguageUtils.getUiString(R.string.filter_everybody)
        // Same pattern as the message value, under the key suffix _call_in, for example 42_call_in
        // for userId 42.
        var calls by remember {
            mutableStateOf(
                LocalDataHelper.getInstance(context).getString(
                    "${mModel.userId}_call_in",
                    callsDefault
                ) ?: ""
            )
        }

        // Saves the selection returned by WhiteListSelectActivity for messages or calls
        val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(), onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The null check guards the !! on the next line. A result of RESULT_OK without an
                // Intent is ignored.
                if (result.data != null) {
                    // A result without a type extra is dropped entirely: nothing is stored and no
                    // state changes.
                    val type = result.data!!.getStringExtra("type")
                    if (type != null) {
                        // A missing data extra becomes an empty string. It is still stored and
                        // shown, leaving the cell's right text blank.
                        val data = result.data?.getStringExtra("data") ?: ""
                        LogUtil.d("privacyScreen", "type=$type, selected=$data")
                        // Any type other than "message" is handled as calls (the calls cell asks
                        // for "calls").
                        if (type == "message") {
                            // For example, type message with data Contacts stores Contacts under
                            // 42_message_in, shows it in the messages cell and passes it to
                            // messageSetting.
                            LocalDataHelper.getInstance(context)
                                .putString("${mModel.userId}_message_in", data)
                            message = data
                            mModel.messageSetting(data)
                        } else {
                            LocalDataHelper.getInstance(context)
                                .putString("${mModel.userId}_call_in", data)
                            calls = data
                            mModel.callsSetting(data)
                        }
                    }
                }
            }
        })

        // The modifier chain applies the scaffold's top inset, 16 dp side margins and vertical
        // scrolling to the whole list of cells.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 16.dp, end = 16.dp, top = paddingValues.calculateTopPadding())
                .verticalScroll(rememberScrollState())
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                LanguageUtils.getUiString(R.string.settings_privacy),
                modifier = Modifier.padding(
                    vertical = 10.dp.scale(),
                    horizontal = 0.dp
                ),
                style = Typography.bodySmall.copy(color = themeState.fontGrayColor, fontSize = 12.sp.scale())
            )
            // The three cells form one rounded group. This first cell rounds only its top corners,
            // and the last rounds only its bottom ones.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.buttons_messages),
                rightText = message,
                shape = RoundedCornerShape(topStart = 10.dp.roundedScale(), topEnd = 10.dp.roundedScale()),
                showDivider = true,
                onClick = {
                    launcher.launch(
                        Intent(context, WhiteListSelectActivity::class.java).putExtra(
                            "type",
                            "message"
                        )
                    )
                })

            // This cell has no shape argument, so it sits square in the middle of the group with a
            // divider below.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.settings_calls),
                rightText = calls,
                showDivider = true,
                onClick = {
                    launcher.launch(
                        Intent(context, WhiteListSelectActivity::class.java).putExtra("type", "calls")
                    )
                })

            // Global search defaults to on when no value has been stored for this userId.
            val searchOn = remember {
                mutableStateOf(
                    LocalDataHelper.getInstance(context)
                        .getBoolean("${mModel.userId}_global_search", true)
                )
            }
            // The switch handler updates the state, persists the boolean and then calls
            // searchSetting. The view model is notified only after the local copy is saved.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.settings_searchAtGlobal),
                shape = RoundedCornerShape(bottomStart = 10.dp.roundedScale(), bottomEnd = 10.dp.roundedScale()),
                showDivider = false,
                rightContent = {
                    CustomSwitch(isChecked = searchOn.value, onCheckedChange = {
                        searchOn.value = it
                        LocalDataHelper.getInstance(context).putBoolean(
                            "${mModel.userId}_global_search",
                            it
                        )
                        mModel.searchSetting(it)
                    }, modifier = Modifier.size(
                        width = 40.dp.scale(),
                        height = 26.dp.scale()
                    ))
                }
            )
        }
    }
}


@Preview(showBackground = true)
@Composable
fun PreviewPrivacyScreen() {
    // PreviewFunc is given an empty body, so this preview does not render PrivacyContent.
    PreviewFunc {

    }
}
