/*
 * Draws two filled Compose buttons whose rounded fill comes from a background modifier, while
 * every Material3 button color is made transparent. As a result, the fill color for the enabled
 * and disabled states is set here instead of by the Button defaults. BlueButton can put an
 * optional drawable icon before its title, and RedButton shows only its title.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale

/**
 * Uses a fixed purple fill when enable is true and disableColor otherwise, with roundedSize as the
 * corner radius of that fill. Because enable is also passed to Button, a disabled button ignores
 * clicks.
 */
@Composable
fun BlueButton(modifier: Modifier = Modifier,
    title: String,
    enable: Boolean = true,
    roundedSize: Dp = 10.dp,
    disableColor: Color = Color(0xFFC5C5C5),
    disableTextColor: Color = LocalTheme.current.white,
    icon: Int? = null,
    onClick: () -> Unit) {
    // The three transparent values are the container, content and disabled container colors, so
    // the Button's own container does not cover the background fill.
    Button(
        onClick = onClick, modifier = modifier.background(
            if (enable) Color(0xFF703EFF) else disableColor, RoundedCornerShape(roundedSize)
        ), enabled = enable, colors = ButtonDefaults.buttonColors(
            Color.Transparent,
            Color.Transparent,
            Color.Transparent
        )
    ) {
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {

            // icon is a drawable resource id. When it is null, neither the image nor the 8 dp gap
            // is laid out, so the title is centered alone in the Row.
            if (icon != null) {
                Image(
                    painter = painterResource(icon), modifier = Modifier.size(scale(20.dp)), contentDescription = null
                )
                Spacer(modifier = Modifier.width(scale(8.dp)))
            }

            Text(
                title, color = Color.White, style = TextStyle(
                    color = disableTextColor, fontSize = 16.sp, fontWeight = FontWeight(500), textAlign = TextAlign.Center
                )
            )
        }

    }
}

@Composable
fun RedButton(modifier: Modifier = Modifier,
    title: String,
    enable: Boolean = true,
    disableColor: Color = Color(0xFFC5C5C5),
    disableTextColor: Color = LocalTheme.current.white,
    onClick: () -> Unit) {
    // Uses the same transparent-button layout as BlueButton, but the corner radius is fixed at 10
    // dp and the enabled fill comes from terminateRed in LocalTheme.
    Button(
        onClick = onClick, modifier = modifier.background(
            if (enable) LocalTheme.current.terminateRed else disableColor, RoundedCornerShape(10.dp)
        ), enabled = enable, colors = ButtonDefaults.buttonColors(
            Color.Transparent,
            Color.Transparent,
            Color.Transparent
        )
    ) {
        // Unlike in BlueButton, the 16 sp font size here is passed through scale().
        Text(
            title, color = Color.White, style = TextStyle(
                color = disableTextColor, fontSize = 16.sp.scale(), fontWeight = FontWeight(500), textAlign = TextAlign.Center
            )
        )
    }
}


@Preview(showBackground = true)
@Composable
fun SearchUserScreenPreview() {
    PreviewFunc {
        // The Column has no children, so neither button appears in this preview.
        Column {
        }
    }
}
