/*
 * Draws a rounded, blurred compose panel for forwarding a message, with the state kept in a
 * MessageShareViewModel. An optional preview bar shows the first shared message, and a text field
 * reads and writes the view model's message text. Emoji and send icons sit beside the field. The
 * preview bar's visibility, the shared message list and the typed text all live on the view model.
 * Clicks on the input area, the emoji icon and the send icon are passed to the caller's callbacks
 * and are not handled here.
 */
package com.im.halochat.ui.compose.share

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.share.viewmodel.MessageShareViewModel
import com.im.halochat.utils.JSONUtil

import eightbitlab.com.blurview.BlurView

import java.lang.reflect.Type

/**
 * Lays out the share input panel. The caller must supply isEmojiActive, which only changes the
 * emoji icon's tint. The focusRequester is attached to the text field only when it is not null.
 * The caller's modifier is applied first, so the fill, shadow, border and background below are
 * added after it.
 */
@Composable
fun ForwardSendBox(
    vm: MessageShareViewModel,
    onSend: () -> Unit,
    onEmojiClick: () -> Unit,
    onInputClick: () -> Unit,
    isEmojiActive: Boolean,
    focusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier
) {
    val theme = LocalTheme.current
    val context = LocalContext.current
    // Becomes null when the composition's context is not an Activity itself. In that case the blur
    // layer below is skipped and only the gradient background shows.
    val activity = context as? Activity

    // Modifier order matters here. The clickable has no indication and an empty handler, so taps
    // on the panel's empty areas are consumed instead of reaching views behind it. The shadow
    // comes before the clip and uses clip = false, so it is drawn outside the rounded corners. The
    // background is set after the clip, so the gradient follows the 20dp corners. An infinite end
    // offset in the gradient makes it run to the box's bottom-right corner.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            )
                    .shadow(
                        elevation = 7.dp.scale(),
                spotColor =            Color.Black.copy(alpha = 0.07f),
                ambientColor =    Color.Black.copy(alpha = 0.07f),
                shape = RoundedCornerShape(20.dp.scale()),
                        clip = false
            )
            .border(1.dp.scale(), Color.White.copy(alpha = 0.5f), RoundedCornerShape(20.dp.scale()))
                    .clip(RoundedCornerShape(20.dp.scale()))
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xF2F8F8F8),
                        Color(0xFFFFFFFF)
                    ),
                    start = Offset(0f, 0f),
                    end = androidx.compose.ui.geometry.Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The blur view fills the whole box through matchParentSize and sits beneath the Column,
        // because it is declared first.
        if (activity != null) {
            // Blurs the window content behind the box
            AndroidView(
                factory = { context ->
                    BlurView(context).apply {
                        // This factory runs only when the AndroidView is created. A later
                        // recomposition does not reapply the radius or the target view.
                        val radius = 8f
                        val decorView = activity.window.decorView
                        // The window's root view is given as the source, so the blur is computed
                        // from the whole window content rather than only from this composable's
                        // parent.
                        setupWith(decorView.rootView as ViewGroup)
                            .setBlurRadius(radius)
                    }
                },
                modifier = Modifier.matchParentSize()
            )
        }
        Column(
            modifier = Modifier
                .padding(
                    start = 12.dp.scale(),
                    top = 12.dp.scale(),
                    end = 12.dp.scale(),
                    bottom = 10.dp.scale()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Forward preview bar
            if (vm.isForwardPreviewVisible) {
                // Lays out the forward icon, a middle area that takes the remaining width, and the
                // close icon at the end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp.scale()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    HaloImageView(
                        source = ImageSource.DrawableRes(R.drawable.ic_forward_send),
                        modifier = Modifier.size(24.dp.scale()),
                        tint = theme.zise
                    )
                    // IntrinsicSize.Min gives this row the height of its tallest child, which is
                    // the text column. The 2dp bar below uses fillMaxHeight, so it stretches to
                    // that height instead of being unbounded.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .height(IntrinsicSize.Min),
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            modifier = Modifier
                                .width(2.dp.scale())
                                .fillMaxHeight()
                                .background(theme.zise, shape = RoundedCornerShape(2.dp.scale()))
                        )
                        Spacer(modifier = Modifier.width(8.dp.scale()))
                        // Only the first message in shareMessage is previewed. A null or empty
                        // list falls through to the else branch.
                        when (vm.shareMessage?.firstOrNull()?.payload_type) {
                            // This is the only branch that draws anything. It shows a thumbnail
                            // when imageMsgContent and its file_id are both present, and otherwise
                            // leaves an empty box.
                            2 -> {
                                Box(
                                    modifier = Modifier
                                        .padding(end = 6.dp)
                                ) {
                                    vm.shareMessage?.firstOrNull()?.imageMsgContent?.let {

                                        it.file_id?.let { fileId ->
                                            val imageSize = 34.dp.scale()
                                            MsgImage(
                                                fileId = fileId,
                                                modifier = Modifier
                                                    .clip(
                                                        RoundedCornerShape(8.dp.roundedScale())
                                                    )
                                                    .size(imageSize),
                                                width = imageSize.dpToPx(),
                                                height = imageSize.dpToPx()
                                            )
                                        }
                                    }
                                }
                            }

                            4 -> {
                                Box {}
                            }

                            3 -> {
                                Box {}
                            }

                            5 -> {
                                Box {}
                            }

                            601 -> {
                                Box {}
                            }

                            603 -> {
                                Box {}
                            }

                            else -> {
                                // The empty boxes in this branch and in types 3, 4, 5, 601 and 603
                                // have no size. As a result, the text column sits directly after
                                // the 8dp spacer.
                                Box {}
                            }
                        }
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_share),
                                style = TextStyle(
                                    color = theme.zise,
                                    fontSize = 12.sp.scale(),
                                    fontWeight = FontWeight.SemiBold
                                )
                            )
                            Spacer(modifier = Modifier.height(2.dp.scale()))
                            // Parses the first message's payload JSON into a PayLoadBean. This is
                            // not remembered, so it runs on every recomposition of this column.
                            // Any exception is logged and gives null, which makes the initial
                            // preview text an empty string.
                            val payloadBean = try {
                                val type: Type = object : TypeToken<PayLoadBean>() {}.type
                                JSONUtil.toBean<PayLoadBean>(vm.shareMessage?.firstOrNull()?.payload, type)
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                                null
                            } as PayLoadBean?
                            val analysisResult by produceState(
                                initialValue = payloadBean?.content.orEmpty(),
                                key1 = vm.shareMessage?.firstOrNull()?.cli_msg_id.orEmpty()
                            ) {
                                // The producer is keyed on the first message's cli_msg_id, with an
                                // empty string when there is none. It runs again only when that id
                                // changes. The state object is remembered without keys, so after a
                                // key change the old text stays visible until
                                // getForwardPreviewText returns. The parsed payload content is
                                // shown only before the first result arrives.
                                value = vm.getForwardPreviewText()
                            }
                            // The preview text is limited to one line and cut with an ellipsis, so
                            // long content cannot grow the bar.
                            Text(
                                text = analysisResult,
                                style = TextStyle(
                                    color = theme.fontT1,
                                    fontSize = 12.sp.scale(),
                                    fontWeight = FontWeight.Normal
                                ),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                    // Clearing the view model flag removes the whole preview row on the next
                    // recomposition. Nothing in this composable sets it back to true.
                    HaloImageView(
                        source = ImageSource.DrawableRes(R.drawable.ic_close),
                        modifier = Modifier
                            .size(20.dp.scale())
                            .clickable { vm.isForwardPreviewVisible = false },
                        tint = Color(0xFF999999)
                    )
                }
            }
            // Bottom alignment keeps the emoji and send icons level with the last line as the text
            // field grows.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Bottom
            ) {
                // The input area is capped at 140 scaled dp in height. Taps that reach this box,
                // rather than the text field inside it, call onInputClick without a ripple.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(max = 140.dp.scale())
                        .padding(vertical = 4.dp.scale())
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onInputClick() },
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The hint is drawn only while the stored text is empty. It shares the box and
                    // the CenterStart alignment with the field, and the field is drawn after it,
                    // so the field is on top.
                    if (vm.shareMessageText.text.isEmpty())
                    Text(
                        text = LanguageUtils.getUiString(R.string.chat_messageText),
                        style = TextStyle(
                            color = Color(0xFFA3A3A3),
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.Medium
                        )
                    )
                    // The field is controlled by the view model. It shows only what
                    // shareMessageText holds, so onValueChange must write each edit back or typed
                    // text and cursor moves would not appear.
                    BasicTextField(
                        value = vm.shareMessageText,
                        onValueChange = { vm.shareMessageText = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier),
                        textStyle = TextStyle(
                            color = theme.fontT1,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.Medium
                        ),
                        cursorBrush = SolidColor(theme.zise)
                    )
                }
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Padding comes after size, so the 28dp box keeps a 20dp inner area, since 28
                    // minus 2 times 4 is 20. The clickable is applied to that inner area. The tint
                    // is the theme color only while the emoji panel is active, and null is passed
                    // otherwise.
                    HaloImageView(
                        source = ImageSource.DrawableRes(R.drawable.ic_chat_emoji),
                        modifier = Modifier
                            .size(28.dp.scale())
                            .padding(4.dp.scale())
                            .clickable { onEmojiClick() },
                        tint = if (isEmojiActive) theme.zise else null
                    )
                    Spacer(modifier = Modifier.width(4.dp.scale()))
                    // Sending only calls onSend. This composable does not read, check or clear
                    // shareMessageText before or after the call.
                    HaloImageView(
                        source = ImageSource.DrawableRes(R.drawable.ic_chat_send),
                        modifier = Modifier
                            .size(28.dp.scale())
                            .padding(4.dp.scale())
                            .clickable {
                                onSend()
                            },
                        tint = theme.zise
                    )
                }
            }
        }
    }
}
