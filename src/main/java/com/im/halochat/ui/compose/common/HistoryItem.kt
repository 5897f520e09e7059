/*
 * Renders one wallet history row with an icon, a title with an optional status pill, a shortened
 * address subtitle and a right-aligned column of amount lines. Both public composables hand their
 * arguments unchanged to one private composable, which builds a display model from the history
 * record and token list and then reads only that model. Amount text is reformatted for display
 * only: a leading sign and the trailing unit are split off, the number is cut to at most six
 * decimals, and thousands separators are added. When the model's only amount line has no digits
 * and no sign, that text is shown beside the title and the right column is left out.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.walletnew.history.HistoryAmountTone
import com.im.halochat.ui.compose.walletnew.history.HistoryDisplayStatus
import com.im.halochat.ui.compose.walletnew.history.HistoryDisplayType
import com.im.halochat.ui.compose.walletnew.history.resolveHistoryDisplayModel
import com.im.halochat.utils.formatWithEllipsis
import com.im.halochat.utils.formatWithThousandsSeparator

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Public entry point that passes every argument through to HistoryListItemContent, so it renders
 * exactly the same row as NewHistoryItem.
 */
@Composable
fun HistoryItem(
    modifier: Modifier = Modifier,
    historyItem: HistoryBean,
    tokenList: List<TokenListBean>,
    onClick: () -> Unit
) {
    HistoryListItemContent(
        modifier = modifier,
        historyItem = historyItem,
        tokenList = tokenList,
        onClick = onClick
    )
}

/**
 * Public entry point with the same signature and body as HistoryItem; any change to the row
 * belongs in HistoryListItemContent so both stay in step.
 */
@Composable
fun NewHistoryItem(
    modifier: Modifier = Modifier,
    historyItem: HistoryBean,
    tokenList: List<TokenListBean>,
    onClick: () -> Unit
) {
    HistoryListItemContent(
        modifier = modifier,
        historyItem = historyItem,
        tokenList = tokenList,
        onClick = onClick
    )
}

/**
 * Resolves the display model once per composition and derives every label, colour and layout
 * choice from it; the raw HistoryBean is not read directly here.
 */
@Composable
private fun HistoryListItemContent(
    modifier: Modifier = Modifier,
    historyItem: HistoryBean,
    tokenList: List<TokenListBean>,
    onClick: () -> Unit
) {
    val theme = LocalTheme.current
    val maxTailTextSize = 16.csp()

    val historyDisplayModel = resolveHistoryDisplayModel(historyItem, tokenList)
    val title = LanguageUtils.getUiString(historyDisplayModel.titleRes)
    // 状态标签背景色：失败用 fontRed，其余用 fontT1。
    val titleColor = when (historyDisplayModel.status) {
        HistoryDisplayStatus.SUCCESS -> theme.fontT1
        HistoryDisplayStatus.FAILED -> theme.fontRed
        HistoryDisplayStatus.PENDING -> theme.fontT1
    }
    // SEND rows prefix the shortened address with "To: " and RECEIVE rows with "Send: "; every
    // other type shows the shortened address alone.
    val subtitle = when (historyDisplayModel.type) {
        HistoryDisplayType.SEND -> "To: " + historyDisplayModel.subtitleAddress.formatWithEllipsis()
        HistoryDisplayType.RECEIVE -> "Send: " + historyDisplayModel.subtitleAddress.formatWithEllipsis()
        else -> historyDisplayModel.subtitleAddress.formatWithEllipsis()
    }
    val subtitleSize = 13.csp()
    // Non-null only when the model has exactly one amount line and that line is symbol-only: a
    // single line "ETH" is taken, while "5 ETH" or any two lines give null.
    val onlySymbolTailLine = historyDisplayModel.amountLines
        .singleOrNull()
        ?.takeIf { isSymbolOnlyAmountLine(it.text) }
    // Once the single symbol line has moved next to the title, the right column gets no lines, so
    // it is not composed at all.
    val tailAmountLines = if (onlySymbolTailLine != null) emptyList() else historyDisplayModel.amountLines
    val tailAmountTextStyle = TextStyle(
        color = haloT1,
        fontSize = maxTailTextSize,
        fontWeight = FontWeight(700)
    )
    // Unlike tailAmountTextStyle, which uses the fixed haloT1 colour, this style follows the
    // current theme's fontT1.
    val swapBothToSpotTextStyle = TextStyle(
        color = theme.fontT1,
        fontSize = 16.csp(),
        fontWeight = FontWeight(700)
    )
    // The whole row is one click target; the minimum height keeps rows with short content the same
    // height as the others.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .defaultMinSize(minHeight = 67.cdp()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = historyDisplayModel.listIconRes,
            contentDescription = "",
            modifier = Modifier.size(40.cdp())
        )

        Spacer(modifier = Modifier.width(12.dp))

        // 卡片右区只消费 amountLines。
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            // With a symbol-only line the text column takes all remaining width; otherwise it is
            // fixed at 160dp and the amount column's weight takes what is left.
            Column(
                modifier = if (onlySymbolTailLine != null) Modifier.weight(1f) else Modifier.width(160.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = title,
                            style = tailAmountTextStyle,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )
                        // The pill appears only for FAILED and PENDING, so its SUCCESS branch
                        // below is there only to make the when exhaustive.
                        if (historyDisplayModel.status != HistoryDisplayStatus.SUCCESS) {
                            Spacer(modifier = Modifier.width(6.cdp()))
                            Row(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(10.crdp()))
                                    .background(titleColor)
                                    .padding(horizontal = 6.dp, vertical = 4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = when (historyDisplayModel.status) {
                                        HistoryDisplayStatus.FAILED -> LanguageUtils.getUiString(R.string.a_wallet_failed)
                                        HistoryDisplayStatus.PENDING -> LanguageUtils.getUiString(R.string.buttons_pending)
                                        HistoryDisplayStatus.SUCCESS -> ""
                                    },
                                    style = TextStyle(
                                        color = theme.fontT2,
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight(500)
                                    )
                                )
                            }
                        }
                        if (onlySymbolTailLine != null) {
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = onlySymbolTailLine.text,
                                style = swapBothToSpotTextStyle,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = subtitle,
                    style = TextStyle(
                        color = theme.recordingMinText,
                        fontSize = subtitleSize,
                        fontWeight = FontWeight(500)
                    ),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }

            // The spacer and amount column are emitted only when at least one line remains, so a
            // symbol-only row has no empty column on the right.
            if (tailAmountLines.isNotEmpty()) {
                Spacer(modifier = Modifier.width(6.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End
                ) {
                    // The first line is the headline at 16sp bold with an 11sp floor; later lines
                    // use 13sp medium with a 10sp floor, and each is formatted before display.
                    tailAmountLines.forEachIndexed { index, line ->
                        val amountLineText = formatAmountLine(line.text)
                        val amountLineTextSize = if (index == 0) 16.csp() else 13.csp()
                        val amountLineFontWeight = if (index == 0) FontWeight(700) else FontWeight(500)
                        // NEGATIVE amounts use the normal text colour on the first line but the
                        // muted recordingMinText colour on later lines; POSITIVE is always green.
                        val amountLineColor = when (line.tone) {
                            HistoryAmountTone.POSITIVE -> theme.green
                            HistoryAmountTone.NEGATIVE -> if (index == 0) theme.fontT1 else theme.recordingMinText
                            HistoryAmountTone.NEUTRAL -> theme.fontT1
                        }
                        AdaptiveSingleLineText(
                            text = amountLineText,
                            modifier = Modifier.fillMaxWidth(),
                            style = TextStyle(
                                color = amountLineColor,
                                fontSize = amountLineTextSize,
                                fontWeight = amountLineFontWeight,
                                textAlign = TextAlign.End
                            ),
                            minFontSize = if (index == 0) 11.sp else 10.sp
                        )
                        // Adds the 4dp gap only between lines, never after the last one.
                        if (index < tailAmountLines.lastIndex) {
                            Spacer(modifier = Modifier.height(4.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Example: "- 1234.5678912 USDT" splits into "-", "1234.5678912" and "USDT", and only the middle
 * part is reformatted, giving "- " + formatted "1234.567891" + " USDT".
 */
private fun formatAmountLine(raw: String): String {
    // 先拆出 operator，避免只对数字做千分位时把“-/+”带没了。
    val trimmed = raw.trim()
    // A blank input comes back untouched, surrounding whitespace included.
    if (trimmed.isBlank()) return raw
    // With limit 3 the third part keeps any inner spaces, so "+ 5 ETH on chain" yields the unit
    // "ETH on chain".
    val parts = trimmed.split(Regex("\\s+"), limit = 3)
    if (parts.isEmpty()) return raw

    // amountText 的数量位视觉层保留 6 位小数上限，不改 raw 数据源。
    val hasOperator = parts.size >= 3 && (parts[0] == "+" || parts[0] == "-")
    // The sign must be its own token: "-5 ETH" splits into two parts, fails this check and also
    // fails the digit check below, so it is returned as is.
    if (hasOperator) {
        return buildString {
            append(parts[0])
            append(' ')
            append(formatListAmountValue(parts[1]))
            append(' ')
            append(parts[2])
        }
    }

    val label = parts.getOrNull(0).orEmpty()
    // A bare number followed by a unit, such as "12.5 ETH", is reformatted; with three or more
    // parts only the first two are kept in the result.
    if (parts.size >= 2 && label.firstOrNull()?.isDigit() == true) {
        return buildString {
            append(formatListAmountValue(label))
            append(' ').append(parts[1])
        }
    }
    // Any other shape, such as "ETH 5", is returned exactly as given, without trimming.
    return raw
}

/**
 * Text that is not a valid BigDecimal skips the rounding and goes straight to
 * formatWithThousandsSeparator.
 */
private fun formatListAmountValue(rawAmount: String): String {
    val amount = rawAmount.toBigDecimalOrNull() ?: return rawAmount.formatWithThousandsSeparator()
    val dust = BigDecimal("0.000001")
    // Positive values below 0.000001 are raised to 0.000001 so they do not show as zero, e.g.
    // 0.0000004 shows as 0.000001; zero and negatives are not raised, so -0.0000004 truncates to
    // 0.
    val visible = if (amount.compareTo(BigDecimal.ZERO) > 0 && amount < dust) dust else amount
    // RoundingMode.DOWN cuts rather than rounds (1.23456789 becomes 1.234567), stripTrailingZeros
    // turns 2.500000 into 2.5, and toPlainString keeps 100 from printing as 1E+2.
    return visible
        .setScale(6, RoundingMode.DOWN)
        .stripTrailingZeros()
        .toPlainString()
        .formatWithThousandsSeparator()
}

// 判断是否为不含数字、也不含 +/- 的纯符号展示行。
private fun isSymbolOnlyAmountLine(raw: String): Boolean {
    // A blank line counts as not symbol-only, so a single blank amount line stays in the right
    // column instead of moving beside the title.
    if (raw.isBlank()) return false
    return raw.none { it.isDigit() } && !raw.contains("+") && !raw.contains("-")
}
