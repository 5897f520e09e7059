/*
 * Renders a fixed dialog body: a header image, a bold title and a centered message, then two
 * full-width white option cards with 12dp between them. The function holds no state. Each card
 * forwards its tap to one of the two callbacks, so the caller decides what each choice does and
 * whether the dialog closes. Text comes from LanguageUtils.getUiString, colors from
 * localTheme.current, and font sizes pass through scale.
 */
package com.im.halochat.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

@Composable
fun AccountLocalConflictContent(
    onRecovery: () -> Unit,
    onDelete: () -> Unit
) {
    // The positional arguments are verticalArrangement, then horizontalAlignment.
    // CenterHorizontally centers the image and the texts, while the cards fill the width and are
    // unaffected.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 20.dp),
        Arrangement.Top,
        Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the image as decorative for screen readers, and every
        // icon below does the same.
        Image(
            painter = painterResource(id = R.drawable.bg_login_conflict),
            contentDescription = null,
            modifier = Modifier.width(112.dp).height(112.dp),
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_local_account_is_deleted),
            style = TextStyle(
                fontSize = scale(18.sp),
                fontWeight = FontWeight.Bold,
                color = localTheme.current.fontT1
            )
        )

        Spacer(Modifier.height(8.dp))

        // TextAlign.Center matters only once the message wraps, because single-line text is
        // already centered by the column's alignment.
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_your_local_account_is_deleted_),
            style = TextStyle(
                fontSize = scale(13.sp),
                fontWeight = FontWeight.Medium,
                color = localTheme.current.fontT1
            ),
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.height(24.dp))

        // The modifier order shapes the card. The background paints the rounded white shape across
        // the full width, and the padding then insets the content. Because clickable comes last,
        // taps and the ripple cover only the area inside the 18dp by 14dp padding, not the card's
        // edges.
        Row(
            Modifier
                .fillMaxWidth()
                .background(color = Color.White, shape = RoundedCornerShape(12.dp))
                .padding(horizontal = 18.dp, vertical = 14.dp)
                .clickable { onRecovery() },
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_recovery),
                contentDescription = null,
                modifier = Modifier.width(18.dp).height(18.dp)
            )

            Spacer(Modifier.width(10.dp))

            // weight(1f) gives this column whatever width the fixed items leave. Those take 36dp
            // of padding, an 18dp icon, two 10dp spacers and a 16dp arrow, which is 90dp. On a
            // 320dp-wide card the text therefore gets 230dp and wraps there, keeping the arrow
            // pinned at the end.
            Column(
                Modifier.weight(1f),
                Arrangement.Top,
                Alignment.Start
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_data_recovery),
                    style = TextStyle(
                        fontWeight = FontWeight.Bold,
                        fontSize = scale(14.sp),
                        color = localTheme.current.fontT1
                    ),
                )

                Spacer(Modifier.height(2.dp))

                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_merge_in_the_recovered_wallet_),
                    style = TextStyle(
                        fontWeight = FontWeight.Medium,
                        fontSize = scale(12.sp),
                        color = localTheme.current.fontT5,
                    )
                )
            }

            Spacer(Modifier.width(10.dp))

            Image(
                painter = painterResource(id = R.drawable.ic_add_arrow_forward),
                contentDescription = null,
                modifier = Modifier.width(16.dp).height(16.dp)
            )
        }

        Spacer(Modifier.height(12.dp))

        // This card repeats the recovery card's layout and modifier order, so it has the same
        // inner tap area. Only the icon, the strings and the callback differ, and here the
        // callback is onDelete.
        Row(
            Modifier
                .fillMaxWidth()
                .background(color = Color.White, shape = RoundedCornerShape(12.dp))
                .padding(horizontal = 18.dp, vertical = 14.dp)
                .clickable { onDelete() },
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_del_history),
                contentDescription = null,
                modifier = Modifier.width(18.dp).height(18.dp)
            )

            Spacer(Modifier.width(10.dp))

            Column(
                Modifier.weight(1f),
                Arrangement.Top,
                Alignment.Start
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_delete_local_account),
                    style = TextStyle(
                        fontWeight = FontWeight.Bold,
                        fontSize = scale(14.sp),
                        color = localTheme.current.fontT1
                    ),
                )

                Spacer(Modifier.height(2.dp))

                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_do_not_restore_historical_acco_780435),
                    style = TextStyle(
                        fontWeight = FontWeight.Medium,
                        fontSize = scale(12.sp),
                        color = localTheme.current.fontT5
                    )
                )
            }

            Spacer(Modifier.width(10.dp))

            // The arrow has no click handler of its own. A tap on it reaches onDelete through the
            // row's clickable because it lies inside the padded area.
            Image(
                painter = painterResource(id = R.drawable.ic_add_arrow_forward),
                contentDescription = null,
                modifier = Modifier.width(16.dp).height(16.dp)
            )
        }
    }
}
