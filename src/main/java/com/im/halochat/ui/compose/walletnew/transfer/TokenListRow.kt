/*
 * Draws one token row from a SelectedTokenBean, with the caller deciding selection, divider
 * visibility and whether removal is offered. A tap on the row calls onClick, while the remove icon
 * has its own click target. The condition that shows the icon also moves the divider's start
 * inset, so the two stay in step.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.walletnew.TokenLogo

// One row of the token list: optional remove icon, token logo and symbol, a check mark
// when selected, and a divider below unless it is the last row.
@Composable
fun TokenListRow(
    token: SelectedTokenBean,
    isSelected: Boolean,
    onClick: () -> Unit,
    isLast: Boolean = false,
    showRemoveIcon: Boolean = false,
    onRemoveClick: (() -> Unit)? = null
) {
    // The Column stacks the divider under the Row, so the divider sits outside the row's click
    // area and padding.
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon appears only when the flag is set and a callback exists, so a true flag
            // with a null callback draws no icon. The divider inset below checks the same
            // condition.
            if (showRemoveIcon && onRemoveClick != null) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_chain_delete),
                    contentDescription = LanguageUtils.getUiString(R.string.buttons_remove),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(onClick = onRemoveClick),
                    tint = Color(0xFFFF3B3B)
                )
                Spacer(modifier = Modifier.width(16.dp))
            }

            // first() throws on an empty string, so tokenSymbol must hold at least one character.
            TokenLogo(
                token.tokenSymbol.first().toString(),
                token.tokenLogo,
                token.chainLogo,
                "",
                false
            )

            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = token.tokenSymbol,
                color = Color(0xFF111111),
                fontSize = 16.sp,
                fontWeight = FontWeight(600)
            )

            // This weighted Box takes all the width left over, which pushes the check mark to the
            // row's right edge.
            Box(modifier = Modifier.weight(1f))

            if (isSelected) {
                Image(
                    painter = painterResource(id = R.drawable.ic_check_select),
                    contentDescription = null
                )
            }
        }

        // The last row gets no divider, so the list does not end with a trailing line.
        if (!isLast) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = if (showRemoveIcon && onRemoveClick != null) {
                            // This is 40dp more than the 72dp inset, which is the 24dp remove icon
                            // plus its 16dp spacer. The divider therefore shifts right by exactly
                            // the width the icon adds to the row.
                            112.dp
                        } else {
                            72.dp
                        }
                    )
                    .height(1.dp)
                    .background(Color(0xFFF2F2F2))
            )
        }
    }
}
