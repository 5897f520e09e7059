/*
 * Lays out three stacked grey text blocks about choosing a username: an intro sentence, a rules
 * string turned into styled text by parseHtml, and a sentence followed by a profile link built
 * from nickName. Every string is fetched through LanguageUtils.getUiString by resource id. Font
 * size and line height go through scale() before use.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.ext.parseHtml
import com.im.halochat.ui.compose.ext.scale

/**
 * hintColor colours only the link span. nickName is appended verbatim, so an empty name leaves the
 * link ending at the slash.
 */
@Composable
fun EditDetails(
    nickName: String,
    modifier: Modifier = Modifier,
    hintColor: Color = halloZi
) {
    val context = LocalContext.current
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {

        val pMain = buildAnnotatedString {

            append(LanguageUtils.getUiString(R.string.a_you_can_choose_a_username_on_halochat_if_you_do_people_will_be_able_to_find_you_by_this_username_and_contact_you))
        }

        // spacedBy adds 8.dp between children, Spacers included, but not before the first child.
        // This yields 4.dp above the intro, then 8.dp to reach it, so 12.dp in total.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = pMain, style = TextStyle(
                color = Color(0xFF808080),
                fontSize = 11.sp.scale(),
                fontWeight = FontWeight(500),
                lineHeight = 17.6.sp.scale(),
            )
        )
        // Between two text blocks the gaps add up: 8.dp spacedBy, plus this 8.dp, plus another
        // 8.dp, giving 24.dp.
        Spacer(modifier = Modifier.height(8.dp))

        val rules =
            LanguageUtils.getUiString(R.string.a_personal_username_rules).parseHtml()

        Text(
            text = rules,
            style = TextStyle(
                color = Color(0xFF808080),
                fontSize = 11.sp.scale(),
                fontWeight = FontWeight(500),
                lineHeight = 17.6.sp.scale(),
            )
        )
        Spacer(modifier = Modifier.height(8.dp))

        val profileLink = buildAnnotatedString {
            append(LanguageUtils.getUiString(R.string.a_this_link_opens_a_chat_with_you))
            // Reading length before and after the URL append limits the link to the URL alone.
            // With a 30-character prefix and nickName "amy", the 31-character URL spans 30 up to
            // 61, end exclusive.
            val start = length
            append("http://profile-link.example/$nickName")
            val end = length
            addLink(
                LinkAnnotation.Clickable(
                    tag = "URL",
                    styles = TextLinkStyles(
                        style = SpanStyle(
                            color = hintColor,
                            fontWeight = FontWeight.SemiBold
                        )
                    ),
                    // The link is only styled; clicks are ignored.
                    linkInteractionListener = remember {
                        // remember keeps one listener instance across recompositions; calling it
                        // here works because buildAnnotatedString is inline.
                        LinkInteractionListener {
                        }
                    }
                ),
                start = start,
                end = end
            )
        }

        Text(
            text = profileLink,
            style = TextStyle(
                color = Color(0xFF808080),
                fontSize = 11.sp.scale(),
                fontWeight = FontWeight(500),
                lineHeight = 17.6.sp.scale(),
            )
        )
    }
}
