/*
 * Shows a bottom sheet for editing a user's gender, starting from the bean's value. The content
 * writes the selection into one shared state object that this function reads. Saving passes that
 * value to updateGender, and both saving and dismissing hide the sheet before calling
 * onDismissRequest.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Female
import androidx.compose.material.icons.filled.Male
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.login.bean.UserInfoBean
import kotlinx.coroutines.launch

@Composable
fun ChangeGender(
    modifier: Modifier = Modifier,
    bean: UserInfoBean,
    onDismissRequest: () -> Unit,
    updateGender: (String) -> Unit
) {
    // Passing true skips the half-expanded state, so the sheet opens fully.
    val sheetState = rememberModalBottomSheetState(true)
    val scope = rememberCoroutineScope()

    // The state object itself is handed to the content, so selections made there show up here.
    val genderState = remember { mutableStateOf(bean.gender) }
    var gender by genderState
    var canSava by remember { mutableStateOf(false) }

    // Reruns whenever gender changes and sets the flag that drives the done button.
    LaunchedEffect(gender) { canSava = true }

    EditUserInfoStyleBottom(
        title = LanguageUtils.getUiString(R.string.profile_gender),
        sheetState = sheetState,
        doneState = canSava,
        onDismissRequest = {
            scope.launch { sheetState.hide() }.invokeOnCompletion {
                // Calls back only once hiding has finished, so a cancelled hide leaves the
                // caller's view open.
                if (!sheetState.isVisible) onDismissRequest()
            }
        },
        doneColor = halloZi,
        doneText = LanguageUtils.getUiString(R.string.buttons_save),
        onDone = {
            updateGender(gender.orEmpty())
            scope.launch { sheetState.hide() }.invokeOnCompletion {
                if (!sheetState.isVisible) onDismissRequest()
            }
        }
    ) {
        ChangeGenderContent(modifier, genderState)
    }
}
