/*
 * Draws the header of the create-group dialog: a top bar whose centred title counts the picked
 * members and groups, and a search field beneath it. Both take colours from localTheme and draw
 * their buttons or field over the LayerBackdrop the caller passes in. The search field keeps its
 * own text and sends it to the caller through a debounced callback rather than on every keystroke.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.BaseInputBox
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.widget.LiquidButton
import com.im.halochat.ui.compose.widget.haloDrawBackdrop
import com.im.halochat.utils.CommonUtils
import com.kyant.backdrop.backdrops.LayerBackdrop

/**
 * The title depends only on the two counts. When neither is above zero, the title falls back to
 * the add-members prompt instead of a count.
 */
@Composable
internal fun TopView(
    userNum: Int,
    groupNum: Int,
    backdrop: LayerBackdrop,
    onBackClick: () -> Unit,
    onDoneClick: () -> Unit,
) {
    val theme = localTheme.current
    val isSelected = (userNum + groupNum) > 0
    val title = if (isSelected) {
        var count = ""
        var memberCount = ""
        if (userNum > 0) {
            // Exactly 1 uses the singular string and 2 or more uses the plural one, so userNum 1
            // and userNum 5 read from different resources.
            memberCount = if (userNum > 1)
                LanguageUtils.getUiString(R.string.a_group_members, userNum)
            else
                LanguageUtils.getUiString(R.string.a_x_member, userNum)
        }

        if (groupNum > 0) {
            count = if (groupNum > 1)
                LanguageUtils.getUiString(R.string.a_format_groups, groupNum)
            else
                LanguageUtils.getUiString(R.string.a_format_group, groupNum)
        }

        // The separator is added only when both parts are non-empty. For example, userNum 3 and
        // groupNum 1 give the member text, then ", ", then the group text, while userNum 3 and
        // groupNum 0 give the member text alone.
        memberCount + (if (memberCount.isNotEmpty() && count.isNotEmpty()) ", " else "") + count

    } else {
        LanguageUtils.getUiString(R.string.action_addMembers)
    }

    // The back button has no align modifier, so it stays at the TopStart corner. The title is
    // centred and the done button sits at the centre of the end edge.
    Box(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        LiquidButton(
            onClick = onBackClick,
            backdrop = backdrop,
            color = theme.white,
            content = CreateGroupDialogSlots.backButtonIcon,
        )
        Text(
            title,
            modifier = Modifier.align(Alignment.Center),
            color = theme.fontColor,
            fontSize = scale(17.sp),
            fontWeight = FontWeight.Bold
        )
        LiquidButton(
            modifier = Modifier.align(Alignment.CenterEnd),
            onClick = onDoneClick,
            backdrop = backdrop,
            color = theme.white,
            content = {
                Text(
                    LanguageUtils.getUiString(R.string.a_done),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    color = theme.zise,
                    fontSize = scale(15.sp),
                    fontWeight = FontWeight.SemiBold
                )
            },
        )
    }
}

@Composable
internal fun SearchView(
    backdrop: LayerBackdrop,
    onTextChanged: (String) -> Unit
) {
    val theme = localTheme.current
    // TextFieldValue.Saver keeps both the text and the selection, so the typed query survives
    // configuration changes.
    val searchText = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue(""))
    }

    // Reports the search text at most once per 300 ms of typing
    val onSearchTextChanged = remember {
        // remember has no keys, so this lambda is built once and keeps calling the first
        // onTextChanged it saw. It reads searchText when it fires, so it reports the current text
        // rather than the text at call time.
        CommonUtils.debounce(300L) {
            onTextChanged(searchText.value.text)
        }
    }

    // The placeholder is an empty slot, so nothing shows while the field is blank.
    BaseInputBox(
        placeholder = {},
        modifier = Modifier.padding(horizontal = 16.dp).height(scale(44.dp)).fillMaxWidth().haloDrawBackdrop(
            backdrop = backdrop,
            shape = { CircleShape }
        ),
        value = searchText.value,

        textStyle = TextStyle(color = theme.fontColor, fontSize = scale(16.sp), fontWeight = FontWeight.Medium),
        visualTransformation = VisualTransformation.None,
        cursorBrush = SolidColor(halloZi),
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
        onValueChange = remember(searchText) {
            { newValue ->
                searchText.value = newValue
                // This runs after the state has been assigned, so the debounced read sees the new
                // text.
                onSearchTextChanged()
            }
        },
        leadingIcon = CreateGroupDialogSlots.searchLeadingIcon,
        deleteIcon = { searchClearIcon(theme, searchText, onSearchTextChanged) }
    )
}
