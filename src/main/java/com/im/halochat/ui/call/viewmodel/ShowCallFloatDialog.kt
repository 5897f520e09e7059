/*
 * Shows an incoming-call banner as a full-width, non-draggable EasyFloat window pinned to the top
 * of the screen. show() fills the dialog_notice_call layout with the sender avatar, the passed
 * name and avatar, and a description. In group chats it also renders a Compose summary of the
 * other members. The answer and disconnect buttons hand the work to CallVideoViewModel, and each
 * first cancels the model's auto-dismiss. The window stays up across activities only when
 * EasyFloat's permission check passes; otherwise it is tied to the current activity.
 */
package com.im.halochat.ui.call.viewmodel

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.google.android.material.imageview.ShapeableImageView
import com.im.halochat.BaseLockActivity
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.group.members.OverlappingNetworkAvatars
import com.im.halochat.utils.BlurLoader
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.SessionUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * members is a mutable reference whose element is read only when the Compose content composes, so
 * whichever list it holds at that moment is the one displayed.
 */
class ShowCallFloatDialog(
    private val activity: Activity,
    private val bean: CallBean,
    private val name: String,
    private val avatar: String,
    private val model: CallVideoViewModel,
    private val members: Ref.ObjectRef<List<String>>,
) {
    fun show() {
        EasyFloat.with(activity).setLayout(R.layout.dialog_notice_call) { v ->
            // The float window lives outside the activity hierarchy, so attach owners for Compose
            v.setViewTreeLifecycleOwner(ActivityTaskManager.instance.currentShowActivity as BaseLockActivity)
            // Both owners come from the currently shown activity rather than the constructor's
            // activity, and that activity must be a BaseLockActivity or the cast throws.
            v.setViewTreeSavedStateRegistryOwner(ActivityTaskManager.instance.currentShowActivity as BaseLockActivity)
            v.findViewById<ImageView>(R.id.iv_disconnect).setOnClickListener {
                // Taps that ClickUtils reports as too fast are ignored, so one press cannot send
                // the decline twice.
                if (ClickUtils.isFastClick()) return@setOnClickListener
                model.cancelAutoDismiss()
                // The decline runs on GlobalScope with the IO dispatcher, so it is not tied to the
                // float. The float is dismissed on the next line without waiting for the send to
                // finish.
                GlobalScope.launch(Dispatchers.IO, block = disconnectCallBlock(bean))
                model.dismissEasyFloat()
            }
            // A missing sender_id or an uncached user falls back to an empty avatar string for the
            // top avatar.
            BlurLoader.loadAvatar2(Constance.context, UserCache.get(bean.sender_id ?: "")?.avatar ?: "", v.findViewById<ShapeableImageView>(R.id.iv_avatar))
            // Only group chats branch on media type. For example, media_type 111 gives the video
            // invite tip and any other value gives the voice tip, while one-to-one calls always
            // show the generic incoming-call text.
            v.findViewById<TextView>(R.id.tv_call_des).text = if (SessionUtils.isGroup(bean.chat_id)) {
                if (bean.media_type == 111) LanguageUtils.getUiStringCommon(R.string.a_invites_to_video_call_tip) else LanguageUtils.getUiStringCommon(R.string.a_invites_to_voice_call_tip)
            } else {
                LanguageUtils.getUiStringCommon(R.string.a_incoming_call)
            }
            v.findViewById<ImageView>(R.id.iv_answer).apply {
                // The same 111 check decides between the video answer icon and the voice answer
                // icon.
                setImageDrawable(ContextCompat.getDrawable(context, if (bean.media_type == 111) R.drawable.icon_call_answer_video else R.drawable.ic_answer_call))
                setOnClickListener {
                    if (ClickUtils.isFastClick()) return@setOnClickListener
                    model.cancelAutoDismiss()
                    // Answering leaves the float showing here; the model's change-call dialog
                    // takes over from this point.
                    model.showChangeCallDialog(bean, name, avatar)
                }
            }
            v.findViewById<TextView>(R.id.tv_user_name).text = name
            BlurLoader.loadAvatar2(Constance.context, avatar, v.findViewById<ShapeableImageView>(R.id.iv_back_call))
            v.findViewById<ComposeView>(R.id.group_compose_view).apply {
                if (SessionUtils.isGroup(bean.chat_id)) {
                    visible()
                    setContent {
                        // With an empty member list the view stays visible but composes nothing.
                        if (members.element.isNotEmpty()) {
                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 14.dp, bottom = 14.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                            ) {
                                // The member count is formatted into the tip, so a list of 3 ids
                                // passes 3 as the argument.
                                Text(
                                    text = LanguageUtils.getUiString(R.string.a_extracted_members_size_others_are_also_b, members.element.size),
                                    color = localTheme.current.fontT5,
                                    fontSize = 12.sp.scale(),
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                )
                                Spacer(modifier = Modifier.height(6.dp))
                                OverlappingNetworkAvatars(modifier = Modifier.wrapContentSize(), members.element)
                            }
                        }
                    }
                } else {
                    // Non-group calls hide the Compose area entirely.
                    gone()
                }
            }
        }
            .setTag("float_tag_call")
            .setMatchParent(true)
            .setSidePattern(SidePattern.TOP)
            .setShowPattern(if (PermissionUtils.checkPermission(activity)) ShowPattern.ALL_TIME else ShowPattern.CURRENT_ACTIVITY)
            .setDragEnable(false)
            .setAnimator(BounceFloatAnimator())
            .show()
    }

    // The float's disconnect declines the incoming call (ope_type 115).
    private fun disconnectCallBlock(bean: CallBean): suspend CoroutineScope.() -> Unit = {
        model.sendCalleeOperation115(bean)
    }
}
