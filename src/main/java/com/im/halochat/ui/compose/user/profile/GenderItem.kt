/*
 * Draws one gender row whose look depends only on the gender code and the enabled flag. The
 * check-mark slot always keeps its space, and the label maps "1" and "2" to the male and female
 * strings, with any other code, null included, shown as the other string. Rows for "1" or "2" stop
 * after the label, and all others also show the raw code and an edit arrow.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// Gender row: an optional check mark, the gender label and, for values other than "1" or "2",
// the raw value with an edit arrow.
@Composable
fun GenderItem(
    modifier: Modifier = Modifier,
    gender: String?,
    enabled: Boolean = false,
) {
    Row(
        modifier
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The box keeps its scaled 16dp space even when the check mark is hidden, so labels in
        // stacked rows line up.
        Box(Modifier.padding(end = 12.dp).size(scale(16.dp))) {
            if (enabled) {
                Image(
                    painter = painterResource(id = R.drawable.ic_check),
                    contentDescription = "checked",
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
       // A null gender is passed on as an empty string.
       GenderItem(gender.orEmpty(), false,)
        Text(
            when(gender){
                "1"->  LanguageUtils.getUiString(R.string.profile_male)
                "2"-> LanguageUtils.getUiString(R.string.profile_female)
                else-> LanguageUtils.getUiString(R.string.profile_other)
            },
            modifier = Modifier.padding(horizontal = 12.dp),
            style = TextStyle(
                color = localTheme.current.fontColor,
                fontSize = scale(14.sp),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
            )
        )

        // Row is inline, so this return leaves GenderItem itself, and the raw value and arrow are
        // not drawn for male or female.
        if (gender!=null && (gender == "1" || gender == "2")){
            return
        }

        // The weight takes the leftover width, pushing the value and arrow to the end.
        Text(
            text = "${gender.orEmpty()}",
            Modifier.weight(1f),
            color = localTheme.current.fontT5,
            fontSize = scale(13.sp),
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.End

        )
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = "edit",
            Modifier.padding(start = 4.dp).size(scale(12.dp))
        )
    }
}
