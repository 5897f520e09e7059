/*
 * Draws a profile biography line with Compose: a non-empty bio shows as up to three ellipsized
 * lines, and an empty one shows a smaller placeholder string that, when editing is allowed, ends
 * in a tappable inline edit icon. One click handler on the outer box sends taps to the content
 * callback or the edit callback depending on whether bio text exists. Two previews set the
 * component in a centered full-width row.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

// Biography line; when empty it shows the placeholder with an inline edit icon.
@Composable
fun BioText(
    modifier: Modifier = Modifier,
    bioTextState: String = "",
    enabledEdit: Boolean = true,
    placeholderText: String = LanguageUtils.getUiStringCommon(R.string.profile_bioPlaceholder),
    @DrawableRes trailingIcon: Int = R.drawable.icon_edit,
    onTrailingIconClick: () -> Unit = {},
    onContentClick: () -> Unit = {},


    ) {
    // Despite the name, enable means the bio has text, not that editing is allowed; it drives both
    // the early return and the click routing below.
    val enable = bioTextState.isNotEmpty()
//显示要求1.是自己2.是ta人有简介
    if (!enabledEdit && !enable) return
    // The remember keys cover enable and both callbacks, so the routing lambda is rebuilt whenever
    // any of them changes. Double-click prevention is requested only while the bio is empty.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .notIndicationClick(isPreventDoubleClick = bioTextState.isEmpty(),onClick = remember(enable, onTrailingIconClick, onContentClick) {
                {
                    // For example, bio "112233" sends a tap to onContentClick, and an empty bio
                    // with editing allowed sends it to onTrailingIconClick.
                    if (enable) {
                        onContentClick()
                    } else {
                        onTrailingIconClick()
                    }
                }
            }


            )
            .padding(4.dp),
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
            ) {
                if (bioTextState.isNotEmpty()) {
                    // Real bio text uses the theme's personal text colour and a 14sp size passed
                    // through scale(), capped at three lines.
                    Text(
                        text = bioTextState,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(
                            color = LocalTheme.current.personalTextColor,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight(400),

                            ), )
                } else {
                    // The map reserves a 20sp square slot, vertically centred on the text, for the
                    // 14dp icon. Its key must match the id appended to the annotated string below,
                    // or no icon is placed.
                    val inlineContent = remember {
                        mapOf(
                            "edit_bio" to InlineTextContent(
                                Placeholder(
                                    width = 20.sp,
                                    height = 20.sp,
                                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                                )
                            ) {
                                Box(modifier = Modifier.padding(top = 2.dp)) {
                                    val interactionSource =remember { MutableInteractionSource() }
                                    // The icon has its own click handler and interaction source,
                                    // so a tap on it calls onTrailingIconClick directly.
                                    Image(
                                        painter = painterResource(R.drawable.icon_edit),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .padding(start = 7.dp)
                                            .size(14.dp).notIndicationClick(onClick = { onTrailingIconClick() }, interactionSource = interactionSource)
                                    )
                                }
                            }
                        )
                    }
                    // The inline id is appended only when editing is allowed. Otherwise the
                    // placeholder shows as plain text with no reserved slot.
                    val annotatedTextWithPlaceholder = buildAnnotatedString {
                        append(LanguageUtils.getUiString(R.string.profile_bioPlaceholder))
                        if (enabledEdit) {
                            appendInlineContent("edit_bio")
                        }
                    }
                    // The placeholder uses the user-info theme colour at a fixed 12sp, which is
                    // not scaled like the bio text. The inline map is emptied to match when
                    // editing is off.
                    Text(
                        text = annotatedTextWithPlaceholder,
                        style = TextStyle(
                            color = LocalTheme.current.personalUserinfoColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400)
                        ),
                        inlineContent = if(enabledEdit)inlineContent else emptyMap()
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun GradeTextPreview() {
    // This preview's row has no children, so it shows only the 16dp vertical padding.
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
    ) {
    }
}


@Preview
@Composable
private fun AgeTextPreview() {

    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
    ) {

        // The first call shows the filled state. The second shows the empty state with the default
        // enabledEdit of true, so the placeholder and edit icon appear.
        BioText(bioTextState = "112233", onTrailingIconClick = {})
        BioText(bioTextState = "", onTrailingIconClick = {})
    }
}
