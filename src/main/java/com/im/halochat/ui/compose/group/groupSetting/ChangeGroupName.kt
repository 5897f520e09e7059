/*
 * Shows a bottom sheet for editing a group's name and avatar, keeping the typed name, a selection
 * flag and an avatar-picker flag in remembered state. Those states are handed to
 * changeGroupNameContent, which can change them, while Save trims the name and passes it to
 * updateGroupName. An image picked in the picker goes to updateAvatar.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.net.Uri
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.compose.common.SelectActionByUri
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangeGroupName(groupData: GroupInfoBean?, isLoading: Boolean = false, updateGroupName: (String) -> Unit, updateAvatar: (Uri) -> Unit, onDismissRequest: () -> Unit) {
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    // Remembered without a key, so later changes to groupData do not reset text the user has
    // already typed.
    val nameState = remember { mutableStateOf(TextFieldValue(groupData?.group_name ?: "")) }
    var name by nameState
    val selectedState = remember { mutableStateOf(false) }
    var selected by selectedState
    val selectPinMapState = remember { mutableStateOf(false) }
    var isShowSelectPinMap by selectPinMapState
    // Hides the sheet and only reports the dismissal once it is really gone
    val onDismissFunc: () -> Unit = remember(coroutineScope, modalBottomSheetState, onDismissRequest) {
        {
            // invokeOnCompletion runs whether hide finishes or is cancelled, so the visibility
            // check keeps a still-shown sheet from reporting dismissal.
            coroutineScope.launch { modalBottomSheetState.hide() }.invokeOnCompletion {
                if (!modalBottomSheetState.isVisible) {
                    onDismissRequest()
                }
            }
        }
    }
    EditUserInfoStyleBottom (
        title = LanguageUtils.getUiString(R.string.chatSettings_groupInfoTitle),
        sheetState = modalBottomSheetState,
        onDismissRequest = onDismissFunc,
        doneState = name.text.isNotEmpty() && selected,
        doneText = LanguageUtils.getUiString(R.string.buttons_save),
        onDone = remember(updateGroupName) {
            {
                if (!ClickUtils.isFastClick()) {
                    // A name like "  " passes the first check but is empty once trimmed, so it
                    // shows the toast instead of saving.
                    if (name.text.isNotEmpty() && name.text.trim().isNotEmpty()) {
                        updateGroupName(name.text.trim().toString())
                    } else {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_group_name_not_empty))
                    }
                }
            }
        },
        ){
        // The MutableState objects themselves are passed in so the content can write the name, the
        // selection flag and the picker flag.
        changeGroupNameContent(groupData, onDismissFunc, isLoading, selectPinMapState, nameState, selectedState)
    }

    if (isShowSelectPinMap) {
        SelectActionByUri({ isShowSelectPinMap = false }, false) {
            // Only the first Uri is used; a null or empty result changes nothing.
            if (it != null)
                it.firstOrNull()?.let { uri ->
                    updateAvatar(uri)
                }
        }
    }
}
