/*
 * Builds two parts of the profile screen: a tappable row with a title, optional trailing content
 * and a fixed action icon, and a bottom sheet for editing a first and last name. ChangeNameBottom
 * holds each name in its own remembered TextFieldValue state, seeded from its parameters. It
 * passes a done-enabled flag, a dismiss handler and a done handler to EditUserInfoStyleBottom, and
 * supplies two side-by-side text fields as the sheet's content. Both close paths hide the sheet in
 * a coroutine and tell the caller through onDismissRequest only afterwards; the done path calls
 * updateName first, before hiding begins.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.scale427
import kotlinx.coroutines.launch

/**
 * Full-width white row; with no arguments it shows a default resource title, no trailing content
 * and a click handler that does nothing.
 */
@Composable
fun SimpleInfoItem(
    title: String = LanguageUtils.getUiString(R.string.filter_searchByContacts),
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: (() -> Unit) = {}
) {
    // SpaceBetween places the title at the start and the content-plus-icon group at the end of the
    // row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .notIndicationClick {
                onClick()
            }
            .padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = TextStyle(
                color = LocalTheme.current.personalTextColor,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
            )
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The lambda runs inside the inner RowScope, so it can use row modifiers such as
            // weight; when content is null, only the icon appears. Anything it emits sits before
            // the icon.
            content?.invoke(this)
            Image(
                painter = painterResource(id = R.drawable.icon_setting_action),
                contentDescription = "",
                modifier = Modifier
                    .size(20.dp.scale())
            )
        }
    }
}

/**
 * ChangeNameBottom
 * 修改名字菜单
 */
@Composable
fun ChangeNameBottom(
    firstName: String,
    lastName: String,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    updateName:(String, String) -> Unit
) {
    // With skipPartiallyExpanded the sheet has no half-open state, so hide() moves it straight
    // from expanded to hidden.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    // remember has no key, so firstName is read only on the first composition; a new firstName
    // passed later while this stays composed does not replace what the field shows.
    val firstNameState = remember {
        mutableStateOf(TextFieldValue(firstName))
    }
    // Same rule as the first name: lastName seeds the field once and later values of the parameter
    // are ignored.
    val lastNameState = remember {
        mutableStateOf(TextFieldValue(lastName))
    }
    // doneState is true when either field has text: first "" and last "Li" gives true, both empty
    // gives false, and a field holding only spaces counts as non-empty.
    EditUserInfoStyleBottom(
        sheetState = modalBottomSheetState,
        title = LanguageUtils.getUiString(R.string.profile_name),
        onDismissRequest = {
            coroutineScope.launch {
                // Hiding runs in a coroutine because hide() suspends until the sheet animation
                // finishes or is cancelled.
                modalBottomSheetState.hide()
            }.invokeOnCompletion {
                // invokeOnCompletion fires on normal finish and on cancellation alike; the
                // isVisible check keeps the caller from being told the sheet closed when it is
                // still showing.
                if (!modalBottomSheetState.isVisible) {
                    onDismissRequest()
                }
            }
        },
        doneState = firstNameState.value.text.isNotEmpty() || lastNameState.value.text.isNotEmpty(),
        onDone = {
            updateName(firstNameState.value.text, lastNameState.value.text)
            coroutineScope.launch {
                // updateName has already received the texts as they were at the moment of the tap;
                // edits made during the hide animation are not sent.
                modalBottomSheetState.hide()
            }.invokeOnCompletion {
                // Same guard as the dismiss path: onDismissRequest runs only once the sheet is
                // really hidden.
                if (!modalBottomSheetState.isVisible) {
                    onDismissRequest()
                }
            }
        },
    ) {
        // The caller's modifier is applied here and again to each TextField, so anything it
        // carries affects all three.
        Row(
            modifier
                .fillMaxSize()
        ) {
            // Both fields use weight(1f), so they split the row width equally; the 10dp end
            // padding is the gap between them. ImeAction.Done only sets the keyboard key, because
            // no keyboardActions are given, so pressing it does not call onDone.
            TextField(
                modifier = modifier
                    .padding(end = 10.dp)
                    .weight(1f),
                value = firstNameState.value,
                onValueChange = {
                    firstNameState.value = it
                },
                placeholder = {
                    Text(
                        LanguageUtils.getUiString(R.string.user_firstName),
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(
                            color = LocalTheme.current.personalTextColor,
                            fontSize = 16.sp.scale427(),
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Left,
                        )
                    )
                },
                textStyle =
                    TextStyle(
                        color = LocalTheme.current.personalTextColor,
                        fontSize = 16.sp.scale427(),
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Left,
                    ),
                colors = TextFieldDefaults.colors().copy(
                    focusedIndicatorColor = Color(0xFFF6F6F6),
                    unfocusedIndicatorColor = Color(0xFFF6F6F6),
                    errorIndicatorColor = Color(0xFFF6F6F6),
                    focusedContainerColor = Color(0xFFF6F6F6),
                    unfocusedContainerColor = Color(0xFFF6F6F6),
                    errorContainerColor = Color(0xFFF6F6F6)
                ),
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
            )
            // Mirrors the first-name field without the end padding and writes only lastNameState.
            TextField(
                modifier = modifier.weight(1f),
                value = lastNameState.value,
                onValueChange = {
                    lastNameState.value = it
                },
                placeholder = {
                    Text(
                        LanguageUtils.getUiString(R.string.user_lastName),
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(
                            color = LocalTheme.current.personalTextColor,
                            fontSize = 16.sp.scale427(),
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Left,
                        )
                    )
                },
                textStyle = TextStyle(
                    color = LocalTheme.current.personalTextColor,
                    fontSize = 16.sp.scale427(),
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Left,
                ),
                colors = TextFieldDefaults.colors().copy(
                    focusedIndicatorColor = Color(0xFFF6F6F6),
                    unfocusedIndicatorColor = Color(0xFFF6F6F6),
                    errorIndicatorColor = Color(0xFFF6F6F6),
                    focusedContainerColor = Color(0xFFF6F6F6),
                    unfocusedContainerColor = Color(0xFFF6F6F6),
                    errorContainerColor = Color(0xFFF6F6F6)
                ),
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
            )
        }
    }
}
