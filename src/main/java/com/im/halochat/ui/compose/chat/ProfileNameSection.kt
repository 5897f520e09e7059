/*
 * The caller owns both TextFieldValue objects and gets edits back only through the two callbacks,
 * so its state changes only for edits that pass the whitespace filter. isNameTaken switches the
 * line under the card between an error text in red and a hint in grey.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloInput
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

/*
 * Name-entry block of the profile setup screen: the first and last name
 * inputs, with a filter that rejects blank-only entries, and the hint or
 * error line shown beneath them.
 */

@Composable
fun ProfileNameSection(
    firstName: TextFieldValue,
    lastName: TextFieldValue,
    isNameTaken: Boolean = false,
    onFirstNameChange: (TextFieldValue) -> Unit,
    onLastNameChange: (TextFieldValue) -> Unit,
) {
    // Rounded white card holding both inputs; clip comes before background so the white fill is
    // cut to the rounded shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(roundedScale(26.dp)))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Edits whose text is non-empty but trims to nothing are dropped and never reach the
        // caller: typing " " into an empty field is ignored, while "" (clearing the field) and "a
        // " pass. remember keyed on the callback keeps the same lambda until the caller passes a
        // different callback.
        HaloInput(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 0.dp)
                .height(scale(50.dp)),
            textFieldValue = firstName,
            placeholderText = LanguageUtils.getUiString(R.string.profile_firstName),
            onValueChange = remember(onFirstNameChange) {
                { newValue ->
                    if (newValue.text.isNotEmpty() && newValue.text.trim().isEmpty()) {
                    } else {
                        onFirstNameChange(newValue)
                    }
                }
            }
        )

        // Divider between the two inputs, one scaled unit high, inset 16.dp on each side and
        // filled with the theme's contentBg color.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                .height(scale(1.dp))
                .background(LocalTheme.current.contentBg)
        )

        // Same blank-only filter as the first-name input, reporting accepted edits to
        // onLastNameChange.
        HaloInput(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 0.dp)
                .height(scale(50.dp)),
            textFieldValue = lastName,
            placeholderText = LanguageUtils.getUiString(R.string.profile_lastName),
            onValueChange = remember(onLastNameChange) {
                { newValue ->
                    if (newValue.text.isNotEmpty() && newValue.text.trim().isEmpty()) {
                    } else {
                        onLastNameChange(newValue)
                    }
                }
            }
        )
    }

    // This spacer and the text below sit outside the Column, so they are placed in the caller's
    // layout as siblings of the card, not on its white background.
    Spacer(modifier = Modifier.height(6.dp))
    val text = if (isNameTaken) {
        LanguageUtils.getUiString(R.string.a_name_error_desc)
    } else {
        LanguageUtils.getUiString(R.string.a_personal_username_hint)
    }
    // Text and color both follow isNameTaken, so the error text is always red and the hint always
    // grey.
    val color = if (isNameTaken) Color.Red else Color(0xFF808080)
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
        style = TextStyle(
            color = color,
            fontSize = scale(11.sp),
            fontWeight = FontWeight(500)
        )
    )
}
