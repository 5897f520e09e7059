/*
 * Shows a bottom sheet that explains chat security. ChatSecurityDialog only acts when the current
 * context is a FragmentActivity. In that case it builds a HaloBottomDialog once, whose content is
 * ChatSecurityContent, and hands that content the dialog's own dismiss lambda. The close icon and
 * the "Chat Now" text both call that lambda, while the dialog's onDismissCallback forwards to the
 * caller's onDismissRequest. ChatSecurityContent stacks everything in one centered column, with
 * most sizes passed through scale and every string taken from LanguageUtils.getUiString.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.dialog.HaloBottomDialog

/**
 * Chat security explanation shown in a [HaloBottomDialog].
 *
 * Design:
 * - Title: "Your chats and calls are secure"
 * - Subtitle: End-to-end encryption description
 * - Feature list: Text and Voice Messages, Audio and Video calls, Photos Videos and Documents
 * - Bottom "Chat Now" button
 */
@Composable
fun ChatSecurityDialog(onDismissRequest: () -> Unit) {
    val context = LocalContext.current
    // The safe cast gives null for any context that is not a FragmentActivity, such as a wrapping
    // context. Then no dialog is shown and onDismissRequest is never called.
    val activity = context as? FragmentActivity
    
    if (activity != null) {
        // The Unit key keeps recompositions from showing a second dialog. A new dialog appears
        // only if this composable leaves the composition and enters it again.
        LaunchedEffect(Unit) {
            // The effect does not restart, so this lambda keeps the onDismissRequest from the
            // composition that launched it. A caller that later passes a different callback will
            // not have it used.
            val dialog = HaloBottomDialog(
                onDismissCallback = { onDismissRequest() },
                content = { dismiss -> ChatSecurityContent(onDismiss = dismiss) }
            )
            // The tag names the fragment in the activity's supportFragmentManager. The show call
            // does not check for an existing fragment with the same tag.
            dialog.show(activity.supportFragmentManager, "ChatSecurityDialog")
        }
    }
}

@Composable
fun ChatSecurityContent(onDismiss: () -> Unit) {
    // The padding here adds to the spacers below. With the first spacer, there are 16dp above the
    // close row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(8.dp))

        // Close button at top start
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            // The remembered source, together with indication = null, gives the close icon a click
            // target without a ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "Close",
                modifier = Modifier
                    .size(scale(24.dp))
                    .align(Alignment.TopStart)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { onDismiss() }
                    )
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Illustration
        Image(
            painter = painterResource(id = R.drawable.ic_chats_new_user),
            contentDescription = "Security illustration",
            modifier = Modifier
                .fillMaxWidth()
                .height(scale(128.dp))
                .padding(horizontal = 11.dp),
            contentScale = ContentScale.Fit
        )

        Spacer(modifier = Modifier.height(20.dp))

        // Title
        Text(
            text = com.im.halochat.launage.LanguageUtils.getUiString(com.im.halochat.R.string.a_extracted_your_chats_and_calls_nare_secu),
            style = TextStyle(
                color = Color(0xFF1A1A1A),
                fontSize = scale(22.sp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = scale(28.sp)
            )
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Subtitle
        Text(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .wrapContentHeight(align = Alignment.CenterVertically),
            text = com.im.halochat.launage.LanguageUtils.getUiString(com.im.halochat.R.string.a_extracted_end_to_end_encryption_keeps_yo),
            style = TextStyle(
                color = Color(0xFF1A1A1A),
                fontSize = scale(14.sp),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = scale(20.sp)
            )
        )

        Spacer(modifier = Modifier.height(20.dp))

        // Feature list
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each row gets a drawable and an already resolved string. A 12dp spacer separates the
            // rows.
            SecurityFeatureItem(
                iconRes = R.drawable.ic_voice_new,
                text = com.im.halochat.launage.LanguageUtils.getUiString(com.im.halochat.R.string.a_text_and_voice_messages)
            )
            Spacer(modifier = Modifier.height(12.dp))
            SecurityFeatureItem(
                iconRes = R.drawable.ic_video_calls_new,
                text = com.im.halochat.launage.LanguageUtils.getUiString(com.im.halochat.R.string.a_audio_and_video_calls)
            )
            Spacer(modifier = Modifier.height(12.dp))
            SecurityFeatureItem(
                iconRes = R.drawable.ic_photos_documents,
                text = com.im.halochat.launage.LanguageUtils.getUiString(com.im.halochat.R.string.a_photos_videos_and_documents)
            )
        }

        Spacer(modifier = Modifier.height(64.dp))

        // Chat Now button
        val t = LocalTheme.current
        // Modifier order shapes the button. Padding comes after fillMaxWidth and height, so
        // background and clickable both cover only the area inset by 24dp on each side. The 25dp
        // corners are half of the unscaled 50dp height. wrapContentHeight centers the single line
        // vertically inside that height.
        Text(
            text = com.im.halochat.launage.LanguageUtils.getUiString(com.im.halochat.R.string.a_chat_now),
            modifier = Modifier
                .fillMaxWidth()
                .height(scale(50.dp))
                .padding(horizontal = 24.dp)
                .background(t.audioText, RoundedCornerShape(25.dp))
                .wrapContentHeight(align = Alignment.CenterVertically)
                .clickable { onDismiss() },
            style = TextStyle(
                color = t.containerBackground,
                fontSize = scale(16.sp),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        )
    }
}

@Composable
private fun SecurityFeatureItem(
    iconRes: Int,
    text: String
) {
    // The row takes only the width of its content. The parent column's Start alignment decides
    // where it sits.
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, since the Text next to it
        // carries the meaning.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(scale(24.dp))
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = text,
            style = TextStyle(
                color = Color(0xFF1A1A1A),
                fontSize = scale(14.sp),
                fontWeight = FontWeight.Medium
            )
        )
    }
}
