/*
 * Provides two small composables: a tappable icon that shows and flips a caller-held visibility
 * flag, and a full-width checkbox-style row with a title. The icon row holds no state of its own.
 * Any other composable that reads the same MutableState recomposes after a tap. EnableBox never
 * changes its own enabled flag; it only reports taps through onClick, so the caller must update
 * enabled.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

// visible: 是否显示密码; tapping the icon toggles it
@Composable
fun passwordIconRow(showTitle:Boolean, visible: MutableState<Boolean>){

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Reading visible.value here picks icon_wallet_preview when true and icon_wallet_unpreview
        // when false. It also subscribes this row to recomposition when that state changes.
        Image(painter = painterResource(id = if(visible.value) R.drawable.icon_wallet_preview else R.drawable.icon_wallet_unpreview),
            contentDescription = "",
            modifier = Modifier.size(18.cdp()).clip(RoundedCornerShape(3.dp)).clickable {
                visible.value = !visible.value
            })

        // When showTitle is true, an 8.dp.scale() gap is added after the icon; when false, the row
        // holds only the icon.
        if(showTitle) {
            Spacer(modifier = Modifier.width(8.dp.scale()))
        }
    }
}

/**
 * The defaults give an unchecked row titled "Enable Biometrics" whose tap does nothing.
 */
@Composable
fun EnableBox(modifier:Modifier = Modifier,
              enabled:Boolean = false,
              title:String = "Enable Biometrics",
              onClick:()->Unit = {}){

    // The caller's modifier comes first, then full width and 14dp side padding. Because the click
    // is chained after the padding, the tappable area excludes those 14dp margins.
    modifier.fillMaxWidth()
        .padding(horizontal = 14.dp)
        .notIndicationClick{
            onClick()

        }.run {
            // run passes the whole built chain as this, so the Row carries the width, padding and
            // click handling.
            Row(
                modifier = this,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {


                    // enabled selects icon_checked or icon_unchecked. With Alignment.Top the image
                    // lines up with the first line of a wrapping title.
                    Image(painter = painterResource(id = if(enabled) R.drawable.icon_checked else R.drawable.icon_unchecked),
                        contentDescription = "" )

                Spacer( modifier = Modifier.width(6.dp))

                // The colour comes from LocalTheme.current.fontT1, so it follows whichever theme
                // is provided above this composable.
                Text(
                    text = title,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        color = LocalTheme.current.fontT1
                    )
                )
            }
        }
}
