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
    // Passing true skips the partially expanded state, so the sheet opens fully.
    val sheetState = rememberModalBottomSheetState(true)
    val scope = rememberCoroutineScope()

    // Seeded once from the bean. Later changes to the bean are not picked up.
    var gender by remember { mutableStateOf(bean.gender) }
    var canSava by remember { mutableStateOf(false) }

    // This effect also runs on first composition, so save is enabled as soon as the sheet opens,
    // even before the gender changes.
    LaunchedEffect(gender) { canSava = true }

    EditUserInfoStyleBottom(
        headerText = LanguageUtils.getUiString(R.string.profile_gender),
        sheetState = sheetState,
        canSava = canSava,
        onCloseClick = {
            scope.launch { sheetState.hide() }.invokeOnCompletion {
                // Dismisses only after the hide animation completes, and only if the sheet really
                // ended hidden, since the hide may be cancelled.
                if (!sheetState.isVisible) onDismissRequest()
            }
        },
        headerColor = halloZi,
        tvSave = LanguageUtils.getUiString(R.string.buttons_save),
        onSavaClick = {
            updateGender(gender)
            scope.launch { sheetState.hide() }.invokeOnCompletion {
                if (!sheetState.isVisible) onDismissRequest()
            }
        }
    ) {
        Column(modifier.fillMaxWidth()) {
            LabelAndValue(label = LanguageUtils.getUiString(R.string.profile_gender), iconId = R.drawable.add_taller_icon_trailing, modifier = modifier.fillMaxWidth()) {
                val buttons = listOf(
                    SegmentedButtonData(
                        LanguageUtils.getUiString(R.string.profile_male),
                        Icons.Default.Male,
                        color = blueGenderIconColor
                    ),
                    SegmentedButtonData(
                        LanguageUtils.getUiString(R.string.profile_female),
                        Icons.Default.Female,
                        color = pinkGenderIconColor
                    )
                )
                // Matches the stored gender against the localized label text. If nothing matches,
                // the index is -1 and no segment is selected. It is computed only once.
                var selectedIndex by remember {
                    mutableIntStateOf(
                        buttons.indexOfFirst { gender == it.label }
                    )
                }
                PillSegmentedSwitch(
                    items = buttons,
                    selectedIndex = selectedIndex,
                    onSelect = {
                        selectedIndex = it
                        gender = buttons[selectedIndex].label
                    },
                    enable = true
                )
            }
        }
    }
}
