/*
 * Draws the cards a security bot posts into a chat: an encryption notice, a login code, a login
 * notice with tappable actions, and a wallet backup reminder. Each public card is a white Column
 * with 12dp rounded corners that takes its colors from LocalTheme and passes its sizes through
 * scale(). The login notice and backup cards share two private helpers: LoginInfoRow for label and
 * value lines, and ActionRow for a full-width tappable line that ends in an arrow. The login
 * notice card decides what each tap does by checking the action's type, while the backup card
 * hands its single tap to the caller.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.net.Uri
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.repository.DeepLinkRepository
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.LinkRouterUtils
import com.im.halochat.utils.Tools
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun SecBotEncryptionCard(
    onActionClick: () -> Unit
) {
    val theme = LocalTheme.current
    // The Column has no padding, so the banner reaches almost to the card edge and each text sets
    // its own horizontal inset.
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(theme.white, RoundedCornerShape(12.dp.scale()))
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Height comes before padding, so the image takes 140dp in total but is drawn in 136dp.
        // Crop fills that area and clip rounds its corners to 8dp.
        Image(
            painter = painterResource(R.drawable.ic_bot_wallect_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(140.dp.scale())
                .padding(2.dp.scale())
                .clip(RoundedCornerShape(8.dp.scale())),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.height(12.dp.scale()))

        Text(
            text = "End-to-end encryption is enabled, and all your conversations are encrypted by default, even Nimbus cannot access your information.",
            modifier = Modifier
                .padding(horizontal = 14.dp.scale()),
            color = theme.fontT1,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp.scale()
        )

        // This spacer forms the bottom margin, because the Column has no bottom padding.
        Spacer(modifier = Modifier.height(16.dp.scale()))



    }
}

@Composable
fun SecBotLoginCodeCard(
    code: String,
    onActionClick: () -> Unit = {}
) {
    val theme = LocalTheme.current
    // Padding is applied inside the background, so every child gets the same 12dp inset from the
    // card edge.
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(theme.white, RoundedCornerShape(12.dp.scale()))
            .padding(12.dp.scale()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Login code",
            color = theme.fontT1,
            fontSize = 16.sp.scale(),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))
        Text(
            text = "You are attempting to log in from a new device:",
            color = theme.fontT5,
            fontSize = 14.sp.scale()
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))
        // The code is shown exactly as given, with no grouping or masking, and it is the largest
        // text on the card.
        Text(
            text = code,
            color = theme.fontT1,
            fontSize = 20.sp.scale(),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))
        // The tip strip uses a fixed color literal instead of a theme color, so it looks the same
        // in every theme. The login notice card's warning strip matches it, except that strip pads
        // 8dp by 6dp instead of 8dp on every side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFFFF7E6), RoundedCornerShape(8.dp.scale()))
                .padding(8.dp.scale()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // CenterVertically keeps the 16dp icon centered against the tip text, even when that
            // text wraps to two lines.
            Image(
                painter = painterResource(R.drawable.ic_bot_tip),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp.scale())
            )

            Spacer(modifier = Modifier.width(6.dp.scale()))

            Text(
                text = "Don't give this code to anyone, even if they say they are from Nimbus.",
                color = theme.fontT1,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium
            )
        }

        Spacer(modifier = Modifier.height(8.dp.scale()))

        Text(
            text = "If you didn't request this code by trying to log in on another device, simply ignore this message",
            color = theme.fontT5,
            fontSize = 13.sp.scale()
        )

        Spacer(modifier = Modifier.height(4.dp.scale()))


    }
}

@Composable
fun SecBotLoginNoticeCard(
    title: String,
    warning: String,
    content: String,
    appName: String,
    time: Long,
    location: String,
    device: String,
    deviceCount: Int,
    actions: List<BotActionBean>? = null
) {
    val theme = LocalTheme.current
    val context = LocalContext.current
    val navController = LocalNavController.current
    // Bottom padding is 0, so the last ActionRow's own 12dp vertical padding forms the bottom
    // edge. With no actions, the 16dp spacer below does.
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(theme.white, RoundedCornerShape(12.dp.scale()))
            .padding(start = 12.dp.scale(), top = 12.dp.scale(), end = 12.dp.scale(), bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = theme.fontT1,
            fontSize = 16.sp.scale(),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))


        // These five rows always appear in this order with localized labels. An empty value still
        // shows its label.
        LoginInfoRow(LanguageUtils.getUiString(R.string.a_app_name), appName)
        Spacer(modifier = Modifier.height(8.dp.scale()))
        // time is read as epoch milliseconds through Date(Long). The pattern gives an abbreviated
        // month name, an unpadded day, a four-digit year and a 24-hour HH:mm time, in the locale
        // from DateUtils. A new formatter is created on each recomposition.
        LoginInfoRow(LanguageUtils.getUiString(R.string.a_time_), SimpleDateFormat("MMM d, yyyy HH:mm", DateUtils.getAppLocale()).format(
            Date(time)
        ))
        Spacer(modifier = Modifier.height(8.dp.scale()))
        LoginInfoRow(LanguageUtils.getUiString(R.string.a_location_reference), location)
        Spacer(modifier = Modifier.height(8.dp.scale()))
        LoginInfoRow(LanguageUtils.getUiString(R.string.a_device_), device)
        Spacer(modifier = Modifier.height(8.dp.scale()))
        // The count is shown as a plain decimal, so 3 becomes "3".
        LoginInfoRow(LanguageUtils.getUiString(R.string.a_device_count), deviceCount.toString())

        // An empty content string skips both the text and its spacer, so no gap is left.
        if (content.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp.scale()))
            Text(
                text = content,
                color = theme.fontT1,
                fontSize = 13.sp.scale(),
            )
        }
        // The warning strip follows the same rule: an empty warning drops the whole row and its
        // spacer.
        if (warning.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp.scale()))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFFFF7E6), RoundedCornerShape(8.dp.scale()))
                    .padding(horizontal = 8.dp.scale(), vertical = 6.dp.scale()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_bot_tip),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp.scale())
                )

                Spacer(modifier = Modifier.width(6.dp.scale()))

                Text(
                    text = warning,
                    color = theme.fontT1,
                    fontSize = 13.sp.scale(),
                    fontWeight = FontWeight.Medium
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp.scale()))


        // A null or empty list adds nothing. Each action gets a divider above its row, so three
        // actions give three dividers and no line under the last row.
        actions?.forEach {
            Box(Modifier
                .fillMaxWidth()
                .height(0.5.dp.scale())
                .background(theme.chatDivider))
            // A missing title gives an empty row that can still be tapped and still runs its
            // action.
            ActionRow(it.content?.title?: "") {
                // When isFastClick reports true, the tap returns before any action runs, so a
                // quick repeat tap does not trigger the action a second time.
                if (ClickUtils.isFastClick())
                    return@ActionRow
                // Type 1 opens a link. A null action or payload makes link null, and then nothing
                // happens.
                if (it.action?.type == 1) {
                    val link = it.action?.payload?.content

                    // A string with a scheme and an authority yields its host part. A bare word
                    // has no host, so the whole string is used. Because this fallback is non-null
                    // whenever link is, the check below depends only on link.
                    val host = link?.let { u -> Uri.parse(u).host ?: u } // dapp显示host

                    if (link != null && host != null) {

                        // handleStoreLink gets the first chance at the link. Only when it returns
                        // false is the link opened in WebScreen.
                        if (LinkRouterUtils.handleStoreLink(context, link)) {
                            // 店铺链接已处理
                        } else {
                            // The built object is passed under the key "dappInfo", and the screen
                            // that receives it must read that same key.
                            val dapp = FloatWebManager.makeDappInfo(link, host)
                            navController.pushWithObjects(
                                Destinations.WebScreen.route,
                                mapOf("dappInfo" to dapp)
                            )
                        }


                    }
                } else if (it.action?.type == 2) {
                    // Type 2 hands the parsed Uri to DeepLinkRepository.notifyChatUpdated. A null
                    // content is ignored.
                    val link = it.action?.payload?.content

                    if (link != null) {
                        DeepLinkRepository.notifyChatUpdated(Uri.parse(link))
                    }
                } else {
                    // Any other type, including a null action, copies the payload content, or an
                    // empty string when it is missing, with the localized copy label.
                    val content = it.action?.payload?.content?:""
                    Tools.copy(content, context, LanguageUtils.getUiStringCommon(R.string.a_copy_link))
                }
            }
        }


    }
}

/**
 * Shows a label and its value side by side, 4dp apart, with the label in fontT5 and the value in
 * fontT1 at medium weight. Top alignment keeps the label level with the first line when a long
 * value wraps.
 */
@Composable
private fun LoginInfoRow(label: String, value: String) {
    val theme = LocalTheme.current
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            color = theme.fontT5,
            fontSize = 13.sp.scale()
        )
        Spacer(modifier = Modifier.width(4.dp.scale()))
        Text(
            text = value,
            color = theme.fontT1,
            fontSize = 13.sp.scale(),
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun SecBotWalletBackupCard(
    accountName: String,
    onBackupClick: () -> Unit
) {
    val theme = LocalTheme.current
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(theme.white, RoundedCornerShape(12.dp.scale()))
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes before height here, so the image takes 144dp in total and is drawn in the
        // full 140dp, unlike the encryption card, which draws it in 136dp.
        Image(
            painter = painterResource(R.drawable.ic_bot_wallect_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(2.dp.scale())
                .height(140.dp.scale())
                .clip(RoundedCornerShape(8.dp.scale())),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.height(10.dp.scale()))

        Text(
            text = "Wallet backup reminder",
            modifier = Modifier.padding(horizontal = 12.dp.scale()),
            color = theme.fontT1,
            fontSize = 16.sp.scale(),
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(8.dp.scale()))

        // accountName is inserted as it is, so an empty name leaves nothing between the colon and
        // the period.
        Text(
            text = "You have not backed up this wallet account: $accountName. Back up your wallet to prevent wallet loss.",
            modifier = Modifier.padding(horizontal = 12.dp.scale()),
            color = theme.fontT5,
            fontSize = 14.sp.scale()
        )

        Spacer(modifier = Modifier.height(16.dp.scale()))

        // 分割线
        Box(Modifier
            .fillMaxWidth()
            .height(0.5.dp.scale())
            .padding(horizontal = 12.dp.scale())
            .background(theme.chatDivider))
        // The divider above draws its background after its padding, so the line is inset 12dp on
        // each side. This Box uses the same 12dp padding, so the action text lines up with the
        // heading and the divider.
        Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp.scale()), contentAlignment = Alignment.TopStart
        ) {
            // The tap goes straight to onBackupClick, with no fast-click check like the one the
            // login notice actions use.
            ActionRow("Backup Now", onBackupClick)
        }

    }
}

/**
 * Draws a full-width line of text followed by an arrow and runs onClick when tapped. clickable
 * comes before padding, so the 12dp vertical padding is part of the tap area. weight(1f) gives the
 * text all the remaining width, which pushes the 12dp arrow to the end, and long text wraps
 * instead of shifting the arrow.
 */
@Composable
private fun ActionRow(text: String, onClick: () -> Unit) {
    val theme = LocalTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp.scale()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = theme.fontT1,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight.Medium,
        )
        Image(
            painterResource(R.drawable.ic_arrow_right),
            null,
            modifier = Modifier
                .size(12.dp.scale())
        )
    }
}
