/*
 * Shows text cut to a fixed number of lines with a grey "More" tail, which expands in place to the
 * whole text with a "Collapse" tail. Each composable measures the uncut text once in onTextLayout
 * and records whether it overflows and where the last allowed line ends. It then recomposes with a
 * shorter string plus the tail, and a checked flag keeps the shortened layout from being measured
 * again. ExpandableText toggles on a tap anywhere and cuts by character count. The V2 and V3
 * variants toggle through link spans, back the cut up to a word boundary, and show a localized
 * placeholder with an edit icon when the text is empty.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * Starts collapsed, and a tap anywhere on the text flips the state only after a measurement has
 * found overflow, so text that fits ignores taps. When maxLines is not positive, lastLineEnd keeps
 * its default of text.length, so only the 4/5 limit shortens the text.
 */
@Composable
fun ExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    maxLines: Int = 2,
    expandText: String = "More",
    collapseText: String = "Collapse"
) {
    // Saved across recreation and not keyed on text, so a new string keeps the current expanded or
    // collapsed state.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // The next three are keyed on text, so a new string discards the old measurement and the next
    // collapsed layout checks again.
    var showExpand by remember(text) { mutableStateOf(false) }
    var overflowChecked by remember(text) { mutableStateOf(false) }
    // This is the character offset where the last allowed line ends in the full text. It starts at
    // text.length, so until a layout reports otherwise only the 4/5 limit bounds the cut.
    var lastLineEnd by remember(text) { mutableStateOf(text.length) }

    Column(modifier = modifier) {
        // When expanded, the whole string is shown, with a space and the grey collapse label added
        // only if overflow was found.
        val annotatedText = if (expanded) {
            buildAnnotatedString {
                append(text)
                if (showExpand) {
                    append(" ")
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFF808080),
                            fontWeight = FontWeight.Normal
                        )
                    ) {
                        append(collapseText)
                    }
                }
            }
        } else {
            buildAnnotatedString {
                // The cut keeps at most 4/5 of the characters and ends before the last visible line
                // does, by the length of "... " plus expandText, which then follow.
                append(if (showExpand) text.take(minOf(text.length * 4 / 5, lastLineEnd - ("... " + expandText).length).coerceAtLeast(0)) + "... " else text)
                if (showExpand) {
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFF808080),
                            fontWeight = FontWeight.Normal
                        )
                    ) {
                        append(expandText)
                    }
                }
            }
        }

        Text(
            text = annotatedText,
            modifier = Modifier
                .clickable {
                    // Text that fits keeps showExpand false, so tapping it changes nothing.
                    if (showExpand) expanded = !expanded
                },
            maxLines = if (expanded) Int.MAX_VALUE else maxLines,
            onTextLayout = { textLayoutResult ->
                if (!overflowChecked && !expanded) {
                    // Runs only on a collapsed layout and once per text value. The first such
                    // layout is of the full string because showExpand is still false, so its line
                    // breaks are those of the original text.
                    showExpand =
                        textLayoutResult.lineCount > maxLines || textLayoutResult.didOverflowHeight
                    if (showExpand && maxLines > 0) {
                        // With visibleEnd true the offset leaves out trailing whitespace of that
                        // line. Capping the index by lineCount keeps it valid when fewer lines
                        // were laid out than maxLines.
                        lastLineEnd = textLayoutResult.getLineEnd(
                            minOf(maxLines, textLayoutResult.lineCount) - 1,
                            true
                        )
                    }
                    // Stops the next layout, of the shortened string plus tail, from overwriting
                    // showExpand and lastLineEnd.
                    overflowChecked = true
                }
            },
            style = textStyle
        )
    }
}


/**
 * The collapsed text is pre-cut into visibleText, at a word boundary where possible. The expand
 * and collapse labels are LinkAnnotation spans, so only a label reacts to taps. Text of ten
 * characters or fewer is never measured and is simply clipped by maxLines.
 */
@Composable
fun ExpandableTextV2(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    maxLines: Int = 2,
    editClick: () -> Unit = {},
    expandText: String = "More",
    collapseText: String = "Collapse",
    textColor: Color = Color(0xFF808080)
) {
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Not keyed on text and not cleared by the effect below, so after a text change the old
    // overflow result stays in use until the new check replaces it.
    var showExpand by remember { mutableStateOf(false) }
    var overflowChecked by remember { mutableStateOf(false) }
    // This is the string shown while collapsed. It starts as the full text so the first layout
    // measures it, and the layout callback replaces it with the cut prefix.
    var visibleText by remember { mutableStateOf(text) }

    // 当输入文本变化时重置状态
    LaunchedEffect(text) {
        // The effect runs after composition, so the reset shows on a later frame. Clearing
        // overflowChecked lets the next collapsed layout measure the new text.
        visibleText = text
        overflowChecked = false
    }

    Column(modifier = modifier) {
        // An empty string shows the localized bio placeholder with an inline edit icon instead of
        // any expand logic.
        if (visibleText.isEmpty()) {
            // Remembered with no keys, so the map and its content lambda are built once and reused
            // across recompositions.
            val inlineContent = remember {
                mapOf(
                    "edit_bio" to InlineTextContent(
                        Placeholder(
                            width = 20.sp,
                            height = 20.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        Box(
                            modifier = Modifier.padding(
                                top = 2.dp,
                            )
                        ) {
                            // The 14dp icon sits inside the 20sp placeholder, 7dp from its start
                            // and 2dp from its top. A null indication suppresses the press ripple,
                            // while a tap still calls editClick.
                            Image(
                                painter = painterResource(id = R.drawable.icon_edit),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(start = 7.dp)
                                    .size(14.dp)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = { editClick() }
                                    )
                            )
                        }
                    }
                )
            }
            Text(
                text = buildAnnotatedString {
                    // The id passed to appendInlineContent must match the "edit_bio" key of
                    // inlineContent, which supplies the icon.
                    val placeholderText =
                        LanguageUtils.getUiString(R.string.profile_bioPlaceholder)
                    append(placeholderText)
                    appendInlineContent("edit_bio")
                },
                inlineContent = inlineContent,
                style = TextStyle(
                    color = LocalTheme.current.personalUserinfoColor,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight(400),
                    lineHeight = 12.sp.scale(),
                ),
            )
        } else {
            // Expanded mode renders the full text rather than visibleText, with no line limit.
            if (expanded) {
                val annotatedText = buildAnnotatedString {
                    append(text)
                    if (showExpand) {
                        append(" ")
                        // Only the collapse label is clickable, and tapping it sets expanded back
                        // to false.
                        val link = LinkAnnotation.Clickable(
                            tag = "COLLAPSE",
                            linkInteractionListener = {
                                expanded = false
                            }
                        )
                        withLink(link) {
                            withStyle(
                                style = SpanStyle(
                                    color = textColor,
                                    fontWeight = FontWeight.Normal,
                                    textDecoration = TextDecoration.None
                                )
                            ) {
                                append(collapseText)
                            }
                        }

                    }
                }

                Text(
                    text = annotatedText,
                    maxLines = Int.MAX_VALUE,
                    style = textStyle
                )
            } else {
                // Collapsed mode renders the measured prefix, then "... " and the More link once
                // overflow has been found.
                val annotatedText = buildAnnotatedString {
                    append(visibleText)
                    if (showExpand) {
                        append("... ")
                        val link = LinkAnnotation.Clickable(
                            tag = "MORE",
                            linkInteractionListener = {
                                expanded = true
                            }
                        )
                        withLink(link) {
                            withStyle(
                                style = SpanStyle(
                                    color = textColor,
                                    fontWeight = FontWeight.Normal,
                                    textDecoration = TextDecoration.None
                                )
                            ) {
                                append(expandText)
                            }
                        }
                    }
                }
                Text(
                    text = annotatedText,
                    maxLines = maxLines,
                    onTextLayout = { textLayoutResult ->
                        if (!overflowChecked && text.length > 10) {
                            // Skips strings of ten characters or fewer and runs once per reset. On
                            // a first pass visibleText still equals text, so the full string's
                            // line breaks are measured.
                            val isOverflow =
                                textLayoutResult.lineCount > maxLines || textLayoutResult.didOverflowHeight
                            showExpand = isOverflow
                            if (isOverflow && maxLines > 0) {
                                // 计算最大可显示的文本长度
                                val maxLine = minOf(
                                    maxLines - 1,
                                    textLayoutResult.lineCount - 1
                                )
                                // maxLine is the index of the last line allowed on screen, capped
                                // by the number of lines actually laid out.
                                if (maxLine >= 0) {
                                    // 获取目标行的结束位置
                                    val targetEnd =
                                        textLayoutResult.getLineEnd(maxLine, true)
                                    val additionalLength = "..." + expandText
                                    // Room for the tail is reserved by backing off the length of
                                    // "..." plus expandText, floored at 0. For example, targetEnd
                                    // 70 with "More" gives bestEnd 63.
                                    var bestEnd = maxOf(
                                        0,
                                        targetEnd - additionalLength.length
                                    )
                                    var safeEnd = bestEnd
                                    var i = bestEnd
                                    var foundSpace = false
                                    // Scans backward from bestEnd for whitespace in the full text.
                                    // Index 0 is never tested, so a string whose only space is at
                                    // the start counts as having none.
                                    while (i > 0) {
                                        if (text[i].isWhitespace()) {
                                            foundSpace = true
                                            break
                                        }
                                        i--
                                    }
                                    // A space in the first quarter is ignored so the prefix does
                                    // not shrink too far. With 120 characters and bestEnd 63, a
                                    // space at 58 moves the cut to 58, while a nearest space at 25
                                    // (not above 30) leaves it at 63, mid-word.
                                    if (!foundSpace || i <= text.length / 4) {
                                        safeEnd = bestEnd
                                    } else {
                                        safeEnd = i
                                    }
                                    // A cut of zero happens when targetEnd is within the reserved
                                    // length. It falls back to targetEnd so some text still shows,
                                    // and trim drops whitespace at both ends.
                                    visibleText = if (safeEnd == 0) {
                                        text.substring(0, targetEnd).trim()
                                    } else {
                                        text.substring(0, safeEnd).trim()
                                    }
                                }
                            }
                            // Set even when no overflow was found, so the layout of the shortened
                            // visibleText plus tail does not recompute the cut.
                            overflowChecked = true
                        }
                    },
                    style = textStyle
                )
            }
        }
    }
}



/**
 * Follows the same flow as ExpandableTextV2, except every Text fills the width and centers its
 * lines, placeholder included. The overflow check also runs for text of any length.
 */
@Composable
fun ExpandableTextV3(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    maxLines: Int = 2,
    editClick: () -> Unit = {},
    expandText: String = "More",
    collapseText: String = "Collapse",
    textColor: Color = Color(0xFF808080)
) {
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Saved across recreation, while visibleText and overflowChecked are rebuilt from text. After
    // recreation the first measured layout can therefore already include the "... " tail.
    var showExpand by rememberSaveable { mutableStateOf(false) }
    var overflowChecked by remember { mutableStateOf(false) }
    // Plays the same role as in ExpandableTextV2, and the effect below resets it and
    // overflowChecked when text changes.
    var visibleText by remember { mutableStateOf(text) }

    // 当输入文本变化时重置状态
    LaunchedEffect(text) {
        visibleText = text
        overflowChecked = false
    }

    Column(modifier = modifier) {
        // Empty text shows the centered bio placeholder with the tappable edit icon.
        if (visibleText.isEmpty()) {
            val inlineContent = remember {
                mapOf(
                    "edit_bio" to InlineTextContent(
                        Placeholder(
                            width = 20.sp,
                            height = 20.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        Box(
                            modifier = Modifier.padding(
                                top = 2.dp,
                            )
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.icon_edit),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(start = 7.dp)
                                    .size(14.dp)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = { editClick() }
                                    )
                            )
                        }
                    }
                )
            }
            Text(
                text = buildAnnotatedString {
                    val placeholderText =
                        LanguageUtils.getUiString(R.string.profile_bioPlaceholder)
                    append(placeholderText)
                    appendInlineContent("edit_bio")
                },
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
                inlineContent = inlineContent,
                style = TextStyle(
                    color = LocalTheme.current.personalUserinfoColor,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight(400),
                    lineHeight = 12.sp.scale(),
                ),
            )
        } else {
            if (expanded) {
                val annotatedText = buildAnnotatedString {
                    append(text)
                    if (showExpand) {
                        append(" ")
                        val link = LinkAnnotation.Clickable(
                            tag = "COLLAPSE",
                            linkInteractionListener = {
                                expanded = false
                            }
                        )
                        withLink(link) {
                            withStyle(
                                style = SpanStyle(
                                    color = textColor,
                                    fontWeight = FontWeight.Normal,
                                    textDecoration = TextDecoration.None
                                )
                            ) {
                                append(collapseText)
                            }
                        }

                    }
                }

                // The expanded text is centered across the full width with no line limit.
                Text(
                    text = annotatedText,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = Int.MAX_VALUE,
                    style = textStyle
                )
            } else {
                val annotatedText = buildAnnotatedString {
                    append(visibleText)
                    if (showExpand) {
                        append("... ")
                        val link = LinkAnnotation.Clickable(
                            tag = "MORE",
                            linkInteractionListener = {
                                expanded = true
                            }
                        )
                        withLink(link) {
                            withStyle(
                                style = SpanStyle(
                                    color = textColor,
                                    fontWeight = FontWeight.Normal,
                                    textDecoration = TextDecoration.None
                                )
                            ) {
                                append(expandText)
                            }
                        }
                    }
                }
                // Filling the width makes the centering apply across the whole row.
                Text(
                    text = annotatedText,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    maxLines = maxLines,
                    onTextLayout = { textLayoutResult ->
                        if (!overflowChecked) {
                            // No minimum length applies here, so even a short string that
                            // overflows in height gets cut.
                            val isOverflow =
                                textLayoutResult.lineCount > maxLines || textLayoutResult.didOverflowHeight
                            showExpand = isOverflow
                            if (isOverflow && maxLines > 0) {
                                // 计算最大可显示的文本长度
                                val maxLine = minOf(
                                    maxLines - 1,
                                    textLayoutResult.lineCount - 1
                                )
                                if (maxLine >= 0) {
                                    // 获取目标行的结束位置
                                    val targetEnd =
                                        textLayoutResult.getLineEnd(maxLine, true)
                                    // The cut follows the same rules as in ExpandableTextV2. It
                                    // reserves the tail length, backs up to a space past the first
                                    // quarter of the text, and falls back to targetEnd when the
                                    // cut is zero.
                                    val additionalLength = "..." + expandText
                                    var bestEnd = maxOf(
                                        0,
                                        targetEnd - additionalLength.length
                                    )
                                    var safeEnd = bestEnd
                                    var i = bestEnd
                                    var foundSpace = false
                                    while (i > 0) {
                                        if (text[i].isWhitespace()) {
                                            foundSpace = true
                                            break
                                        }
                                        i--
                                    }
                                    if (!foundSpace || i <= text.length / 4) {
                                        safeEnd = bestEnd
                                    } else {
                                        safeEnd = i
                                    }
                                    visibleText = if (safeEnd == 0) {
                                        text.substring(0, targetEnd).trim()
                                    } else {
                                        text.substring(0, safeEnd).trim()
                                    }
                                }
                            }
                            // Set on every checked pass, so the layout of the cut string does not
                            // start another measurement.
                            overflowChecked = true
                        }
                    },
                    style = textStyle
                )
            }
        }
    }
}
