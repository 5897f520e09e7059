/*
 * Renders a bot message card in chat: an optional image, an optional title and body, then a list
 * of tappable action rows. Each row dispatches on its action's type code: it opens a URL (first
 * offering it to the store-link handler, otherwise pushing the web screen), forwards a deep link
 * to DeepLinkRepository, or copies the payload to the clipboard. Context, navigation controller
 * and theme colours all come from composition locals read during composition.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.BotActionBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.repository.DeepLinkRepository
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.LinkRouterUtils
import com.im.halochat.utils.Tools

@Composable
fun OfficBotCard(
    imageUrl: String? = null,
    imageWidth: Int = 0,
    imageHeight: Int = 0,
    title: String? = null,
    content: String? = null,
    actions: List<BotActionBean>? = null
) {
    // Emits nothing when every input is null or empty, so an empty bot message leaves no blank
    // rounded box in the chat list.
    if (imageUrl.isNullOrEmpty() && title.isNullOrEmpty() && content.isNullOrEmpty() && actions.isNullOrEmpty()) return
    // hasImage and hasText only decide whether action rows get a divider above them; text counts
    // as present when either the title or the content is non-empty.
    val hasImage = !imageUrl.isNullOrEmpty()
    val hasText = !title.isNullOrEmpty() || !content.isNullOrEmpty()
    val context = LocalContext.current
    val navController = LocalNavController.current
    Column(
        Modifier
            .fillMaxWidth()
            .background(LocalTheme.current.white, RoundedCornerShape(12.dp.scale()))
    ) {
        if (!imageUrl.isNullOrEmpty()) {
            // Uses the reported pixel size, so 1200 by 600 gives 2.0. If either dimension is zero
            // or negative, it falls back to 16:9, so aspectRatio never receives zero, infinity or
            // NaN.
            val aspect = if (imageWidth > 0 && imageHeight > 0) {
                imageWidth.toFloat() / imageHeight.toFloat()
            } else {
                16f / 9f
            }
            // Crop fills the width-bound box, and only the top corners are rounded because the
            // image always sits at the top of the card.
            HaloImageView(
                source = ImageSource.Url(imageUrl),
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(aspect)
                    .clip(RoundedCornerShape(topStart = 8.dp.scale(), topEnd = 8.dp.scale())),
                contentScale = ContentScale.Crop
            )
            // This gap exists only under an image, because the inner column has no top padding;
            // without an image, the title starts flush with the card's top edge.
            Spacer(Modifier.height(12.dp.scale()))
        }
        // Padding covers start, end and bottom only; vertical spacing at the top comes from the
        // image spacer or from each action row's own top padding.
        Column(Modifier.fillMaxWidth().padding(start = 12.dp.scale(), bottom = 12.dp.scale(), end = 12.dp.scale())) {
            if (hasText) {
                if (!title.isNullOrEmpty()) {
                    Text(
                        title,
                        color = LocalTheme.current.fontT1,
                        fontSize = 16.sp.scale(),
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(8.dp.scale()))
                }
                if (!content.isNullOrEmpty()) {
                    Text(
                        content,
                        color = LocalTheme.current.fontT1,
                        fontSize = 14.sp.scale(),
                        lineHeight = 20.sp.scale()
                    )
                }
                // Trailing gap after the text block separates it from the actions, and it still
                // adds to the bottom padding when there are no actions.
                Spacer(Modifier.height(12.dp.scale()))
            }
            if (!actions.isNullOrEmpty()) {
                actions.forEach { bean ->
                    if (hasImage || hasText) {
                        // A hairline is drawn above every action row, including the first, but
                        // only when an image or text precedes the actions; an actions-only card
                        // has no lines.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(0.5.dp.scale())
                                .background(LocalTheme.current.chatDivider)
                        )
                    }
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .notIndicationClick {
                                // Any tap for which ClickUtils.isFastClick returns true is ignored
                                // before the action is read.
                                if (ClickUtils.isFastClick()) return@notIndicationClick
                                // 1: open link, 2: deep link into chat, otherwise copy the payload
                                when (bean.action?.type) {
                                    1 -> {
                                        // A type 1 action without payload content aborts the tap
                                        // instead of navigating.
                                        val url =
                                            bean.action.payload?.content ?: return@notIndicationClick
                                        val title = Uri.parse(url).host ?: url
                                        // A true result means the store-link handler consumed the
                                        // URL; only otherwise is dappInfo built and passed as a
                                        // navigation object to the web screen.
                                        if (!LinkRouterUtils.handleStoreLink(context, url)) {
                                            val dappInfo = FloatWebManager.makeDappInfo(url, title)
                                            navController.pushWithObjects(
                                                Destinations.WebScreen.route,
                                                mapOf("dappInfo" to dappInfo)
                                            )
                                        }
                                    }

                                    2 -> {
                                        // With null content this branch does nothing; otherwise
                                        // the parsed Uri is handed to
                                        // DeepLinkRepository.notifyChatUpdated.
                                        bean.action.payload?.content?.let {
                                            DeepLinkRepository.notifyChatUpdated(
                                                Uri.parse(
                                                    it
                                                )
                                            )
                                        }
                                    }

                                    else -> Tools.copy(
                                        bean.action?.payload?.content ?: "",
                                        context,
                                        LanguageUtils.getUiStringCommon(R.string.a_copy_link)
                                    )
                                }
                            }
                            .padding(top = 12.dp.scale()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A missing title shows as empty text, and weight 1f lets the label take
                        // the free width so the arrow stays at the row's end.
                        Text(
                            bean.content?.title ?: "",
                            Modifier.weight(1f),
                            color = LocalTheme.current.fontT1,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.Medium
                        )
                        // The arrow is decorative, so its null contentDescription keeps
                        // accessibility services from announcing it.
                        Image(
                            painter = painterResource(R.drawable.ic_arrow_right),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp.scale())
                        )
                    }
                }
            }
        }
    }
}
