/*
 * Renders the body of a dialog: a 112 dp illustration, a bold title and a centered message, then
 * two full-width white rounded option rows. Each row shows an 18 dp icon, a bold label above a
 * smaller secondary line, and a trailing arrow. Tapping the first row calls onRecovery and tapping
 * the second calls onCreateNew. The composable holds no state of its own: colors come from the
 * LocalTheme composition local, strings are resolved through LanguageUtils.getUiString, and the
 * caller decides what each tap leads to.
 */
package com.im.halochat.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * 账号冲突弹窗内容：恢复数据或新建账号。
 */
@Composable
fun AccountConflictContent(
    conflictType: Int = 0,
    onRecovery: () -> Unit,
    onCreateNew: () -> Unit,
) {
    // Read once so the headings and both rows share the same theme colors: fontT1 is used for
    // titles and labels, and fontT5 for the secondary lines.
    val theme = LocalTheme.current

    // Children are centered horizontally within the width left after the 20 dp padding, so the
    // image and title sit in the middle.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With contentDescription null, accessibility services treat the image as decorative; the
        // same holds for the icons and arrows below.
        Image(
            painter = painterResource(id = R.drawable.bg_login_conflict),
            contentDescription = null,
            modifier = Modifier.width(112.dp).height(112.dp),
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = LanguageUtils.getUiString(R.string.a_create_new_account),
            style = TextStyle(
                color = theme.fontT1,
                fontSize = 18.sp.scale(),
                fontWeight = FontWeight.Bold,
            )
        )

        Spacer(modifier = Modifier.height(8.dp))

        // horizontalAlignment only centers the text block as a whole, so TextAlign.Center is also
        // needed to center each wrapped line of a multi-line message.
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_your_account_is_deleted_restor),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = theme.fontT1,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium,
            )
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Modifier order matters here. The white rounded background is drawn across the whole row,
        // and padding then insets the content. Because clickable comes after padding, the touch
        // target and ripple cover only the area inside the 18 dp by 14 dp inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White, shape = RoundedCornerShape(12.dp))
                .padding(horizontal = 18.dp, vertical = 14.dp)
                .clickable(onClick = onRecovery),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_recovery),
                contentDescription = null,
                modifier = Modifier.width(18.dp).height(18.dp),
            )

            Spacer(modifier = Modifier.width(10.dp))

            // weight(1f) gives this column all the width left after the icon, the two spacers and
            // the arrow (18 + 10 + 10 + 16 = 54 dp, plus the row padding). This pins the arrow to
            // the right edge and lets long text wrap instead of pushing the arrow out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_data_recovery),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.Bold,
                    )
                )
                // The 2 dp gap keeps the label and its secondary line visually grouped.
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_create_a_new_account_and_merge),
                    style = TextStyle(
                        color = theme.fontT5,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.Medium,
                    )
                )
            }

            Spacer(modifier = Modifier.width(10.dp))

            Image(
                painter = painterResource(id = R.drawable.ic_add_arrow_forward),
                contentDescription = null,
                modifier = Modifier.width(16.dp).height(16.dp),
            )
        }

        // A 12 dp gap separates the two option rows.
        Spacer(modifier = Modifier.height(12.dp))

        // This row mirrors the recovery row in layout and styling; only the icon, the two strings
        // and the onCreateNew callback differ. A style change made to one row has to be repeated
        // in the other.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White, shape = RoundedCornerShape(12.dp))
                .padding(horizontal = 18.dp, vertical = 14.dp)
                .clickable(onClick = onCreateNew),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_create_new),
                contentDescription = null,
                modifier = Modifier.width(18.dp).height(18.dp),
            )

            Spacer(modifier = Modifier.width(10.dp))

            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_create_new),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.Bold,
                    )
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_do_not_restore_historical_acco_780435),
                    style = TextStyle(
                        color = theme.fontT5,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.Medium,
                    )
                )
            }

            Spacer(modifier = Modifier.width(10.dp))

            Image(
                painter = painterResource(id = R.drawable.ic_add_arrow_forward),
                contentDescription = null,
                modifier = Modifier.width(16.dp).height(16.dp),
            )
        }
    }
}
