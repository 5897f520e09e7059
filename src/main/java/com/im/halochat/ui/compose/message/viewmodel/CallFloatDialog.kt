/*
 * Builds and shows a full-width incoming-call banner pinned to the top of the screen through
 * EasyFloat, inflated from a layout and wired to the chat list view model. Both buttons first
 * cancel the view model's auto-dismiss timer. Reject sends the rejection on an IO coroutine and
 * dismisses the float at once. Answer either asks the view model for a switch-call dialog or opens
 * CallActivity. Group calls also show the other invited members in an embedded Compose view.
 */
package com.im.halochat.ui.compose.message.viewmodel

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.material3.Text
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
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.compose.ui.platform.ComposeView

/**
 * members is a Ref holder, and the Compose block reads members.element when it composes, so it
 * shows whatever list the holder contains at that moment rather than a list captured when the
 * float was built.
 */
fun showCallFloatDialog(
    context: Activity,
    bean: CallBean,
    name: String,
    avatar: String,
    model: ChatListViewModel,
    isOtherCallIng: Boolean,
    members: Ref.ObjectRef<List<String>>
) {
    EasyFloat.with(context).setLayout(R.layout.dialog_notice_call) {
        it.apply {
            // The float window sits outside any activity's view tree, so ComposeView only finds
            // these owners if they are set here by hand. The owners come from the currently shown
            // activity, not from context, and the cast throws if that activity is null or not a
            // BaseLockActivity.
            setViewTreeLifecycleOwner(ActivityTaskManager.getInstance().currentShowActivity as BaseLockActivity)
            setViewTreeSavedStateRegistryOwner(ActivityTaskManager.getInstance().currentShowActivity as BaseLockActivity)
            findViewById<ImageView>(R.id.iv_disconnect).setOnClickListener {
                // Rapid repeated taps return early, so one press sends only one rejection.
                if (ClickUtils.isFastClick()) return@setOnClickListener
                model.cancelAutoDismiss()
                if (!isOtherCallIng) HaloRingtoneManager.stopRingtone()
                // The float is dismissed right away and does not wait for the reject request to
                // finish.
                GlobalScope.launch(Dispatchers.IO) {
                    model.rejectCall(bean)
                }
                model.dismissEasyFloat()
            }
            findViewById<ShapeableImageView>(R.id.iv_avatar).run {
                // The caller avatar is looked up in the user cache by sender_id. A missing
                // sender_id or cache entry passes an empty URL to the loader.
                BlurLoader.loadAvatar2(Constance.context, UserCache.get(bean.sender_id ?: "")?.avatar ?: "", this)
            }
            // Group chats get an invite line chosen by media type, where 111 gives the video
            // wording and any other value gives voice. One-to-one chats use the localized
            // incoming-call string.
            findViewById<TextView>(R.id.tv_call_des).text = if (SessionUtils.isGroup(bean.chat_id)) {
                if (bean.media_type == 111) "invites to video call" else "invites to voice call"
            } else {
                LanguageUtils.getUiStringCommon(R.string.a_incoming_call)
            }
            findViewById<ImageView>(R.id.iv_answer).run {
                setImageDrawable(ContextCompat.getDrawable(this.context, if (bean.media_type == 111) R.drawable.icon_call_answer_video else R.drawable.ic_answer_call))
                setOnClickListener {
                    if (ClickUtils.isFastClick()) return@setOnClickListener
                    model.cancelAutoDismiss()
                    // When another call is active and CallManager holds call data, the dialog
                    // takes over and this float is not dismissed here.
                    if (isOtherCallIng && CallManager.instance.callData != null) {
                        model.showChangeCallDialog(bean, name, avatar)
                    } else {
                        HaloRingtoneManager.stopRingtone()
                        val activityManager = ActivityTaskManager.getInstance()
                        // CallActivity opens only if some activity is showing, that activity is
                        // not CallActivity, and no call float is showing. Otherwise the tap just
                        // stops the ringtone and leaves the banner up.
                        if (activityManager.currentShowActivity != null && activityManager.currentShowActivity !is CallActivity && !CallFloatManager.getInstance().isShow) {
                            model.dismissEasyFloat()
                            CallActivity.startCallActivity(context, MediaCallBean(bean.chat_id ?: "", bean.room_id, bean.media_type, false, SessionUtils.isGroup(bean.chat_id), bean.sender_id, null, null, name, avatar, true))
                        }
                    }
                }
            }
            findViewById<TextView>(R.id.tv_user_name).text = name
            // The back image uses the avatar parameter, which is separate from the cached sender
            // avatar loaded above.
            BlurLoader.loadAvatar2(Constance.context, avatar, findViewById<ShapeableImageView>(R.id.iv_back_call))

            // Group calls show the other invited members below the caller
            val composeView = findViewById<ComposeView>(R.id.group_compose_view)
            if (SessionUtils.isGroup(bean.chat_id)) {
                composeView.visible()
                composeView.setContent {
                    // An empty member list composes nothing, so the view stays visible but blank.
                    if (members.element.isNotEmpty()) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 14.dp, bottom = 14.dp),
                            verticalArrangement = Arrangement.Top
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_extracted_members_size_others_are_also_b, members.element.size),
                                color = LocalTheme.current.fontT5,
                                fontSize = 12.sp.scale(),
                                fontWeight = FontWeight.Medium,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,  // 禁止自动换行确保省略生效
                                maxLines = 1
                            )
                            Spacer(modifier = Modifier.height(6.dp))
                            OverlappingNetworkAvatars(
                                modifier = Modifier.wrapContentSize(),
                                imageUrls = members.element
                            )
                        }
                    }
                }
            } else {
                composeView.gone()
            }
        }
    }
        .setTag("float_tag_call")
        .setMatchParent(true)
        .setSidePattern(SidePattern.TOP)
        .setShowPattern(if (PermissionUtils.checkPermission(context)) ShowPattern.ALL_TIME else ShowPattern.CURRENT_ACTIVITY)
        .setDragEnable(false)
        .setAnimator(ChatListViewModelInitFloatDialogAnimator()).show()

}
