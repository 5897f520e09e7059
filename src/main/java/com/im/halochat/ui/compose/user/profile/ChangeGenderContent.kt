/*
 * Renders a gender picker inside the caller's column: a label, then a white rounded card with two
 * fixed rows and a third row for a custom value. All rows read and write one MutableState owned by
 * the caller. A fixed row writes its code directly into that state. The third row only opens an
 * editor, and the editor's result callback writes the typed value back.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

// "1" and "2" are the fixed gender options; any other value is a custom gender typed by the user.
@Composable
internal fun ColumnScope.ChangeGenderContent(modifier: Modifier, anchorGender: MutableState<String?>) {
    Spacer(Modifier.height(26.dp))
    Text(
        text = LanguageUtils.getUiString(R.string.profile_gender), style = TextStyle(
            color = localTheme.current.personalUserinfoColor,
            fontSize = 12.sp.scale(),
            fontWeight = FontWeight(500)
        )
    )
    Spacer(Modifier.height(8.dp))
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(roundedScale(10.dp)))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each row is highlighted by comparing the shared value with its own code, so at most one
        // row appears selected; when the value is null, no row is.
        GenderItem(
            Modifier
                .fillMaxWidth()
                .height(48.dp.scale())
                .notIndicationClick { anchorGender.value = "1" },
            "1",
            anchorGender.value == "1"
        )
        HorizontalDivider(
            modifier = Modifier.padding(start = 50.dp),
            color = localTheme.current.contentBg
        )
        GenderItem(
            Modifier
                .fillMaxWidth()
                .height(48.dp.scale())
                .notIndicationClick { anchorGender.value = "2" },
            "2",
            anchorGender.value == "2"
        )
        HorizontalDivider(
            modifier = Modifier.padding(start = 50.dp),
            color = localTheme.current.contentBg
        )
        // Editor visibility is local remembered state, separate from anchorGender, so opening the
        // editor does not change the selection.
        var isOtherGenderShown by remember { mutableStateOf(false) }
        // This row gets the current value only when it is custom: null gives a null label and,
        // through the ?: false, no highlight; "1" gives null and no highlight; "abc" shows "abc"
        // and is highlighted.
        GenderItem(
            Modifier
                .fillMaxWidth()
                .height(48.dp.scale())
                .notIndicationClick { isOtherGenderShown = true },
            anchorGender.value?.takeIf { it != "1" && it != "2" }, anchorGender.value?.let { it != "1" && it != "2" } ?: false
        )
        if (isOtherGenderShown) {
            // The editor is seeded with the current value only when it is custom, so it is never
            // handed "1" or "2"; null stays null.
            EditOtherGender(Modifier, anchorGender.value.takeIf { it != "1" && it != "2" }, {
                // This callback only hides the editor and leaves anchorGender untouched.
                isOtherGenderShown = false
            }) {
                // The typed value is stored without any check here, so entering "1" would
                // highlight the first fixed row instead of the custom row.
                anchorGender.value = it
            }
        }
    }
    Spacer(Modifier.height(34.dp))
}
